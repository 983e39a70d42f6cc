/*
 * Dialog button listener that ignores which button fired and always calls onLocationReady on the
 * activity given at construction.
 */
package app.mvp;

import android.content.DialogInterface;

import com.velvavan.tec.base.BaseLocationActivity;

public final class LocationCancelListener implements DialogInterface.OnClickListener {
    public final BaseLocationActivity activity;

    public LocationCancelListener(BaseLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.onLocationReady();
    }
}
