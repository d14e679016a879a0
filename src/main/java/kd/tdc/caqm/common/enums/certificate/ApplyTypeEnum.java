/*
 * Kind of application (applytype).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.certificate;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;

/**
 * "10" marks an application made within a plan and "20" one made outside any plan. There is no
 * lookup by code, so callers compare getNumber() with the stored value.
 */
public enum ApplyTypeEnum {
    PLAN_APPLY("10", new MultiLangEnumBridge("计划申报", "ApplyTypeEnum_0", "tdc-caqm-common")),
    NOT_PLAN_APPLY("20", new MultiLangEnumBridge("非计划申报", "ApplyTypeEnum_1", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    ApplyTypeEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Fetches the localized name on every call.
     */
    public String getName() {
        return name.loadKDString();
    }
}
