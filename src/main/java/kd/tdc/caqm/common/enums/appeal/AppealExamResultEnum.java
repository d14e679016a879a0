/*
 * Result of an appeal evaluation (appealexamresult).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.appeal;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;

/**
 * Uses the same codes, "10" for pass and "20" for fail, as AppealResoResultEnum and CerResultEnum.
 * The field being read decides which enum a code belongs to. There is no lookup method.
 */
public enum AppealExamResultEnum {
    PASS("10", new MultiLangEnumBridge("通过", "AppealExamResultEnum_0", "tdc-caqm-common")),
    NO_PASS("20", new MultiLangEnumBridge("不通过", "AppealExamResultEnum_1", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    AppealExamResultEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Localized text fetched through the bridge each time it is called.
     */
    public String getName() {
        return name.loadKDString();
    }
}
