/*
 * Appeal result kept on the application (appealresult).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.certificate;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;

/**
 * Has one constant, so "10" is the only code it can compare against. Any other stored value
 * matches no constant.
 */
public enum AppealResultEnum {
    APPEAL_RESULT_APPROVE("10", new MultiLangEnumBridge("申诉通过", "AppealResultEnum_0", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    AppealResultEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Loaded per call, so the text follows the current language.
     */
    public String getName() {
        return name.loadKDString();
    }
}
