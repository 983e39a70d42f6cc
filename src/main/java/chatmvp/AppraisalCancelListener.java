/*
 * Holds no state, so one instance can serve any dialog; the which argument is ignored.
 */
package chatmvp;

import android.content.DialogInterface;

/**
 * The appraisal dialog's cancel button: closes the dialog and keeps nothing.
 */
public final class AppraisalCancelListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
