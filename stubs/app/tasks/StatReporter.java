// Stand-in for the statistics reporter of Baidu's security SDK (mshield), not served by any registry: the app context; with no server,
// a report or a scheduled report is not sent.
package app.tasks;

import android.content.Context;

public final class StatReporter {
    private static StatReporter instance;
    public final Context context;

    private StatReporter(Context context) {
        this.context = context;
    }

    public static synchronized StatReporter getInstance(Context context) {
        if (instance == null) {
            instance = new StatReporter(context);
        }
        return instance;
    }

    public void report(int type) {
    }

    public void report(int type, boolean now) {
    }

    public void schedule(int type, boolean now) {
    }
}
