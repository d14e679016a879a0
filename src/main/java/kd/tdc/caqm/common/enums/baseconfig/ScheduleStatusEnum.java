/*
 * Status of a certification plan (caqm_cerplan.scdustatus).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.baseconfig;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;

/**
 * Exposes getCode instead of getNumber, so it cannot implement NumberedEnum as written. Its only
 * constant is HAS_START with "10".
 */
public enum ScheduleStatusEnum {
    HAS_START("10", new MultiLangEnumBridge("已开始", "ScheduleStatusEnum_0", "tdc-caqm-common"));

    private final String code;
    private final MultiLangEnumBridge name;

    ScheduleStatusEnum(String code, MultiLangEnumBridge name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Localized text is fetched each time through the bridge.
     */
    public String getName() {
        return name.loadKDString();
    }
}
