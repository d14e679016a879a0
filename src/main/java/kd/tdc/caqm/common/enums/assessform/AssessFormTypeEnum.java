/*
 * Review type of an assess form (caqm_assessform.reviewtype): tag, score or star rating.
 * Each type names the selfassentry column that holds the raw self-assessment value: the tag
 * and star types keep a 1-based row or star number, the score type keeps the score itself.
 * Display names come through MultiLangEnumBridge.
 */
package kd.tdc.caqm.common.enums.assessform;

import kd.tdc.caqm.bussiness.infrastructure.utils.MultiLangEnumBridge;
import kd.tdc.caqm.common.enums.NumberedEnum;

public enum AssessFormTypeEnum implements NumberedEnum {
    TAG("10", "selfassres", new MultiLangEnumBridge("标签评价", "AssessFormTypeEnum_0", "tdc-caqm-common")),
    SCORE("20", "selfassresvalue", new MultiLangEnumBridge("分数评价", "AssessFormTypeEnum_1", "tdc-caqm-common")),
    STAR("30", "selfassres", new MultiLangEnumBridge("星级评价", "AssessFormTypeEnum_2", "tdc-caqm-common"));

    private final String reviewType;
    private final String selfField;
    private final MultiLangEnumBridge name;

    AssessFormTypeEnum(String reviewType, String selfField, MultiLangEnumBridge name) {
        this.reviewType = reviewType;
        this.selfField = selfField;
        this.name = name;
    }

    @Override
    public String getNumber() {
        return reviewType;
    }

    public String getSelfField() {
        return selfField;
    }

    @Override
    public String getName() {
        return name.loadKDString();
    }

    /** The type of this review type code, or null when there is none. */
    public static AssessFormTypeEnum getEnumByReviewType(String reviewType) {
        return NumberedEnum.of(values(), reviewType);
    }
}
