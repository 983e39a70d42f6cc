/*
 * Central singleton that starts guard work: it runs scheduled work, registers a receiver for two
 * custom alarm actions plus connectivity and SIM changes, schedules two alarms, and queues a stats
 * task. It also keeps a process-wide string cache that storeValues fills and getCachedValue reads.
 * saveZid commits an id type to shared preferences before queuing a report. Failures are caught
 * throughout, and the catch blocks only read the log level.
 */
package calverex;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import app.config.ShieldUtils;
import app.tasks.StatReporter;
import app.tasks.StatsTask;
import app.tasks.ZidReportTask;

import com.baidu.mshield.x6.recv.MyReceiver;

import executor.TaskExecutor;

import logging.LogConfig;

import session.SessionTracker;

import storage.TimeUtils;

import java.util.HashMap;

public final class CalveRex {
    /**
     * Created lazily by getInstance and kept for the process. The context from the first call is
     * the one every later caller gets.
     */
    public static CalveRex instance;
    /**
     * Static, so every instance shares it, and reads and writes lock on the map itself.
     */
    public static final HashMap<String, String> cachedValues = new HashMap<>();
    public Context context;
    public IntentFilter intentFilter;
    /**
     * Cleared each time startGuard runs; nothing shown sets it to true.
     */
    public static boolean initialized = false;
    public MyReceiver receiver;
    public SessionTracker statsHelper;
    public static String appId;
    public static String deviceId;

    public CalveRex(Context context) {
        this.context = context;
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance. Later calls
     * ignore their context argument.
     */
    public synchronized static CalveRex getInstance(Context context) {
        if (instance == null) {
            instance = new CalveRex(context);
        }
        return instance;
    }

    public final String getCachedValue(String key) {
        String result = "";
        try {
            // The size check runs outside the lock as a quick exit. An empty cache or a missing
            // key returns the empty string.
            if (cachedValues.size() > 0) {
                synchronized (cachedValues) {
                    if (cachedValues.containsKey(key)) {
                        result = cachedValues.get(key);
                    }
                }
            }
        } catch (Throwable e) {
            int level = LogConfig.level;
        }
        return result;
    }

    /**
     * Synchronized on the instance. The order is scheduled work, receiver registration, the two
     * alarms, and then the stats task on the shared executor.
     */
    public final synchronized void startGuard() {
        initialized = false;
        ShieldUtils.runScheduledWork(this.context);
        this.registerReceiver();
        ShieldUtils.scheduleFingerprintAlarm(this.context);
        ShieldUtils.scheduleZidAlarm(this.context);
        StatReporter statReporter = StatReporter.getInstance(this.context);
        try {
            TaskExecutor.getInstance().submit(new StatsTask(statReporter, 0));
        } catch (Throwable e) {
            int level = LogConfig.level;
        }
    }

    /**
     * The filter is created once and reused. A new receiver is created and registered on every
     * call.
     */
    public final void registerReceiver() {
        try {
            if (this.intentFilter == null) {
                this.intentFilter = new IntentFilter();
            }
            this.intentFilter.addAction("com.baidu.mshield.x6.alarm.work.zid");
            this.intentFilter.addAction("com.baidu.mshield.x6.alarm.work.finger");
            this.intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");// 网络发生变化
            this.intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");// 卡状态发生变化
            this.receiver = new MyReceiver();
            this.context.registerReceiver(this.receiver, this.intentFilter);
        } catch (Throwable e) {
            int level = LogConfig.level;
        }
    }

    /**
     * The type is persisted under "s_zid_cf" before the report task is queued.
     */
    public final void saveZid(int type, int first) {
        SharedPreferences.Editor editor = null;

        try {
            editor = this.context.getSharedPreferences("msfffppcfg", Context.MODE_MULTI_PROCESS).edit();
        } catch (Throwable e) {
            int level = LogConfig.level;
        }

        editor.putInt("s_zid_cf", type);
        try {
            editor.commit();
        } catch (Throwable e) {
            int level = LogConfig.level;
        }

        StatReporter statReporter = StatReporter.getInstance(this.context);
        try {
            TaskExecutor.getInstance().submit(new ZidReportTask(statReporter, type, first));
            statReporter.schedule(5, false);
        } catch (Throwable e) {
            int level = LogConfig.level;
        }
    }

    /**
     * Copies each entry into the in-memory cache under its lock, then passes the same map to
     * TimeUtils.storeMap outside the lock. An empty map does nothing, and a null map throws into
     * the catch.
     */
    public final void storeValues(HashMap<String, String> storeMap) {
        try {
            if (storeMap.size() != 0) {
                synchronized (cachedValues) {
                    for (String key : storeMap.keySet()) {
                        cachedValues.put(key, storeMap.get(key));
                    }
                }
                TimeUtils.storeMap(storeMap);
            }
        } catch (Throwable e) {
            int level = LogConfig.level;
        }

    }
}
