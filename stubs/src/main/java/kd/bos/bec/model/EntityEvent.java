// Stand-in for the host platform's entity event.
package kd.bos.bec.model;

import java.util.ArrayList;
import java.util.List;

public class EntityEvent extends KDBizEvent {
    private String entityNumber;
    private List<String> businesskeys = new ArrayList<>();

    public EntityEvent() {
    }

    public EntityEvent(String entityNumber, List<String> businesskeys) {
        this.entityNumber = entityNumber;
        setBusinesskeys(businesskeys);
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public List<String> getBusinesskeys() {
        return businesskeys;
    }

    public void setBusinesskeys(List<String> businesskeys) {
        this.businesskeys = businesskeys == null ? new ArrayList<>() : businesskeys;
    }
}
