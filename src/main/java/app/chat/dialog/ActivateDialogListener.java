/*
 * Dialog button handler that, whichever button is clicked, opens the notification settings through
 * NotificationUtils, using the MainActivity it was built with.
 */
package app.chat.dialog;

import android.content.DialogInterface;

import app.util4.NotificationUtils;

import com.velvavan.tec.ui.activity.main.MainActivity;

public final class ActivateDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ActivateDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NotificationUtils.openNotificationSettings(activity);
    }
}
