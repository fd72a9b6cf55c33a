/*
 * String-to-string table for domain and other config values, with typed getters that parse the
 * stored string on each read. The map constructor copies the entries into its own HashMap, so
 * later changes to the caller's map do not reach it, and a null map gives an empty table.
 */
package com.solsavio.game.sdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GRSDKDomain {

    private Map<String, String> configs = new HashMap<String, String>();

    public GRSDKDomain(){
    }
    
    public GRSDKDomain(Map<String, String> map) {
        this();
        if (map == null) {
            return;
        }
        Iterator<String> ir = map.keySet().iterator();
        while (ir.hasNext()) {
            String key = ir.next();
            configs.put(key, map.get(key));
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public String getString(String key) {
        if (!configs.containsKey(key)) {
            return null;
        } else {
            return configs.get(key);
        }
    }

    /**
     * Unlike the boxed getters, a missing key gives 0 rather than null. A non-numeric value throws
     * NumberFormatException, as it does in the getters below.
     */
    public int getInt(String key) {
        
        String ret = getString(key);
        if (ret == null) {
            return 0;
        } else {
            return Integer.parseInt(ret);
        }
    }

    public Float getFloat(String key) {
        String ret = getString(key);
        if (ret == null) {
            return null;
        } else {
            return Float.parseFloat(ret);
        }
    }

    public Double getDouble(String key) {
        String ret = getString(key);
        if (ret == null) {
            return null;
        } else {
            return Double.parseDouble(ret);
        }
    }

    public Long getLong(String key) {
        String ret = getString(key);
        if (ret == null) {
            return null;
        } else {
            return Long.parseLong(ret);
        }
    }

    /**
     * Boolean.parseBoolean never throws: anything other than "true" (ignoring case) gives false.
     */
    public Boolean getBoolean(String key) {
        String ret = getString(key);
        if (ret == null) {
            return null;
        } else {
            return Boolean.parseBoolean(ret);
        }
    }

    public Short getShort(String key) {
        String ret = getString(key);
        if (ret == null) {
            return null;
        } else {
            return Short.parseShort(ret);
        }
    }

    public Byte getByte(String key) {
        String ret = getString(key);
        if (ret == null) {
            return null;
        } else {
            return Byte.parseByte(ret);
        }
    }

    /**
     * One key=value line per entry, in HashMap iteration order, which is unspecified.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = configs.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            sb.append(key).append("=").append(configs.get(key)).append("\n");
        }
        return sb.toString();
    }

}
