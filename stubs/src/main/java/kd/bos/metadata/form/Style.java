// Stand-in for the host platform's control style.
package kd.bos.metadata.form;

public class Style {
    private Border border;

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }
}
