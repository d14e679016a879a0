/*
 * Outcome of the certification audit (cerauditresult).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.certificate;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;

/**
 * Uses getCode rather than getNumber, so it is not a NumberedEnum. Its "10" and "20" codes overlap
 * those of the other pass/fail enums, so only the field read tells them apart.
 */
public enum CerAuditResultEnum {
    PASSED("10", new MultiLangEnumBridge("审核通过", "CerAuditResultEnum_0", "tdc-caqm-common")),
    NO_PASS("20", new MultiLangEnumBridge("审核不通过", "CerAuditResultEnum_1", "tdc-caqm-common"));

    private final String code;
    private final MultiLangEnumBridge name;

    CerAuditResultEnum(String code, MultiLangEnumBridge name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Loaded per call, so the text follows the current language.
     */
    public String getName() {
        return name.loadKDString();
    }
}
