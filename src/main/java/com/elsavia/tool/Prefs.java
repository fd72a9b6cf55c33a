/*
 * Returns the app-private SharedPreferences file named by NAME, so every caller of get reads and
 * writes that same file.
 */
package com.elsavia.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The tracker's own preferences file.
 */
public final class Prefs {
    private static final String NAME = "elsavia_tagent";

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
