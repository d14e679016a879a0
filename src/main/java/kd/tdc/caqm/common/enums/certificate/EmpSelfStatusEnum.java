/*
 * Status of the employee self-assessment (selfassstatus).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.certificate;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;

/**
 * "10" means not yet self-assessed, "20" done and "30" terminated. The enum has no lookup by code,
 * so callers compare getNumber() directly. The same strings carry other meanings in CerStatusEnum.
 */
public enum EmpSelfStatusEnum {
    EMPSELF_NO("10", new MultiLangEnumBridge("待自评", "EmpSelfStatusEnum_0", "tdc-caqm-common")),
    EMPSELF_DONE("20", new MultiLangEnumBridge("已自评", "EmpSelfStatusEnum_1", "tdc-caqm-common")),
    EMPSELF_STOP("30", new MultiLangEnumBridge("已终止", "EmpSelfStatusEnum_2", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    EmpSelfStatusEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Text is loaded on every call, so it follows the current language.
     */
    public String getName() {
        return name.loadKDString();
    }
}
