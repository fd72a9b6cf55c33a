package com.elsavia.tagent;

import java.util.HashMap;

/**
 * Counts the tracked events per event key until they are written to a file. Used only on the
 * manager's worker thread.
 */
public final class EventCache {
    final HashMap<String, Integer> events = new HashMap<>();

    void add(String key) {
        Integer n = events.get(key);
        // For example, adding the same key three times gives a count of 3.
        events.put(key, n == null ? 1 : n + 1);
    }

    HashMap<String, Integer> snapshot() {
        // A copy, so adds after a flush leave the snapshot unchanged.
        return new HashMap<>(events);
    }

    int size() {
        return events.size();
    }
}
