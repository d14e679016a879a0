/*
 * Status of an appeal resolution bill (caqm_appealreso).
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.appeal;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;
import kd.tdc.caqm.common.enums.NumberedEnum;

public enum AppealResoStatusEnum implements NumberedEnum {
    RESOLUTION_NO("10", new MultiLangEnumBridge("待决议", "AppealResoStatusEnum_0", "tdc-caqm-common")),
    RESOLUTION_DONE("20", new MultiLangEnumBridge("已决议", "AppealResoStatusEnum_1", "tdc-caqm-common")),
    RESOLUTION_STOP("30", new MultiLangEnumBridge("已终止", "AppealResoStatusEnum_2", "tdc-caqm-common"));

    private final String number;
    private final MultiLangEnumBridge name;

    AppealResoStatusEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getName() {
        return name.loadKDString();
    }

    /** Display name of the code, or "" when the code is unknown. */
    public static String getEnumNameByVal(String val) {
        return NumberedEnum.nameOf(values(), val);
    }
}
