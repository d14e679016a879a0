/*
 * Stage of an appeal (caqm_cerappealbill.actvstatus).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.appeal;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;
import kd.tdc.caqm.common.enums.NumberedEnum;

/**
 * Codes are matched by exact string equality in NumberedEnum.of. "20" finds APPEAL_ARRANGE, while
 * "020" or " 20" finds nothing.
 */
public enum AppealActvStatusEnum implements NumberedEnum {
    APPEAL_DEAL("10", new MultiLangEnumBridge("申诉受理", "AppealActvStatusEnum_0", "tdc-caqm-common")),
    APPEAL_ARRANGE("20", new MultiLangEnumBridge("申诉测评安排", "AppealActvStatusEnum_1", "tdc-caqm-common")),
    APPEAL_EXAMING("30", new MultiLangEnumBridge("申诉测评", "AppealActvStatusEnum_2", "tdc-caqm-common")),
    APPEAL_RESO("40", new MultiLangEnumBridge("申诉决议", "AppealActvStatusEnum_3", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    AppealActvStatusEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getName() {
        // The text is loaded on every call, so it follows the language in effect at that moment.
        return name.loadKDString();
    }

    /** Display name of the code, or "" when the code is unknown. */
    public static String getEnumNameByVal(String val) {
        // For example, "30" gives APPEAL_EXAMING's name. "50" or null gives "", because no code
        // equals it and of returns null.
        return NumberedEnum.nameOf(values(), val);
    }
}
