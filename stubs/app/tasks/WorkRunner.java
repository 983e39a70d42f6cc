// Stand-in for the guard's work thread of Baidu's security SDK (mshield), not served by any registry: the work itself is the SDK's missing
// part, so the thread ends at once.
package app.tasks;

import android.content.Context;

public final class WorkRunner extends Thread {
    public WorkRunner(Context context, int delaySeconds) {
    }

    public WorkRunner(Context context, int kind, int level) {
    }
}
