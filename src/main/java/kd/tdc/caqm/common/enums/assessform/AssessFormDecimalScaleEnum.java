/*
 * Decimal setting of an assess form (caqm_assessform.decimal). The name of each code is the
 * number of decimals written as digits, e.g. "30" gives "2".
 */
package kd.tdc.caqm.common.enums.assessform;

public enum AssessFormDecimalScaleEnum {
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

    public String getNumber() {
        return number;
    }

    public String getName() {
        return scale;
    }

    /** Number of decimals of the code, or null when the code is unknown. */
    public static String getNameByValue(String value) {
        for (AssessFormDecimalScaleEnum scaleEnum : values()) {
            if (scaleEnum.number.equals(value)) {
                return scaleEnum.scale;
            }
        }
        return null;
    }
}
