package com.solsavio.game.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's developer parameters from the assets, as strings; typed getters parse on every read.
 */
public class GRSDKParams {

    private Map<String, String> configs = new HashMap<String, String>();

    /**
     * Copies the map, so later changes to it don't show here; null gives empty params.
     */
    public GRSDKParams(Map<String, String> map) {
        if (map != null) {
            configs.putAll(map);
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * Null for a missing key.
     */
    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * 0 for a missing key; a non-numeric value throws NumberFormatException.
     */
    public int getInt(String key) {
        String ret = getString(key);
        return ret == null ? 0 : Integer.parseInt(ret);
    }

    /**
     * 0 for a missing key; a non-numeric value throws NumberFormatException.
     */
    public float getFloat(String key) {
        String ret = getString(key);
        // Float.parseFloat also accepts forms like "1e3" or "1.5f".
        return ret == null ? 0 : Float.parseFloat(ret);
    }
}
