// Stand-in for the host platform's control border style.
package kd.bos.metadata.form;

public class Border {
    private String top;

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }
}
