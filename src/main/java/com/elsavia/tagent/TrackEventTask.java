package com.elsavia.tagent;

import com.elsavia.tagent.monitor.MonitorStats;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Counts one event in the manager's cache, on the worker thread. The event key is
 * "ev_nm=name`" followed by the attributes as "key=value`" in key order, so equal events share one
 * counter. A full cache is flushed at once, otherwise a flush follows uploadInterval after the last
 * event.
 */
final class TrackEventTask implements Runnable {
    private final TagentManager manager;
    private final HashMap<String, String> attrs;
    private final String eventName;

    TrackEventTask(TagentManager manager, HashMap<String, String> attrs, String eventName) {
        this.manager = manager;
        this.attrs = attrs;
        this.eventName = eventName;
    }

    @Override
    public final void run() {
        // For example, "pay" with {suc=1, amt=6} gives "ev_nm=pay`amt=6`suc=1`".
        StringBuilder key = new StringBuilder("ev_nm=").append(eventName).append("`");
        if (attrs != null) {
            // Keys are sorted in natural order, so a null key throws here. A null value is written
            // as "null".
            for (Map.Entry<String, String> e : new TreeMap<>(attrs).entrySet()) {
                key.append(e.getKey()).append("=").append(e.getValue()).append("`");
            }
        }
        manager.eventCache.add(key.toString());
        if (DebugFlags.enabled) {
            MonitorStats.record("on_event.log", MonitorStats.eventCount() + 1);
        }
        // Removing first keeps at most one pending flush. Each event pushes the delayed flush back
        // by uploadInterval.
        manager.workerHandler.removeCallbacks(manager.flushTask);
        // cacheLimit counts distinct keys, not events: 20 repeats of one event still make size 1.
        if (manager.eventCache.size() >= manager.cacheLimit) {
            manager.workerHandler.post(manager.flushTask);
        } else {
            manager.workerHandler.postDelayed(manager.flushTask, manager.uploadInterval);
        }
    }
}
