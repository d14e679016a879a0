/*
 * Status of an appeal arrangement (caqm_appealarrange.arrangestatus);
 * START_NO is the same code as ExamineArrangeEnum.ARRANGE_START.
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.appeal;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;
import kd.tdc.caqm.common.enums.NumberedEnum;

public enum AppealArrangeStatusEnum implements NumberedEnum {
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
