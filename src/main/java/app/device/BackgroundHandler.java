/*
 * Starts one background-priority HandlerThread when the class loads and exposes a Handler bound to
 * its Looper, so work posted through instance.handler runs one task at a time off the main thread.
 */
package app.device;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public final class BackgroundHandler {
    public static final BackgroundHandler instance = new BackgroundHandler();

    public HandlerThread handlerThread;

    public Handler handler;

    public BackgroundHandler() {
        HandlerThread thread = new HandlerThread("", Process.THREAD_PRIORITY_BACKGROUND);
        this.handlerThread = thread;
        thread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
    }
}
