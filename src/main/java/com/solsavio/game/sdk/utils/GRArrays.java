/*
 * Null-tolerant linear search over a String array.
 */
package com.solsavio.game.sdk.utils;

public class GRArrays {

    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            // Null items are skipped, and a null value never matches because equals(null) is
            // false. For example, contain(new String[]{null, "a"}, null) returns false.
            if (item != null && item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
