/*
 * Reads the checked row of the single-choice AlertDialog and uses that index in both the
 * activity's addresses and locationOptions arrays, so the two arrays must stay parallel.
 */
package listener;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.velvavan.tec.ui.activity.setting.SettingsActivity;
import com.velvavan.tec.ui.activity.virtual.VirtualPositionActivity;

/**
 * 确定 of the settings screen's location choice: the checked entry's address becomes the position
 * the app uses, and the row shows its name.
 */
public final class DialogPositiveListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    public DialogPositiveListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int checked = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
        // The row text changes only when saveVirtualPosition returns true, so a failed save leaves
        // the previous name shown.
        if (VirtualPositionActivity.saveVirtualPosition(activity, activity.addresses[checked])) {
            activity.addressLayout.setRightText(activity.locationOptions[checked].toString());
        }
    }
}
