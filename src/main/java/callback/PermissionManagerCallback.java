/*
 * Both outcomes call the same refreshStatus and ignore the denied list and the forever flag, so
 * nothing here opens the settings page. The activity stays referenced for as long as this callback
 * is.
 */
package callback;

import com.velvavan.tec.ui.activity.permission.PermissionManagerActivity;

import java.util.List;

import app.util4.RuntimePermissions;

/**
 * The answer to a permission asked from the permission manager: either way the rows show the new
 * states.
 */
public final class PermissionManagerCallback implements RuntimePermissions.PermissionCallback {
    public final PermissionManagerActivity activity;

    public PermissionManagerCallback(PermissionManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.refreshStatus();
    }

    @Override
    public void onDenied(List<String> deniedList, boolean allDeniedForever) {
        activity.refreshStatus();
    }
}
