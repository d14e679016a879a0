/*
 * Result of one judge's evaluation (examineresult).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.certificate;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;

/**
 * This enum does not implement NumberedEnum and has no getEnumNameByVal, so no lookup from a
 * stored code to a constant is defined here.
 */
public enum ExamineResultEnum {
    PASS("10", new MultiLangEnumBridge("通过", "ExamineResultEnum_0", "tdc-caqm-common")),
    NO_PASS("20", new MultiLangEnumBridge("不通过", "ExamineResultEnum_1", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    ExamineResultEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        // The label is loaded on each call, in the language in effect at that time.
        return name.loadKDString();
    }
}
