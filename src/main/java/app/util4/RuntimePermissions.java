/*
 * request filters out the granted permissions, then adds a RequestFragment tagged
 * "permission_request" that carries the callback and the remaining permissions in plain fields.
 * The fragment asks in onCreate with request code 1, sorts the answer into denied permissions and
 * a forever flag, removes itself, and only then calls back. Because the fields are not fragment
 * arguments, a fragment the system recreates has them null: it asks nothing and calls nobody.
 */
package app.util4;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionManager;

/**
 * Runtime permissions: request asks the system for the permissions not yet granted (through a
 * headless fragment of the activity) and reports the answer; the app's settings page is where a
 * permission denied for good can still be turned on.
 */
public final class RuntimePermissions {

    public interface PermissionCallback {
        void onGranted();

        /**
         * allDeniedForever is true when the system will not ask again for any of the denied
         * permissions ("don't ask again"), so only the settings page can grant them.
         */
        void onDenied(List<String> deniedList, boolean allDeniedForever);
    }

    public static boolean isGranted(Context context, String permission) {
        return PermissionManager.hasPermission(context, permission);
    }

    /**
     * Permissions already granted are not asked again; when all are, onGranted runs at once.
     */
    public static void request(Activity activity, PermissionCallback callback, String... permissions) {
        // E.g. asking for CAMERA and LOCATION with CAMERA already granted leaves only LOCATION to
        // ask; an empty permissions array leaves nothing and calls onGranted at once.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // The activity must be a FragmentActivity, or the cast below throws ClassCastException;
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state.
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = missing.toArray(new String[0]);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "permission_request").commitAllowingStateLoss();
    }

    /**
     * Asks before leaving the app: 去设置 opens the app's settings page for requestCode, 取消 only
     * closes the dialog.
     */
    public static void startSettings(Activity activity, List<String> deniedList, int requestCode) {
        // Not cancelable, so only one of the two buttons closes it.
        new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage("权限被拒绝，可在设置 - 权限管理中开启")
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> openAppSettings(activity, requestCode))
                .show();
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        // The settings page's result comes back to the activity's onActivityResult under
        // requestCode.
        activity.startActivityForResult(PermissionManager.getPermissionIntent(activity, null), requestCode);
    }

    /**
     * Asks once when created and removes itself when the answer comes.
     */
    public static final class RequestFragment extends Fragment {
        public PermissionCallback callback;
        public String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                // Request code 1 is fixed; onRequestPermissionsResult does not check it.
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ArrayList<String> denied = new ArrayList<>();
            // Starts true and turns false as soon as one denied permission may still be asked
            // about again; e.g. CAMERA denied with a rationale and LOCATION denied without one
            // gives false.
            boolean allDeniedForever = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                    if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permissions[i])) {
                        allDeniedForever = false;
                    }
                }
            }
            // Removed before calling back, and also when there is no callback, so no finished
            // fragment stays attached.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) {
                return;
            }
            // Empty result arrays skip onGranted and go to onDenied with an empty list and the
            // flag still true.
            if (denied.isEmpty() && permissions.length > 0) {
                callback.onGranted();
            } else {
                callback.onDenied(denied, allDeniedForever);
            }
        }
    }
}
