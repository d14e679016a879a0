// Stand-in for the host platform's form design metadata. An extension form names the form it
// extends (masterId) and its inheritance path; an original form leaves both empty.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.AbstractMetadata;

public class FormMetadata extends AbstractMetadata {
    private final List<ControlAp> items = new ArrayList<>();
    private String masterId;
    private String inheritPath;

    public List<ControlAp> getItems() {
        return items;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getInheritPath() {
        return inheritPath;
    }

    public void setInheritPath(String inheritPath) {
        this.inheritPath = inheritPath;
    }
}
