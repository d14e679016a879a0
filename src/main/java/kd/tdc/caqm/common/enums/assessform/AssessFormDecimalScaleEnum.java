/*
 * Decimal setting of an assess form (caqm_assessform.decimal). The name of each code is the
 * number of decimals written as digits, e.g. "30" gives "2".
 */
package kd.tdc.caqm.common.enums.assessform;

import kd.tdc.caqm.common.enums.NumberedEnum;

public enum AssessFormDecimalScaleEnum implements NumberedEnum {
    ZERO("10", "0"),
    ONE("20", "1"),
    TWO("30", "2"),
    THREE("40", "3"),
    FOUR("50", "4");

    private final String number;
    private final String scale;

    AssessFormDecimalScaleEnum(String number, String scale) {
        this.number = number;
        this.scale = scale;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getName() {
        return scale;
    }

    /** Number of decimals of the code, or null when the code is unknown. */
    public static String getNameByValue(String value) {
        AssessFormDecimalScaleEnum scaleEnum = NumberedEnum.of(values(), value);
        return scaleEnum == null ? null : scaleEnum.scale;
    }
}
