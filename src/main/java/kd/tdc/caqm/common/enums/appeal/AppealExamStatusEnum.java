/*
 * Status of an appeal evaluation bill (caqm_appealexambill.appealexamstatus).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.appeal;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;
import kd.tdc.caqm.common.enums.NumberedEnum;

public enum AppealExamStatusEnum implements NumberedEnum {
    EXAMINE_NO("10", new MultiLangEnumBridge("待测评", "AppealExamStatusEnum_0", "tdc-caqm-common")),
    EXAMINE_DONE("20", new MultiLangEnumBridge("已测评", "AppealExamStatusEnum_1", "tdc-caqm-common")),
    EXAMINE_TERMINATE("30", new MultiLangEnumBridge("已终止", "AppealExamStatusEnum_2", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    AppealExamStatusEnum(String number, MultiLangEnumBridge name) {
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
