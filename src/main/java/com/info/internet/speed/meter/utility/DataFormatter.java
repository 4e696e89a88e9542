package com.info.internet.speed.meter.utility;

/**
 * Turns byte counts into text for the lists and the notification.
 */
public class DataFormatter {

    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    /**
     * Below 1024 the count is shown whole, as "512 B". Above, it is divided by 1024 until it is
     * under 1024 or the unit is TB, and shown with two decimals, as "1.50 KB".
     */
    public static String formatSize(long size) {
        if (size < 1024) return size + " B";
        double value = size;
        int unit = -1;
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < UNITS.length - 1);
        return String.format("%.2f %s", value, UNITS[unit]);
    }
}
