package systeminfo;

import android.os.Handler;
import android.os.HandlerThread;

public final class BackgroundThread extends HandlerThread {
   public static BackgroundThread instance;
   public static Handler handler;

   public BackgroundThread() {
      // Priority 10 is the Android background process priority.
      super("BackgroundThread", 10);
   }

   public static void ensureStarted() {
      if (instance == null) {
         BackgroundThread thread = new BackgroundThread();
         instance = thread;
         // getLooper blocks until the started thread has prepared its looper, so start must come
         // first.
         thread.start();
         handler = new Handler(instance.getLooper());
      }
   }
}
