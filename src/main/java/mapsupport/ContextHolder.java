/*
 * Keeps one process-wide application context; the first caller's context wins and later arguments
 * are ignored.
 */
package mapsupport;

import android.content.Context;

public final class ContextHolder {
   public static ContextHolder instance;
   public Context context;

   public ContextHolder(Context context) {
      // Storing the application context instead of the given one keeps the static reference from
      // holding an activity alive.
      this.context = context.getApplicationContext();
   }

   public static synchronized ContextHolder getInstance(Context context) {
      if (instance == null) {
         instance = new ContextHolder(context);
      }

      return instance;
   }
}
