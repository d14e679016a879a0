/*
 * Label of an appeal handling bill. APPEAL_IN, APPEAL_PASS and APPEAL_STOP share the codes of
 * EmpAppealStatusEnum APPEAL_IN, APPEAL_DONE and APPEAL_TERMINATE: the appeal status is shown as a label.
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.appeal;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;
import kd.tdc.caqm.common.enums.NumberedEnum;

public enum AppealDealLabelEnum implements NumberedEnum {
    APPEAL_IN("20", new MultiLangEnumBridge("申诉中", "AppealDealLabelEnum_0", "tdc-caqm-common")),
    APPEAL_PASS("30", new MultiLangEnumBridge("申诉通过", "AppealDealLabelEnum_1", "tdc-caqm-common")),
    APPEAL_STOP("40", new MultiLangEnumBridge("申诉终止", "AppealDealLabelEnum_2", "tdc-caqm-common")),
    WAIT_DEAL("50", new MultiLangEnumBridge("待处理", "AppealDealLabelEnum_3", "tdc-caqm-common")),
    APPEAL_NOPASS("60", new MultiLangEnumBridge("申诉不通过", "AppealDealLabelEnum_4", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    AppealDealLabelEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getName() {
        return name.loadKDString();
    }

    /** Display name of the code, or "" when the code is unknown. */
    public static String getEnumNameByVal(String val) {
        return NumberedEnum.nameOf(values(), val);
    }
}
