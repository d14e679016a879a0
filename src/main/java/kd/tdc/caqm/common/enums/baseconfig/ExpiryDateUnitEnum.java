/*
 * Unit of a validity period (expirydateunit); "1" is month.
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.baseconfig;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;

/**
 * Codes are the single digits "1" and "2", not the two-digit codes the other enums use. The enum
 * has no lookup by code, so callers compare getNumber() themselves.
 */
public enum ExpiryDateUnitEnum {
    MONTH("1", new MultiLangEnumBridge("月", "ExpiryDateUnitEnum_0", "tdc-caqm-common")),
    YEAR("2", new MultiLangEnumBridge("年", "ExpiryDateUnitEnum_1", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    ExpiryDateUnitEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Loaded on every call, so "month" or "year" appears in the current language.
     */
    public String getName() {
        return name.loadKDString();
    }
}
