/*
 * Reports one sign-in: onSuccess with the account's four strings, or onError with a message and
 * status code.
 */
package dwd.core.android;

/**
 * Implemented by Unity's scripts to receive the result of a Google Play sign-in.
 */
public interface IGooglePlayLoginCallback {
    void onSuccess(String id, String displayName, String idToken, String authToken);

    void onError(String error, int statusCode);
}
