/*
 * Keeps the bottom sheet it was built for and dismisses only that sheet, whichever view fires the
 * click.
 */
package personui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 取消 of the avatar sheet: closes it.
 */
public final class DismissListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public DismissListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
