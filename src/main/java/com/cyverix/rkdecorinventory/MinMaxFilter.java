package com.cyverix.rkdecorinventory;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit that would put the field's decimal value outside min..max. A field that the
 * edit leaves empty, or with only a "." or "-", is let through so the user can go on typing.
 */
public class MinMaxFilter implements InputFilter {

    private final double min, max;

    public MinMaxFilter(String min, String max) {
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || result.equals(".") || result.equals("-")) {
            return null;
        }
        try {
            double value = Double.parseDouble(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException ignored) {
        }
        return "";
    }
}
