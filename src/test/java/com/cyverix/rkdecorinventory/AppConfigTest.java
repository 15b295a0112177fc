/*
 * Checks AppConfig's three date formatters and MinMaxFilter, with Robolectric supplying the
 * Android text classes the filter works on. Each formatter reads one input pattern and returns an
 * empty string for any other pattern.
 */
package com.cyverix.rkdecorinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void datesAreFormattedFromEachInputFormatAndBlankWhenUnreadable() {
        // formatDate needs both a date and a time: "2026-12-05 14:30:00" becomes day 5 with the
        // expected suffix characters, then "Dec 2026" and the 12-hour time "02:30 PM". A bare date
        // gives "".
        assertEquals("5\u1d57\u02b0 Dec 2026 at 02:30 PM", AppConfig.formatDate("2026-12-05 14:30:00"));
        assertEquals("", AppConfig.formatDate("2026-12-05"));
        assertEquals("1\u02e2\u1d57 Mar 2027", AppConfig.formatDate2("2027-03-01"));
        assertEquals("", AppConfig.formatDate2("01/03/2027"));
        assertEquals("22\u207f\u1d48 Jan 2026", AppConfig.formatDate3("22/01/2026"));
        assertEquals("", AppConfig.formatDate3("2026-01-22"));
    }

    /**
     * Simulates typing typed at the end of field, since an InputFilter sees an insertion at dest
     * position field.length().
     */
    private static CharSequence type(MinMaxFilter filter, String field, String typed) {
        return filter.filter(typed, 0, typed.length(), new SpannableStringBuilder(field), field.length(), field.length());
    }

    @Test
    public void minMaxFilterRefusesValuesOutsideItsBounds() {
        MinMaxFilter filter = new MinMaxFilter("0", "12.5");
        // A null return means the edit is kept, and "" means it is refused. With bounds 0 to 12.5,
        // "12" plus ".5" is exactly 12.5 and is kept, while "12" plus ".6" is over the bound.
        assertNull(type(filter, "1", "2"));
        assertNull(type(filter, "12", ".5"));
        assertNull(type(filter, "", "0"));
        assertEquals("", type(filter, "1", "3"));
        assertEquals("", type(filter, "12", ".6"));
        assertEquals("", type(filter, "", "-1"));
        assertEquals("", type(filter, "", "x"));
    }
}
