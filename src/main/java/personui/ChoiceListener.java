/*
 * Reads the checked row of the single-choice AlertDialog, writes the matching sexOptions entry to
 * the sex row and marks the person screen as changed.
 */
package personui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.velvavan.tec.ui.activity.person.PersonActivity;

/**
 * 确定 of the sex choice: the checked option goes to the sex row.
 */
public final class ChoiceListener implements DialogInterface.OnClickListener {
    public final PersonActivity activity;

    public ChoiceListener(PersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int checked = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
        activity.sexItem.setRightText(activity.sexOptions[checked].toString());
        // hasChanges is set even when the same option is chosen again.
        activity.hasChanges = true;
    }
}
