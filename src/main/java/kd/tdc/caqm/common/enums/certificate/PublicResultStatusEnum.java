/*
 * Publicity status of one person's result (caqm_publicityresult.publicitystatus).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.certificate;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;
import kd.tdc.caqm.common.enums.NumberedEnum;

/**
 * The same names as in PublicBillStatusEnum carry different codes here. TIME_NOT_UP is "30" rather
 * than "10", PUBLICITY_DOING is "40" rather than "20", and "10" means WAIT. Each code must be read
 * with the enum of its own field.
 */
public enum PublicResultStatusEnum implements NumberedEnum {
    WAIT("10", new MultiLangEnumBridge("待公示", "PublicResultStatusEnum_0", "tdc-caqm-common")),
    /**
     * RE_WAIT has its own code, "20", separate from WAIT's "10", so code that checks only for "10"
     * misses results waiting a second time.
     */
    RE_WAIT("20", new MultiLangEnumBridge("重新待公示", "PublicResultStatusEnum_1", "tdc-caqm-common")),
    TIME_NOT_UP("30", new MultiLangEnumBridge("公示时间未到", "PublicResultStatusEnum_2", "tdc-caqm-common")),
    PUBLICITY_DOING("40", new MultiLangEnumBridge("公示中", "PublicResultStatusEnum_3", "tdc-caqm-common")),
    PUBLICITY_DONE("50", new MultiLangEnumBridge("公示完成", "PublicResultStatusEnum_4", "tdc-caqm-common")),
    TERMINATED("60", new MultiLangEnumBridge("已终止", "PublicResultStatusEnum_5", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    PublicResultStatusEnum(String number, MultiLangEnumBridge name) {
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
        // Searches only these six constants, so any other code gives "".
        return NumberedEnum.nameOf(values(), val);
    }
}
