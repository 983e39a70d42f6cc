/*
 * Lazily starts one shared background-priority HandlerThread and exposes a Handler on its looper
 * for posting work.
 */
package systeminfo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public final class BackgroundThread extends HandlerThread {
   public static BackgroundThread instance;
   public static Handler handler;

   public BackgroundThread() {
      super("BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
   }

   public static void ensureStarted() {
      if (instance == null) {
         BackgroundThread thread = new BackgroundThread();
         instance = thread;
         // start must run before getLooper, which returns null for an unstarted thread and
         // otherwise waits until the looper is ready.
         thread.start();
         handler = new Handler(instance.getLooper());
      }
   }
}
