/*
 * Null-tolerant string helpers.
 */
package com.privavan.taokeba.myutil;

public class StringUtils {

    /** null、空串或 "null" 都算空 */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    public static int toInt(String str) {
        try {
            // Trims first, so " 42 " gives 42; null, "4.5" and out-of-range numbers give 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
