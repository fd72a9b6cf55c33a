package com.elsavia.tagent;

/**
 * Turns on debug logs and the monitor counters of the tracker.
 */
public final class DebugFlags {
    /**
     * Read at every call, so it can be switched while running. Off by default.
     */
    public static boolean enabled = false;
}
