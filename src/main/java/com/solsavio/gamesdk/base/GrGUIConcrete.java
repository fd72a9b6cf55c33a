/*
 * Static registry that holds at most one observer per class name and sends data to all of them.
 * Every method creates the map lazily, so calls made before any observer is added still work.
 * removeAll simply swaps in an empty map.
 */
package com.solsavio.gamesdk.base;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 这个是主题
 *
 */
public class GrGUIConcrete {
    private static Map<String, GrGUIObserver> GUIs;

    public static void addObserver(GrGUIObserver gui) {
        if (GUIs == null) {
            GUIs = new HashMap<String, GrGUIObserver>();
        }
        // The remove-then-put means a new instance of a class always displaces the old one under
        // the same key.
        GUIs.remove(gui.getClass().getName());
        GUIs.put(gui.getClass().getName(), gui);
    }

    /**
     * Removes gui only while it is the registered instance of its class, so a newer one stays.
     */
    public static void removeObserver(GrGUIObserver gui) {
        if (getObserver(gui.getClass()) == gui) {
            // The identity check above means a stale instance cannot evict the one that replaced
            // it.
            removeObserver(gui.getClass());
        }
    }

    @SuppressWarnings("rawtypes")
    public static void removeObserver(Class classname) {
        if (GUIs == null) {
            GUIs = new HashMap<String, GrGUIObserver>();
        }
        GUIs.remove(classname.getName());
    }

    public static void removeAll() {
        GUIs = new HashMap<String, GrGUIObserver>();
    }

    public static void notifyData(Object data) {
        // data must be non-null, because toString runs before the broadcast.
        Log.e("test", data.toString());
        if (GUIs == null) {
            GUIs = new HashMap<String, GrGUIObserver>();
        }
        Iterator<String> keys = GUIs.keySet().iterator();
        while (keys.hasNext()) {
            // Observers are called in hash-map order, not registration order.
            GUIs.get(keys.next()).OnDataUpdate(data);
        }
    }

    @SuppressWarnings("rawtypes")
    public static GrGUIObserver getObserver(Class classname) {
        if (GUIs == null) {
            GUIs = new HashMap<String, GrGUIObserver>();
        }
        return GUIs.get(classname.getName());
    }
}
