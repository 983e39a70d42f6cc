/*
 * Calls saveZid on the CalveRex instance for context with requestId and mode, throttling only mode
 * 1. A mode-1 call is dropped when the time stamped in the static AppUtils.lastRunTime, shared by
 * every instance, is under minInterval milliseconds old. Every Throwable is swallowed.
 */
package app.util;

import android.content.Context;

import calverex.CalveRex;

import work.BaseWorkTask;

public final class ThrottledTask extends BaseWorkTask {
    public final int mode;
    public final long minInterval;
    public final Context context;
    public final int requestId;
    
    @Override
    public final void run() {
        try {
            if (mode == 1) {
                // Skip the call if the previous one was less than minInterval milliseconds ago.
                synchronized (AppUtils.class) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // With minInterval 60000, a last run at 1000 and now at 30000, the gap of
                    // 29000 is under 60000, so the call is skipped; a lastRunTime of 0 lets the
                    // first run through.
                    if (AppUtils.lastRunTime != 0L && currentTimeMillis - AppUtils.lastRunTime < minInterval) {
                        return;
                    }
                    // The stamp is taken before saveZid, so a failing save still starts a new
                    // interval, and the slow call runs outside the lock.
                    AppUtils.lastRunTime = currentTimeMillis;
                }
                CalveRex.getInstance(context).saveZid(requestId , mode);
            } else { CalveRex.getInstance(context).saveZid(requestId , mode);}
        } catch (Throwable ignored) {
        }
    }
    public ThrottledTask(int mode, long minInterval, Context context, int requestId) {
        this.mode = mode;
        this.minInterval = minInterval;
        this.context = context;
        this.requestId = requestId;
    }
}
