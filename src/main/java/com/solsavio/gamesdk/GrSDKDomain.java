/*
 * Wraps a HashMap of string keys and values, with typed getters that parse the stored text on
 * every read. The copy constructor copies entries one by one into a new map, so later changes to
 * the source map do not reach this object.
 */
package com.solsavio.gamesdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GrSDKDomain {
    /**
     * 【说明】：保存配置的key-value键值对
     */
    private Map<String, String> configs;

    public GrSDKDomain() {
        configs = new HashMap<String, String>();
    }

    public GrSDKDomain(Map<String, String> configs) {
        this();
        // A null map gives an empty instance rather than throwing.
        if (configs != null) {
            Set<String> keys = configs.keySet();
            for (String key : keys) {
                this.put(key, configs.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    public String getString(String key) {
        // A key stored with a null value also yields null, the same as an absent key.
        return configs.containsKey(key) ? configs.get(key) : null;
    }

    public Integer getInt(String key) {
        // Text that is not a valid int throws NumberFormatException instead of returning null.
        String value = getString(key);
        // Like the other getters, null when the key is missing.
        return value == null ? null : Integer.parseInt(value);
    }

    public Float getFloat(String key) {
        String value = getString(key);
        return value == null ? null : Float.parseFloat(value);
    }

    public Double getDouble(String key) {
        String value = getString(key);
        return value == null ? null : Double.parseDouble(value);
    }

    public Long getLong(String key) {
        String value = getString(key);
        return value == null ? null : Long.parseLong(value);
    }

    public Boolean getBoolean(String key) {
        String value = getString(key);
        // Never throws: any value other than "true", ignoring case, gives false.
        return value == null ? null : Boolean.parseBoolean(value);
    }

    public Short getShort(String key) {
        String value = getString(key);
        return value == null ? null : Short.parseShort(value);
    }

    public Byte getByte(String key) {
        String value = getString(key);
        return value == null ? null : Byte.parseByte(value);
    }

    @Override
    public String toString() {
        // Writes one key=value line per entry, each ending in a newline, in HashMap iteration
        // order, which has no fixed order; an empty map gives "".
        StringBuilder sb = new StringBuilder();
        Set<String> keys = configs.keySet();
        for (String key : keys) {
            sb.append(key);
            sb.append("=");
            sb.append(configs.get(key));
            sb.append("\n");
        }
        return sb.toString();
    }
}
