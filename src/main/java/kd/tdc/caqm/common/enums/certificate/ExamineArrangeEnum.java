/*
 * Status of an assessment arrangement (caqm_examschedule.examinestatus).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.certificate;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;
import kd.tdc.caqm.common.enums.NumberedEnum;

/**
 * Codes run "10" to "50" in steps of ten, in the order the constants are declared; the string code
 * is what getEnumNameByVal matches, so a stored status must use these exact strings.
 */
public enum ExamineArrangeEnum implements NumberedEnum {
    ARRANGE_START("10", new MultiLangEnumBridge("未开始", "ExamineArrangeEnum_0", "tdc-caqm-common")),
    ARRANGE_CHECKING("20", new MultiLangEnumBridge("测评中", "ExamineArrangeEnum_1", "tdc-caqm-common")),
    ARRANGE_DECISION("30", new MultiLangEnumBridge("决议中", "ExamineArrangeEnum_2", "tdc-caqm-common")),
    ARRANGE_COMPLETE("40", new MultiLangEnumBridge("已完成", "ExamineArrangeEnum_3", "tdc-caqm-common")),
    ARRANGE_TERMINATE("50", new MultiLangEnumBridge("已终止", "ExamineArrangeEnum_4", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    ExamineArrangeEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getName() {
        // The label is loaded on every call rather than kept in a field, so it follows the
        // language in effect at the time of the call.
        return name.loadKDString();
    }

    /** Display name of the code, or "" when the code is unknown. */
    public static String getEnumNameByVal(String val) {
        // Passes all constants to NumberedEnum.nameOf, which compares the given code with each
        // constant's getNumber().
        return NumberedEnum.nameOf(values(), val);
    }
}
