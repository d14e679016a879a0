/*
 * Which form controls count as extension fields;
 * any other value means every field control.
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.meta;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;

public enum MatchExtendFieldRangeEnum {
    ENTITY_CONTROL_NO_ENTRY("10", new MultiLangEnumBridge("表头字段", "MatchExtendFieldRangeEnum_0", "tdc-caqm-common")),
    ONLY_ENTRY_CONTROL("20", new MultiLangEnumBridge("分录字段", "MatchExtendFieldRangeEnum_1", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    MatchExtendFieldRangeEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name.loadKDString();
    }
}
