/*
 * Runs the CALL_PHONE request through RuntimePermissions when the dialog's confirm button is
 * pressed. Granted starts an ACTION_CALL intent for the stored number; denied passes the denied
 * list to startSettings.
 */
package listener;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.util4.RuntimePermissions;

/**
 * The confirm button of a "call this number" dialog: asks for CALL_PHONE, then calls phone; on
 * denial offers the app's settings (request 1003).
 */
public final class CallClickListener implements DialogInterface.OnClickListener {
    public final Fragment fragment;
    public final String phone;

    public CallClickListener(Fragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // the button is pressed.
        Activity activity = fragment.requireActivity();
        RuntimePermissions.request(activity, new RuntimePermissions.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The number is appended unchanged after the tel: scheme, so a null phone produces
                // the text tel:null.
                intent.setData(Uri.parse("tel:" + phone));
                // The activity captured at click time is also used later, when the permission
                // answer arrives.
                activity.startActivity(intent);
            }

            @Override
            public void onDenied(List<String> deniedList, boolean allDeniedForever) {
                RuntimePermissions.startSettings(activity, deniedList, 1003);
            }
        }, Manifest.permission.CALL_PHONE);
    }
}
