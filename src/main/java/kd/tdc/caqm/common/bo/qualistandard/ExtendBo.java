/*
 * One extension field of a form, as listed in the extension-field JSON array (read with fastjson):
 * the field key, its display name and whether it must be filled in.
 */
package kd.tdc.caqm.common.bo.qualistandard;

public class ExtendBo {

    private String key;
    private String name;
    private boolean mustInput;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }
}
