/*
 * Finishes every activity in ActivityStack's list, then the given activity, then kills the
 * process.
 */
package splash;

import android.app.Activity;
import android.os.Process;

import app.util4.ActivityStack;

/**
 * Closes every open screen and ends the app's process.
 */
public class ExitRunnable implements Runnable {
    public final Activity activity;

    public ExitRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (Activity open : ActivityStack.InstanceHolder.instance.activities.toArray(new Activity[0])) {
            open.finish();
        }
        activity.finish();
        // killProcess runs right after the finish calls, so the activities' later lifecycle
        // callbacks may never run.
        Process.killProcess(Process.myPid());
    }
}
