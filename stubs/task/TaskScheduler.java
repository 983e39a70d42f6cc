// Stand-in for the task scheduler of Baidu's security SDK (mshield), not served by any registry: a submitted task runs on a thread of its own.
package task;

import android.content.Context;

public final class TaskScheduler {
    private static final TaskScheduler instance = new TaskScheduler();

    public static TaskScheduler getInstance(Context context) {
        return instance;
    }

    public void submit(Runnable task, boolean delayed) {
        if (task != null) {
            new Thread(task).start();
        }
    }
}
