/*
 * Certification result (cerresult); "10"/"20" are the pass/fail colour codes of the result grids.
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.certificate;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;

public enum CerResultEnum {
    CER_PASS("10", new MultiLangEnumBridge("通过", "CerResultEnum_0", "tdc-caqm-common")),
    CER_NOPASS("20", new MultiLangEnumBridge("不通过", "CerResultEnum_1", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    CerResultEnum(String number, MultiLangEnumBridge name) {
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
