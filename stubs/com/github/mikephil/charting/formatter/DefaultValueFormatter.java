/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry): formats slice values
 * with a fixed number of decimal places.
 */
package com.github.mikephil.charting.formatter;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DefaultValueFormatter {

    private final int digits;

    public DefaultValueFormatter(int digits) {
        this.digits = digits;
    }

    /**
     * For example 12.0 with 0 digits gives "12", 2.345 with 2 digits "2.35".
     */
    public String getFormattedValue(float value) {
        return new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }
}
