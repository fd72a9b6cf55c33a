/*
 * Static helpers for an Application Context: reading the channel name from the installed package,
 * checking strings for blank, and checking for a connected network.
 */
package com.solsavio.game.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Only static methods, so callers use it without creating an instance.
 */
public class GRSDKTools {

    /**
     * The logic channel is the name of an empty file META-INF/&lt;prefix&gt;&lt;channel&gt; in the
     * installed package; "" when there is none.
     */
    public static String getLogicChannel(Context context, String prefix) {
        // For prefix "abc_" and an entry "META-INF/abc_ch01", the result is "ch01". The first
        // matching entry in the zip's order wins.
        String start = "META-INF/" + prefix;
        // sourceDir is the path of the installed package file. Opening it in try-with-resources
        // closes the zip on every path, including the early return.
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(start)) {
                    return name.substring(start.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isNullOrEmpty(String str) {
        // Whitespace counts as empty, so "   " returns true.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as having no network.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network means there is no connection, and so does a network that exists
        // but is not connected.
        return info != null && info.isConnected();
    }
}
