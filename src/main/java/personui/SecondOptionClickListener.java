/*
 * Dismisses the avatar sheet before the permission flow starts, then calls
 * requestPermissionWithTip with index 1; PermissionCallback sends every non-zero index to the
 * gallery.
 */
package personui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.velvavan.tec.ui.activity.person.PersonActivity;

/**
 * 相册 of the avatar sheet: closes it and asks for the album (storage).
 */
public final class SecondOptionClickListener implements View.OnClickListener {
    public final PersonActivity activity;
    public final BottomSheetDialog dialog;

    public SecondOptionClickListener(PersonActivity activity, BottomSheetDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        PersonActivity.requestPermissionWithTip(activity, 1);
    }
}
