// Stand-in for the host platform's base-data field edit.
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class BasedataEdit extends Control {
    private boolean mustInput;

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }
}
