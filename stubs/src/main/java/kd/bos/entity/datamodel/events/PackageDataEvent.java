// Stand-in for the host platform's event raised when a list cell is packed for display.
package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.entity.DynamicObject;

public class PackageDataEvent {
    private final DynamicObject rowData;
    private String formatValue;

    public PackageDataEvent(DynamicObject rowData) {
        this.rowData = rowData;
    }

    public DynamicObject getRowData() {
        return rowData;
    }

    public String getFormatValue() {
        return formatValue;
    }

    public void setFormatValue(String formatValue) {
        this.formatValue = formatValue;
    }
}
