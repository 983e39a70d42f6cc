/*
 * One Runnable that picks among three jobs by its type code, casting target to the object that job
 * needs. Type 0 reschedules work from a stored interval and records the time, type 1 pushes a
 * surface view's state to its map, and any other code registers a broadcast receiver and refreshes
 * an AppConfig.
 */
package mapsupport;

import android.content.Context;
import android.content.IntentFilter;

import app.config.remote.AppConfig;
import app.device.AuthConfig;
import app.map.BaseMapWrapper;

import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapSurfaceView;

import prefs.PrefsStore;

public final class DispatchTask implements Runnable {
   public final int type;
   public final Object target;

   public DispatchTask(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.type) {
      case 0: {
         PrefsStore store = PrefsStore.getInstance((Context)this.target);
         int intervalHours = store.getIntervalHours();
         // Hours become milliseconds in int arithmetic, e.g. 24 gives 86,400,000; values above 596
         // exceed the int range.
         AuthConfig.schedule((Context)this.target, intervalHours * 3600000);
         long now = System.currentTimeMillis();
         store.editor.putLong("re_last_ofline_time", now);
         // commit writes synchronously on the running thread, and its result is not checked.
         store.editor.commit();
         return;
      }
      case 1: {
         MapSurfaceView surfaceView = (MapSurfaceView)this.target;
         MapController controller = surfaceView.e;
         // Either link may be null, in which case nothing is pushed.
         if (controller != null) {
            BaseMapWrapper baseMap = controller.c;
            if (baseMap != null) {
               boolean surfaceState = surfaceView.d;
               baseMap.map.updateSurfaceState(surfaceState);
            }
         }

         return;
      }
      default:
         try {
            AppConfig config = (AppConfig)this.target;
            AppConfig current = AppConfig.instance;
            // The inner catch keeps a failed receiver registration from skipping the refresh
            // below; the outer catch swallows refresh failures.
            try {
               config.receiver = new com.baidu.xclient.gdid.c.b_2();
               IntentFilter filter = new IntentFilter();
               int receiverFlag = com.baidu.xclient.gdid.c.b_2.b;
               filter.addAction("action_tir_mshield");
               AppConfig.appContext.registerReceiver(config.receiver, filter);
            } catch (Throwable ignored) {
            }

            ((AppConfig)this.target).refresh(true, true);
         } catch (Throwable ignored) {
         }

         return;
      }
   }

   /**
    * Produces the same task as type 0 through the other constructor.
    */
   public DispatchTask(Context context) {
      this.type = 0;
      this.target = context;
   }
}
