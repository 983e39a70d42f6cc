package app.device;

import android.os.Handler;
import android.os.HandlerThread;

public final class BackgroundHandler {
    public static final BackgroundHandler instance = new BackgroundHandler();

    public HandlerThread handlerThread;

    public Handler handler;

    public BackgroundHandler() {
        HandlerThread thread = new HandlerThread("", 10);
        this.handlerThread = thread;
        thread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
    }
}
