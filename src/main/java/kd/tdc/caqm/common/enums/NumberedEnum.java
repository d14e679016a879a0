/*
 * A code-list enum: each constant has a stored code (getNumber) and a display name (getName).
 * The static look-ups serve every such enum's getEnumByVal / getEnumNameByVal.
 */
package kd.tdc.caqm.common.enums;

public interface NumberedEnum {
    String getNumber();

    String getName();

    /** The constant with this code, or null when there is none. */
    static <E extends NumberedEnum> E of(E[] values, String val) {
        for (E value : values) {
            if (value.getNumber().equals(val)) {
                return value;
            }
        }
        return null;
    }

    /** Display name of the code, or "" when the code is unknown. */
    static <E extends NumberedEnum> String nameOf(E[] values, String val) {
        E value = of(values, val);
        return value == null ? "" : value.getName();
    }
}
