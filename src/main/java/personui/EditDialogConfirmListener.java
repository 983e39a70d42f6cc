/*
 * Reads the et_content field of the confirmed AlertDialog, trims it, writes it to the
 * person-screen view chosen by type, then marks the screen as changed.
 */
package personui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.velvavan.tec.ui.activity.person.PersonActivity;
import com.yikejia.inquiry.R;

/**
 * 修改 of the person screen's edit dialog: the typed text goes to the row the type names (1
 * nickname, 3 home place, 4 profile).
 */
public final class EditDialogConfirmListener implements DialogInterface.OnClickListener {
    public final PersonActivity activity;
    public final int type;

    public EditDialogConfirmListener(PersonActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText editText = ((AlertDialog) dialog).findViewById(R.id.et_content);
        // trim drops leading and trailing whitespace, so an all-space entry becomes an empty
        // string in the row.
        String text = editText.getText().toString().trim();
        switch (type) {
            case 1:
                activity.nickNameItem.setRightText(text);
                break;
            case 3:
                activity.homePlaceItem.setRightText(text);
                break;
            case 4:
                // The profile text goes to its own view, which is made visible, and the profile
                // row's right text becomes the fixed label 修改.
                activity.profileText.setText(text);
                activity.profileText.setVisibility(View.VISIBLE);
                activity.profileItem.setRightText("修改");
                break;
            default:
                break;
        }
        // hasChanges is set for every type, including types that change no row.
        activity.hasChanges = true;
    }
}
