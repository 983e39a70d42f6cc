/*
 * Creates the pool's worker threads with sequential names and fixed settings. The static
 * poolNumber is shared by every factory and numbers each instance once at construction, while
 * threadNumber counts threads per factory, so the second factory's third thread is named
 * "fin-2-thread-3".
 */
package executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
   public static final AtomicInteger poolNumber = new AtomicInteger(1);
   public final AtomicInteger threadNumber = new AtomicInteger(1);
   public String namePrefix;
   public int priority;

   public NamedThreadFactory() {
      System.getSecurityManager();
      StringBuilder builder = new StringBuilder("fin-");
      builder.append(poolNumber.getAndIncrement());
      builder.append("-thread-");
      this.namePrefix = builder.toString();
      this.priority = Thread.NORM_PRIORITY;
   }

   @Override
   public final Thread newThread(Runnable runnable) {
      StringBuilder builder = new StringBuilder();
      builder.append(this.namePrefix);
      builder.append(this.threadNumber.getAndIncrement());
      Thread thread = new Thread(runnable, builder.toString());
      // A new Thread inherits daemon status and priority from the thread calling newThread, so
      // both are reset here rather than copied from the caller.
      if (thread.isDaemon()) {
         thread.setDaemon(false);
      }

      // priority is a public field, so a value changed after construction applies to threads made
      // afterward.
      if (this.priority != Thread.NORM_PRIORITY) {
         thread.setPriority(this.priority);
      } else {
         thread.setPriority(Thread.NORM_PRIORITY);
      }

      return thread;
   }
}
