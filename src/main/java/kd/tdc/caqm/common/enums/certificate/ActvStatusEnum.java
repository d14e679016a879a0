/*
 * Stage of a certification application (caqm_cerapplybill.actvstatus).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.certificate;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;
import kd.tdc.caqm.common.enums.NumberedEnum;

public enum ActvStatusEnum implements NumberedEnum {
    SELF_ASSESS("10", new MultiLangEnumBridge("员工自评", "ActvStatusEnum_0", "tdc-caqm-common")),
    QUAL_EXAM("20", new MultiLangEnumBridge("资格审核", "ActvStatusEnum_1", "tdc-caqm-common")),
    EXAMINE_ARRANGE("30", new MultiLangEnumBridge("测评安排", "ActvStatusEnum_2", "tdc-caqm-common")),
    EXAMINE_EVALUATION("40", new MultiLangEnumBridge("考官测评", "ActvStatusEnum_3", "tdc-caqm-common")),
    EXAMINE_RESOLUTION("50", new MultiLangEnumBridge("认证决议", "ActvStatusEnum_4", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    ActvStatusEnum(String number, MultiLangEnumBridge name) {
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

    /** The constant with this code, or null when there is none. */
    public static ActvStatusEnum getEnumByVal(String val) {
        return NumberedEnum.of(values(), val);
    }

    /** Display name of the code, or "" when the code is unknown. */
    public static String getEnumNameByVal(String val) {
        return NumberedEnum.nameOf(values(), val);
    }
}
