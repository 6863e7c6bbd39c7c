package com.belsario.newszys.utils;

/**
 * Small app-level helpers.
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * Compares two dotted versions part by part as numbers, e.g. "7.2.9" is below "7.2.17".
     * A missing part counts as 0, so "7.2" equals "7.2.0".
     *
     * @return -1 when version1 is lower, 1 when it is higher, 0 when both are the same
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            // A non-numeric or empty part, as in "7..2" or "7.2b", makes parseInt throw
            // NumberFormatException.
            int part1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
            int part2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
            if (part1 != part2) {
                // The first differing part decides, so "1.10" against "1.9" returns 1 because 10 >
                // 9.
                return part1 < part2 ? -1 : 1;
            }
        }
        return 0;
    }
}
