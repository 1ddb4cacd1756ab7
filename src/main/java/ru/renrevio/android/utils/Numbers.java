/*
 * Formats plain numbers, prices, traffic and memory sizes for display, using the default locale's
 * NumberFormat instances and string resources. The traffic and memory methods pick the largest
 * unit the value reaches and pass the scaled number to that unit's resource format.
 */
package ru.renrevio.android.utils;

import android.content.res.Resources;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import ru.renrevio.android.R;

public final class Numbers {

    private static final int KB_IN_MB = 1024;
    private static final int KB_IN_GB = KB_IN_MB * KB_IN_MB;
    /**
     * 1024 * 1048576 = 1073741824 kilobytes, which still fits in an int.
     */
    private static final int KB_IN_TB = KB_IN_MB * KB_IN_GB;
    private static final int MB_IN_GB = 1024;

    private Numbers() {
    }

    public static String format(long number) {
        return NumberFormat.getIntegerInstance().format(number);
    }

    public static String format(double number) {
        return NumberFormat.getInstance().format(number);
    }

    public static String formatCurrency(double number) {
        return NumberFormat.getCurrencyInstance().format(number);
    }

    public static String formatCurrency(double number, String currency) {
        // The currency instance is cast to DecimalFormat so its symbols can be swapped: the
        // locale's layout and digits stay, and only the symbol changes.
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getCurrencyInstance();
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        symbols.setCurrencySymbol(currency);
        decimalFormat.setDecimalFormatSymbols(symbols);
        return decimalFormat.format(number);
    }

    public static String formatTraffic(Resources res, double kilobytes) {
        // The comparisons are strict, so exactly 1024 KB still shows in KB; 2500000 KB exceeds
        // 1048576 and is passed as about 2.38 to the GB format.
        return kilobytes > KB_IN_TB
                ? res.getString(R.string.traffic_in_tb, kilobytes / KB_IN_TB)
                : kilobytes > KB_IN_GB
                ? res.getString(R.string.traffic_in_gb, kilobytes / KB_IN_GB)
                : kilobytes > KB_IN_MB
                ? res.getString(R.string.traffic_in_mb, kilobytes / KB_IN_MB)
                : res.getString(R.string.traffic_in_kb, kilobytes);
    }

    public static String formatMemory(Resources res, int megabytes,
                                      int mbResId, int gbResId) {
        // Integer division drops the remainder: 2048 MB gives 2 and 1536 MB gives 1 for the GB
        // format.
        return megabytes >= MB_IN_GB
                ? res.getString(gbResId, megabytes / MB_IN_GB)
                : res.getString(mbResId, megabytes);
    }
}
