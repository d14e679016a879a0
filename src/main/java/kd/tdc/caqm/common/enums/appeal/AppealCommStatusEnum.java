/*
 * Status of an appeal communication bill (caqm_appealcommbill.commstatus).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.appeal;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;
import kd.tdc.caqm.common.enums.NumberedEnum;

public enum AppealCommStatusEnum implements NumberedEnum {
    SUBMIT_NO("10", new MultiLangEnumBridge("未提交", "AppealCommStatusEnum_0", "tdc-caqm-common")),
    APPEAL_DONE("20", new MultiLangEnumBridge("已完成", "AppealCommStatusEnum_1", "tdc-caqm-common")),
    HAS_ABANDON("30", new MultiLangEnumBridge("已废弃", "AppealCommStatusEnum_2", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    AppealCommStatusEnum(String number, MultiLangEnumBridge name) {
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
