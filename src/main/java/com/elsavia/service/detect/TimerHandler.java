package com.elsavia.service.detect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Ticks its listener every PERIOD_MS while started.
 */
public final class TimerHandler extends Handler {
    private static final int MSG_TICK = 1;
    /**
     * 60 000 ms, so one tick per minute.
     */
    private static final long PERIOD_MS = 60 * 1000L;
    private final TimerListener listener;
    private boolean running = false;

    public TimerHandler(Looper looper, TimerListener listener) {
        super(looper);
        this.listener = listener;
    }

    // starts only if not running
    public void start() {
        // Without this check, a second start() would queue a second chain of ticks.
        if (running) {
            return;
        }
        running = true;
        sendEmptyMessageDelayed(MSG_TICK, PERIOD_MS);
    }

    public void stop() {
        running = false;
        // A later start() waits a full period again before the first tick.
        removeMessages(MSG_TICK);
    }

    @Override
    public void handleMessage(Message msg) {
        // Ticks that arrive after stop() are dropped.
        if (msg.what != MSG_TICK || !running) {
            return;
        }
        // the next tick is queued first, so a stop() from onTick removes it
        sendEmptyMessageDelayed(MSG_TICK, PERIOD_MS);
        listener.onTick();
    }

    public interface TimerListener {
        void onTick();
    }
}
