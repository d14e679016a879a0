/*
 * Handling status of an appeal (caqm_cerappealbill.dealstatus).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.appeal;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;

/**
 * Does not implement NumberedEnum, so it has no lookup by code. Callers compare getNumber() with
 * the stored value themselves.
 */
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

    /**
     * Loaded on every call, so the text follows the current language.
     */
    public String getName() {
        return name.loadKDString();
    }
}
