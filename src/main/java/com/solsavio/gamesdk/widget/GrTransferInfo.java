/*
 * Holds an integer id plus a string-keyed map of arbitrary values, used to carry parameters
 * between callers. Entries are written and read by key, and clone yields a copy with its own map.
 */
package com.solsavio.gamesdk.widget;

import java.util.HashMap;

/**
 * 参数传递的封装类
 */
public class GrTransferInfo implements Cloneable {
    protected int infoId;

    protected HashMap<String, Object> hashMap;

    public GrTransferInfo(int id) {
        infoId = id;
        hashMap = new HashMap<String, Object>();
    }

    public int getInfoId() {
        return infoId;
    }

    public Object addElement(String key, Object value) {
        hashMap.remove(key);
        return hashMap.put(key, value);
    }

    public Object getValueByKey(String key) {
        return hashMap.get(key);
    }

    public Object removeValueByKey(String key) {
        return hashMap.remove(key);
    }

    /**
     * Also drops the map reference, so any later get, add, remove, toString or clone call on this
     * object throws NullPointerException.
     */
    public void clearMap() {
        hashMap.clear();
        hashMap = null;
    }

    @Override
    public String toString() {

        String str = "mOrderType:" + infoId + "|cardId:"
                + getValueByKey("payCardId") + "|cardPass:"
                + getValueByKey("payCardPassword") + "|coinCount:"
                + getValueByKey("productCount");

        return str;
    }

    @Override
    public GrTransferInfo clone() throws CloneNotSupportedException {
        GrTransferInfo copy = (GrTransferInfo) super.clone();
        copy.infoId = this.infoId;
        // HashMap.clone copies entries but not values, so keys change independently while mutable
        // values stay shared.
        copy.hashMap = (HashMap<String, Object>) this.hashMap.clone();
        return copy;
    }
}
