// Replacement for the HR export column header (field key and caption).
package kd.hr.hbp.business.servicehelper;

import java.io.Serializable;

public class HRExportHeadObject implements Serializable {
    private String fieldKey;
    private String name;

    public HRExportHeadObject(String fieldKey, String name) {
        this.fieldKey = fieldKey;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
