/*
 * Certification status of an application (cerstatus).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.certificate;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;

/**
 * Offers no lookup by code. Callers compare getNumber() against the stored value, and "30" is the
 * terminated state. Its codes overlap EmpSelfStatusEnum's but mean other states.
 */
public enum CerStatusEnum {
    CER_IN("10", new MultiLangEnumBridge("认证中", "CerStatusEnum_0", "tdc-caqm-common")),
    CER_DONE("20", new MultiLangEnumBridge("已完成", "CerStatusEnum_1", "tdc-caqm-common")),
    CER_TERMINATE("30", new MultiLangEnumBridge("已终止", "CerStatusEnum_2", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    CerStatusEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Localized text is fetched through the bridge on each call.
     */
    public String getName() {
        return name.loadKDString();
    }
}
