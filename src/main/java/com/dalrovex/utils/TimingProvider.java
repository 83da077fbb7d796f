/*
 * Process-wide clock and scheduler. getInstance lazily creates a default provider unless
 * setTimingProvider has set one, and getTime reads wall-clock milliseconds. setInterval and
 * setTimeout schedule TimerTasks on one shared Timer, created on first use, or on a Timer the
 * caller passes in.
 */
package com.dalrovex.utils;

import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.Timer;
import java.util.TimerTask;

public class TimingProvider {

    private volatile Timer timer;

    private static TimingProvider instance;

    private static final Logger logger = LoggerFactory.getLogger(TimingProvider.class);

    public static synchronized TimingProvider getInstance() {
        if (instance == null) {
            instance = new TimingProvider();
        }
        return instance;
    }

    public static synchronized void setTimingProvider(TimingProvider timer) {
        instance = timer;
    }

    public long getTime() {
        return System.currentTimeMillis();
    }

    public void setInterval(int firstIntervalInMs, final int intervalInMs, final TimerTask timerTask) {
        // The lock lets concurrent first calls create only one Timer, and the volatile field makes
        // the scheduling read after the block see that Timer.
        synchronized (this) {
            if (timer == null) {
                timer = new Timer();
            }
        }
        timer.scheduleAtFixedRate(timerTask, firstIntervalInMs, intervalInMs);
    }

    public void setInterval(int firstIntervalInMs, final int intervalInMs, final TimerTask timerTask, Timer timer) {
        timer.scheduleAtFixedRate(timerTask, firstIntervalInMs, intervalInMs);
    }

    public void setTimeout(int intervalInMs, TimerTask timerTask) {
        synchronized (this) {
            if (timer == null) {
                timer = new Timer();
            }
        }

        timer.schedule(timerTask, intervalInMs);
    }

    public void setTimeout(int intervalInMs, TimerTask timerTask, Timer timer) {
        timer.schedule(timerTask, intervalInMs);
    }

    public void unsetTimerTask(TimerTask timerTask) {
        // Cancels only this task; the shared Timer and its thread stay alive for other tasks.
        timerTask.cancel();
    }
}
