// Stand-in for the host platform's entity event.
package kd.bos.bec.model;

import java.util.ArrayList;
import java.util.List;

public class EntityEvent extends KDBizEvent {
    private List<String> businesskeys = new ArrayList<>();

    public EntityEvent(List<String> businesskeys) {
        setBusinesskeys(businesskeys);
    }

    public List<String> getBusinesskeys() {
        return businesskeys;
    }

    public void setBusinesskeys(List<String> businesskeys) {
        this.businesskeys = businesskeys == null ? new ArrayList<>() : businesskeys;
    }
}
