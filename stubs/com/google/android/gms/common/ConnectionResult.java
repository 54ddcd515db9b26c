// Stand-in for Google Play services: availability codes.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0, SERVICE_MISSING = 1, SERVICE_DISABLED = 3, SERVICE_INVALID = 9;
}
