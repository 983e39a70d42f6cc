/*
 * Dialog click listener that opens a system settings screen with startActivityForResult, passing
 * its request code so the activity can match the result. The request code is fixed at 2004 by the
 * constructor.
 */
package app.mvp;

import android.content.DialogInterface;
import android.content.Intent;

import com.velvavan.tec.base.BaseLocationActivity;

public final class LocationSettingsListener implements DialogInterface.OnClickListener {
    public final BaseLocationActivity activity;
    public final int requestCode;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Code 2004 opens general settings and 2005 opens location source settings.
        if (this.requestCode == 2004) {
            Intent intent = new Intent("android.settings.SETTINGS");
            this.activity.startActivityForResult(intent, this.requestCode);
        }
        else if (this.requestCode == 2005) {
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            this.activity.startActivityForResult(intent, this.requestCode);
        }
    }

    public LocationSettingsListener(BaseLocationActivity activity) {
        this.activity = activity;
        requestCode = 2004;
    }
}
