/*
 * Status of a qualification review bill (caqm_qualexamine.qualstatus).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.certificate;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;
import kd.tdc.caqm.common.enums.NumberedEnum;

public enum QualExamStatusEnum implements NumberedEnum {
    QUALEXAM_NO("10", new MultiLangEnumBridge("待审核", "QualExamStatusEnum_0", "tdc-caqm-common")),
    QUALEXAM_DONE("20", new MultiLangEnumBridge("已审核", "QualExamStatusEnum_1", "tdc-caqm-common")),
    QUALEXAM_STOP("30", new MultiLangEnumBridge("已终止", "QualExamStatusEnum_2", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    QualExamStatusEnum(String number, MultiLangEnumBridge name) {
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
