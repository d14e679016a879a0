/*
 * Status of an appeal arrangement (caqm_appealarrange.arrangestatus);
 * START_NO is the same code as ExamineArrangeEnum.ARRANGE_START.
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.appeal;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;

public enum AppealArrangeStatusEnum {
    START_NO("10", new MultiLangEnumBridge("未开始", "AppealArrangeStatusEnum_0", "tdc-caqm-common")),
    EXAMINE_IN("20", new MultiLangEnumBridge("测评中", "AppealArrangeStatusEnum_1", "tdc-caqm-common")),
    RESO_IN("30", new MultiLangEnumBridge("决议中", "AppealArrangeStatusEnum_2", "tdc-caqm-common")),
    HAS_DONE("40", new MultiLangEnumBridge("已完成", "AppealArrangeStatusEnum_3", "tdc-caqm-common")),
    APPEAL_TERMINATE("50", new MultiLangEnumBridge("已终止", "AppealArrangeStatusEnum_4", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    AppealArrangeStatusEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name.loadKDString();
    }

    /** Display name of the code, or "" when the code is unknown. */
    public static String getEnumNameByVal(String val) {
        for (AppealArrangeStatusEnum value : values()) {
            if (value.number.equals(val)) {
                return value.getName();
            }
        }
        return "";
    }
}
