/*
 * Dismisses the avatar sheet before the permission flow starts, then calls
 * requestPermissionWithTip with index 0, which PermissionCallback treats as the camera.
 */
package personui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.velvavan.tec.ui.activity.person.PersonActivity;

/**
 * 拍照 of the avatar sheet: closes it and asks for the camera.
 */
public final class FirstOptionClickListener implements View.OnClickListener {
    public final PersonActivity activity;
    public final BottomSheetDialog dialog;

    public FirstOptionClickListener(PersonActivity activity, BottomSheetDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        PersonActivity.requestPermissionWithTip(activity, 0);
    }
}
