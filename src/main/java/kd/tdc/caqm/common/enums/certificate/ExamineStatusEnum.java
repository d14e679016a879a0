/*
 * Status of an evaluation bill (caqm_cerexamine.examinestatus); "10" is read as not started.
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.certificate;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;
import kd.tdc.caqm.common.enums.NumberedEnum;

public enum ExamineStatusEnum implements NumberedEnum {
    EXAMINE_NO("10", new MultiLangEnumBridge("待测评", "ExamineStatusEnum_0", "tdc-caqm-common")),
    EXAMINE_DONE("20", new MultiLangEnumBridge("已测评", "ExamineStatusEnum_1", "tdc-caqm-common")),
    EXAMINE_TERMINATE("30", new MultiLangEnumBridge("已终止", "ExamineStatusEnum_2", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    ExamineStatusEnum(String number, MultiLangEnumBridge name) {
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
