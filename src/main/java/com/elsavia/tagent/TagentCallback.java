package com.elsavia.tagent;

import android.content.Context;

import java.util.HashMap;

/**
 * What the host hands to the tracker: its settings and its events.
 */
public interface TagentCallback {
    void applyConfig(Context context, RemoteConfig config);

    /**
     * attrs may be null. TrackEventTask then keys the event by its name alone.
     */
    void trackEvent(String eventName, HashMap<String, String> attrs);
}
