/*
 * Handles the RuntimePermissions answer for the avatar picker, where index selects both the stored
 * tip flag and the picker mode. Both outcomes write that flag and dismiss the activity's
 * permissionDialog when one is present. Only onGranted goes on to build a PictureSelector that
 * uses one crop engine for camera and gallery.
 */
package personui;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.velvavan.tec.ui.activity.person.PersonActivity;

import java.util.List;

import app.util4.GlideCropImageEngine;
import app.util4.PictureCropEngine;
import app.util4.PictureHelper;
import app.util4.RuntimePermissions;
import app.util4.SharedPrefs;

/**
 * The answer to the avatar's permission (index 0 camera, else album). Granted: the tip closes and
 * the camera or the gallery opens, the picture cropped square by PictureCropEngine; the result
 * comes back to PersonActivity as 909 (camera) or 188 (gallery). Denied: the tip closes, and is not
 * shown again once the permission is denied for good.
 */
public final class PermissionCallback implements RuntimePermissions.PermissionCallback {
    public final PersonActivity activity;
    public final int index;

    public PermissionCallback(PersonActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onGranted() {
        // A grant stores false, so later denials start over. Index 0 uses the key
        // permission_camera_tip; any other index uses permission_write_external_storage.
        SharedPrefs.putBoolean(index == 0 ? "permission_camera_tip" : "permission_write_external_storage", false);
        // permissionDialog can be null when no tip was shown, so the dismiss is guarded.
        if (activity.permissionDialog != null) {
            activity.permissionDialog.dismiss();
        }
        PictureCropEngine cropEngine = new PictureCropEngine(PictureHelper.getInstance());
        // Camera results return through forResultActivity with REQUEST_CAMERA; gallery results
        // return through forResult with CHOOSE_REQUEST. The gallery also gets a Glide-based image
        // engine and a limit of one picture.
        if (index == 0) {
            PictureSelector.create(activity)
                    .openCamera(SelectMimeType.ofImage())
                    .setCropEngine(cropEngine)
                    .forResultActivity(PictureConfig.REQUEST_CAMERA);
        } else {
            PictureSelector.create(activity)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(new GlideCropImageEngine())
                    .setMaxSelectNum(1)
                    .setCropEngine(cropEngine)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    }

    @Override
    public void onDenied(List<String> deniedList, boolean allDeniedForever) {
        // The stored flag is true only when every denied permission was denied for good; an
        // ordinary denial stores false.
        SharedPrefs.putBoolean(index == 0 ? "permission_camera_tip" : "permission_write_external_storage", allDeniedForever);
        if (activity.permissionDialog != null) {
            activity.permissionDialog.dismiss();
        }
    }
}
