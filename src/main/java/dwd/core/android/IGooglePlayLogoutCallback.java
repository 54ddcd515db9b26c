/*
 * Reports one sign-out through a single method: whether it worked, a message and a status code.
 */
package dwd.core.android;

/**
 * Implemented by Unity's scripts to receive the result of a Google Play sign-out.
 */
public interface IGooglePlayLogoutCallback {
    void onResult(boolean success, String message, int statusCode);
}
