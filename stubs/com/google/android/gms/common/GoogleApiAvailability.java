// Stand-in for Google Play services: availability read from the device's package manager.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GoogleApiAvailability {
    private static final String SERVICES = "com.google.android.gms";

    public static GoogleApiAvailability getInstance() { return new GoogleApiAvailability(); }

    public int isGooglePlayServicesAvailable(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(SERVICES, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
        if (!info.applicationInfo.enabled) return ConnectionResult.SERVICE_DISABLED;
        // Any signature passes in this stub; Google Play services checks signatures against
        // Google's certificates.
        return info.signatures == null || info.signatures.length == 0 ? ConnectionResult.SERVICE_INVALID : ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        // Google Play services treats SERVICE_INVALID as user resolvable too; this stub does not.
        return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    public String getErrorString(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING ? "SERVICE_MISSING" : errorCode == ConnectionResult.SERVICE_DISABLED
                ? "SERVICE_DISABLED" : "SERVICE_INVALID";
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SERVICES));
        return new AlertDialog.Builder(activity).setMessage(getErrorString(errorCode))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivityForResult(store, requestCode))
                .create();
    }
}
