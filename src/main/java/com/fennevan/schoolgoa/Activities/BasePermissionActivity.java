/*
 * Asks for runtime permissions on behalf of subclasses. RequestReadWriteExternalStorage records
 * the requested set and message and finds the permissions not yet granted. It then shows a
 * CommonUtilities dialog that either retries the system request or opens this app's settings page.
 * hasGotLastAskedPermission later rechecks the recorded set and can restart the same flow. A
 * static map, shared by every instance in the process, remembers which permissions were already
 * requested, and that memory decides which of the two dialogs appears.
 */
package com.fennevan.schoolgoa.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennevan.schoolgoa.Interfaces.OnPermissionRationalDialogListener;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;

import java.util.ArrayList;
import java.util.HashMap;

public class BasePermissionActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by all subclasses and outlives any one activity. It is held only in
     * memory, so it starts empty again in a new process.
     */
    static HashMap<String, Boolean> hasAskedPermissionOnce = new HashMap<>();

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult switches on it.
     */
    private static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 101;
    /**
     * Set only by RequestReadWriteExternalStorage; null means nothing has been requested yet.
     */
    String[] mLastPermission;
    /**
     * Explanation message reused when hasGotLastAskedPermission re-requests; -1, or any value <=
     * 0, selects R.string.read_permission_required_file_gallery.
     */
    int mRetryMessage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Records that the system request was issued for this permission; the stored value is always
     * true.
     */
    void permissionAsked(String permission) {
        hasAskedPermissionOnce.remove(permission);
        hasAskedPermissionOnce.put(permission, true);
    }

    void permissionAsked(String[] permissions) {
        for (String perm : permissions) {
            permissionAsked(perm);
        }
    }

    /**
     * A permission not in the map counts as never asked, so the first request on API 23+ always
     * shows the explanation dialog.
     */
    boolean hasPermissionAsked(String permission) {
        if (hasAskedPermissionOnce.containsKey(permission)) {
            return hasAskedPermissionOnce.get(permission);
        }
        return false;
    }

    /**
     * Checks whether all of the last requested permissions are granted;
     * optionally requests the missing ones again.
     */
    public boolean hasGotLastAskedPermission(boolean autoRequestAccess) {
        // Nothing has been requested yet, so there is nothing outstanding.
        if (mLastPermission == null) {
            return true;
        }

        int grantedCount = 0;
        for (int i = 0; i < mLastPermission.length; i++) {
            if (ContextCompat.checkSelfPermission(this, mLastPermission[i]) == PackageManager.PERMISSION_GRANTED) {
                grantedCount++;
            }
        }

        // The re-request only shows a dialog and returns at once, so the value below still
        // reflects the state before the user answers. For example, with two permissions and one
        // granted, the method re-requests and returns false.
        if (autoRequestAccess && grantedCount != mLastPermission.length) {
            RequestReadWriteExternalStorage(mLastPermission, mRetryMessage);
        }

        if (grantedCount == mLastPermission.length) {
            return true;
        }

        return false;
    }

    protected void RequestReadWriteExternalStorage(String[] permissions, int explainMessageResource) {
        // Null or empty input returns before the stored permissions and message are changed.
        if (permissions == null || permissions.length <= 0) {
            return;
        }

        // storing last permissions so that can check whether in result all have been granted
        mRetryMessage = explainMessageResource;
        // Stored even when everything is already granted, so a later hasGotLastAskedPermission
        // call checks exactly this set.
        mLastPermission = permissions;

        int missingPermissionCount = 0;
        ArrayList<String> missingPermissions = new ArrayList<>();

        // finding missing permission and getting missing permission count
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                missingPermissionCount++;
                missingPermissions.add(permissions[i]);
            }
        }

        // creating a list of missing permission to request
        String[] finalPermissionsA = new String[missingPermissionCount];

        // The array was sized from the same missing count, so i and j always stay in range.
        for (int i = 0, j = 0; i < missingPermissions.size(); i++, j++) {
            finalPermissionsA[j] = missingPermissions.get(i);
        }

        // checking if requesting all permission is necessary
        if (missingPermissions.size() > 0) {

            // condition for showing permission rationale message
            boolean hasActiveRational = false;
            // Below API 23, hasActiveRational stays false and the settings dialog is always shown.
            // Otherwise only the first missing permission decides: the explanation dialog appears
            // if it was never requested in this process, or if the system says a rationale should
            // be shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // show rational in these case only
                // 0. Permission never asked
                // 1. ShouldShowRequestPermissionRationale has returned true
                if (!hasPermissionAsked(missingPermissions.get(0))
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, missingPermissions.get(0)))
                    hasActiveRational = true;
            }

            if (hasActiveRational) {
                // Retry issues the system request for the missing permissions and records them in
                // the shared map. A later call for the same first permission then depends only on
                // shouldShowRequestPermissionRationale.
                CommonUtilities.showPermissionRationalDialog(this,
                        getString(explainMessageResource <= 0 ? R.string.read_permission_required_file_gallery :
                                explainMessageResource),
                        new OnPermissionRationalDialogListener() {
                            @Override
                            public void onRetryClicked() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(finalPermissionsA,
                                            REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                                    permissionAsked(finalPermissionsA);
                                }
                            }

                            @Override
                            public void onSureClicked() {

                            }
                        });

            } else {
                // show message for taking user to settings
                CommonUtilities.showPermissionRationalDialog(this, getString(R.string.read_permission_denied),
                        new OnPermissionRationalDialogListener() {
                            @Override
                            public void onRetryClicked() {
                                // Reached when the permission was requested before and the system
                                // reports no rationale, typically because the user chose not to be
                                // asked again, so a new system request would show nothing.
                                openAppSettings();
                            }

                            @Override
                            public void onSureClicked() {

                            }
                        });

            }
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI with this app's package name makes the details-settings action open this
        // app's own page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);

        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                break;
        }
    }
}
