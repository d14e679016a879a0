/*
 * Handling status of an appeal (caqm_cerappealbill.dealstatus).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.appeal;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;

public enum AppealDealStatusEnum {
    SUBMIT_NO("10", new MultiLangEnumBridge("待处理", "AppealDealStatusEnum_0", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    AppealDealStatusEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name.loadKDString();
    }

    /** The constant with this code, or null when there is none. */
    public static AppealDealStatusEnum getEnumByVal(String val) {
        for (AppealDealStatusEnum value : values()) {
            if (value.number.equals(val)) {
                return value;
            }
        }
        return null;
    }

    /** Display name of the code, or "" when the code is unknown. */
    public static String getEnumNameByVal(String val) {
        AppealDealStatusEnum value = getEnumByVal(val);
        return value == null ? "" : value.getName();
    }
}
