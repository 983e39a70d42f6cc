/*
 * Base for pool tasks ordered by an int priority, default 5; run simply calls the subclass's
 * execute.
 */
package executor;

import android.annotation.TargetApi;

import app.util.constants.Constants;

@TargetApi(9)
public abstract class PriorityTask implements PriorityRunnable {
   public int priority = 5;

   public abstract void execute();

   // Higher priority values sort first.
   @Override
   public final int compareTo(Object other) {
      PriorityTask task = (PriorityTask)other;
      int result;

      try {
         // Example: this task at 5 and the other at 8 gives 3, so this task is placed after the
         // other.
         result = task.priority - this.priority;
      } catch (Throwable throwable) {
         int ignored = Constants.DEFAULT;
         result = 0;
      }

      return result;
   }

   @Override
   public final void run() {
      this.execute();
   }
}
