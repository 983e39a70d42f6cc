/*
 * Wraps one lazily created thread pool whose queue orders waiting tasks by priority, and also
 * resolves an id over a binder bridge. getInstance builds the pool on first use, sizing its core
 * from entries under the CPU directory, and submit hands PriorityRunnable tasks to it. resolve
 * shares no state with the pool.
 */
package executor;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import calverex.CalveRex;

import app.util.constants.Constants;

import foreground.CodeTable;

import idstore.IdStorage;

import java.io.File;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lookup.KeyResolver;

public final class TaskExecutor implements KeyResolver {
   public static TaskExecutor instance;
   /**
    * Typed as Object; submit and the no-argument constructor treat it as a ThreadPoolExecutor.
    */
   public Object executor;

   public TaskExecutor(Object executor) {
      this.executor = executor;
   }

   public static TaskExecutor getInstance() {
      synchronized(TaskExecutor.class) {
         if (instance == null) {
            instance = new TaskExecutor();
         }
      }

      return instance;
   }

   // Asks the multi-process bridge behind the app's content provider for the "aid" id.
   @Override
   public final Object resolve(String key) {
      Context context = IdStorage.appContext;
      int[] codes = CodeTable.codes;
      String id = "";
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try {
         // Any failure here, including a null Bundle from call or a missing binder, lands in the
         // catch, so resolve returns "" instead of throwing.
         Uri uri = Uri.parse("content://" + context.getPackageName() + ".helios.ipc.default");
         IBinder binder = context.getContentResolver().call(uri, "_method_get_bridge", "", new Bundle())
               .getBinder("bridge_binder");
         data.writeInterfaceToken("com.baidu.helios.bridge.multiprocess.IMultiProcessBridge");
         data.writeString("aid");
         binder.transact(1, data, reply, 0);
         reply.readException();
         // A nonzero int marks that a Bundle follows in the reply; zero leaves id as "".
         if (reply.readInt() != 0) {
            id = Bundle.CREATOR.createFromParcel(reply).getString("id");
         }
      } catch (Throwable ignored) {
      } finally {
         // Both parcels are recycled on every path because obtain takes them from a shared pool.
         data.recycle();
         reply.recycle();
      }

      return id;
   }

   public final void submit(PriorityRunnable task) {
      // execute puts the task itself into the PriorityBlockingQueue, which is why tasks must be
      // Comparable; exceptions such as a rejection are swallowed, so callers get no signal that a
      // task was not queued.
      try {
         // Once CalveRex is initialized, tasks are dropped without running.
         if (CalveRex.initialized) {
            return;
         }

         ((ThreadPoolExecutor)this.executor).execute(task);
      } catch (Throwable throwable) {
         int ignored = Constants.DEFAULT;
      }

   }

   public TaskExecutor() {
      int cpuCount;
      try {
         // listFiles returns null when the directory cannot be read, and the resulting exception
         // falls back to a count of 2.
         cpuCount = (new File("/sys/devices/system/cpu/")).listFiles(new AlternateStrategy()).length;
      } catch (Throwable throwable) {
         int ignored = Constants.DEFAULT;
         cpuCount = 2;
      }

      // Core pool size: half the CPU entries plus two, at most five.
      int poolSize = cpuCount / 2 + 2;
      // Examples: 4 entries give 4, the fallback 2 gives 3, and 8 give 6, which is capped to 5.
      if (poolSize > 5) {
         poolSize = 5;
      }

      // Because the priority queue is unbounded, new threads start only up to the core size; the
      // first poolSize tasks each start a thread directly without waiting in the queue.
      ThreadPoolExecutor pool = new ThreadPoolExecutor(poolSize, Integer.MAX_VALUE, 120L, TimeUnit.SECONDS, new PriorityBlockingQueue());
      this.executor = pool;
      // No threads exist yet, since the pool starts core threads only when work arrives, so every
      // worker gets its name from this factory.
      pool.setThreadFactory(new NamedThreadFactory());
   }
}
