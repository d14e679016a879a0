/*
 * Status of a publicity bill (caqm_publicitybill.publicitystatus).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.certificate;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;
import kd.tdc.caqm.common.enums.NumberedEnum;

/**
 * The codes are separate from those of PublicResultStatusEnum even where the constant names match:
 * TIME_NOT_UP is "10" here but "30" there, and PUBLICITY_DOING is "20" here but "40" there. A bill
 * status must never be compared with a result status by code.
 */
public enum PublicBillStatusEnum implements NumberedEnum {
    TIME_NOT_UP("10", new MultiLangEnumBridge("公示时间未到", "PublicBillStatusEnum_0", "tdc-caqm-common")),
    PUBLICITY_DOING("20", new MultiLangEnumBridge("公示中", "PublicBillStatusEnum_1", "tdc-caqm-common")),
    PUBLICITY_DONE("30", new MultiLangEnumBridge("公示完成", "PublicBillStatusEnum_2", "tdc-caqm-common")),
    REJECTION("40", new MultiLangEnumBridge("已驳回", "PublicBillStatusEnum_3", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    PublicBillStatusEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getName() {
        // The label is loaded on each call, in the language in effect at that time.
        return name.loadKDString();
    }

    /** Display name of the code, or "" when the code is unknown. */
    public static String getEnumNameByVal(String val) {
        // Searches only this enum's constants, so a result-level code such as "60" gives "" here.
        return NumberedEnum.nameOf(values(), val);
    }
}
