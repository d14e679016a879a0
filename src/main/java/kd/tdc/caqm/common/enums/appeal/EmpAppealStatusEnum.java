/*
 * Status of an employee appeal (caqm_cerappealbill.appealstatus).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.appeal;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;
import kd.tdc.caqm.common.enums.NumberedEnum;

/**
 * AppealDealLabelEnum reuses codes "20", "30" and "40" to show this status as a label. Renumbering
 * a constant here means changing the matching label code there too.
 */
public enum EmpAppealStatusEnum implements NumberedEnum {
    SUBMIT_NO("10", new MultiLangEnumBridge("未提交", "EmpAppealStatusEnum_0", "tdc-caqm-common")),
    APPEAL_IN("20", new MultiLangEnumBridge("申诉中", "EmpAppealStatusEnum_1", "tdc-caqm-common")),
    APPEAL_DONE("30", new MultiLangEnumBridge("申诉完成", "EmpAppealStatusEnum_2", "tdc-caqm-common")),
    APPEAL_TERMINATE("40", new MultiLangEnumBridge("申诉终止", "EmpAppealStatusEnum_3", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    EmpAppealStatusEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getName() {
        // Text is loaded per call in the current language.
        return name.loadKDString();
    }

    /** Display name of the code, or "" when the code is unknown. */
    public static String getEnumNameByVal(String val) {
        // For example, "40" gives APPEAL_TERMINATE's name. An unknown code or null gives "" rather
        // than null, so callers can show the result directly.
        return NumberedEnum.nameOf(values(), val);
    }
}
