/*
 * Registers a minimum-importance notification channel when constructed and builds notifications
 * that post to that channel. `buildNotification` depends on the constructor having created the
 * channel with the same id.
 */
package app.util4;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;

public final class NotificationHelper extends ContextWrapper {

    public NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        super(context);

        NotificationChannel notificationChannel;
        String id = "location_notify_01";
        String channelName = "定位通知消息";
        // Minimum importance keeps these notifications quiet even though vibration and lights are
        // enabled below.
        int importance = NotificationManager.IMPORTANCE_MIN;
        notificationChannel = new NotificationChannel(id, channelName, importance);

        notificationChannel.enableVibration(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel.enableLights(true);

        //创建通道
        if (null == notificationManager) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.createNotificationChannel(notificationChannel);

    }

    public final Notification.Builder buildNotification(String title) {
        // The channel id must match the one registered in the constructor, or the notification has
        // no channel to post to.
        return new Notification.Builder(getApplicationContext(), "location_notify_01")
                .setContentTitle(title)
                .setContentText("正在后台定位")
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setAutoCancel(true);
    }

}
