// Stand-in for com.permission.library.PermissionHelper (a runtime-permission helper no registry
// serves): asks a fragment's or an activity's missing permissions and reports the answer to a PermissionCallback; a
// denial while the system shows no rationale (never asked before or "don't ask again") counts as
// denied by the system.
package com.permission.library;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private final Fragment fragment;
    private final Activity activity;
    private final String[] permissions;
    private final int requestCode;
    private PermissionCallback callback;
    private boolean showRational;

    public PermissionHelper(Fragment fragment, String[] permissions, int requestCode) {
        this.fragment = fragment;
        this.activity = null;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    public PermissionHelper(Activity activity, String[] permissions, int requestCode) {
        this.fragment = null;
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    public void request(PermissionCallback callback) {
        this.callback = callback;
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity != null ? activity : fragment.requireContext(), p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            callback.onPermissionGranted();
        } else {
            showRational = shouldShowRational();
            if (activity != null) ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
            else fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || callback == null) return;
        List<String> granted = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
        }
        if (grantResults.length == 0) callback.onPermissionDenied(); // an interrupted request grants nothing
        else if (granted.size() == grantResults.length) callback.onPermissionGranted();
        else if (!showRational && !shouldShowRational()) callback.onPermissionDeniedBySystem();
        else if (!granted.isEmpty()) callback.onIndividualPermissionGranted(granted.toArray(new String[0]));
        else callback.onPermissionDenied();
    }

    private boolean shouldShowRational() {
        for (String p : permissions) {
            if (activity != null ? ActivityCompat.shouldShowRequestPermissionRationale(activity, p)
                    : fragment.shouldShowRequestPermissionRationale(p)) return true;
        }
        return false;
    }

    public interface PermissionCallback {
        void onPermissionGranted();

        void onIndividualPermissionGranted(String[] grantedPermission);

        void onPermissionDenied();

        void onPermissionDeniedBySystem();
    }
}
