// Stand-in for Google Play services: a status code, with its resolving activity if any.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class Status {
    private final int statusCode;
    private final Intent resolution;

    public Status(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() { return statusCode; }

    /**
     * Always null in this stub; Google Play services returns the status's message.
     */
    public String getStatusMessage() { return null; }

    public boolean isSuccess() { return statusCode == 0; }

    public boolean hasResolution() { return resolution != null; }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(resolution, requestCode);
    }
}
