/*
 * Extends the Unity player activity with device queries and Google sign-in that Unity code can
 * call. Battery and low-storage state come from sticky broadcasts, and the OBB path is built from
 * external storage and the package name. Each sign-in path first calls assertGooglePlayServices,
 * which checks availability and keeps one connected GoogleApiClient for the current client id. A
 * login stores its callback in savedGooglePlayLoginCallback, and notifyLoginCallback answers it
 * once and then clears it. Interactive login goes from loginGooglePlay to the sign-in intent, then
 * to onActivityResult, and may pass through an error resolution that retries loginGooglePlay.
 */
package dwd.core.android;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.BatteryManager;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.facebook.device.yearclass.YearClass;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

public class MainActivity extends UnityPlayerActivity  {

    /**
     * Request codes passed to startActivityForResult, getErrorDialog and startResolutionForResult,
     * so onActivityResult can tell sign-in results from error-resolution results.
     */
    final int REQUEST_LOGIN = 1000001;
    final int ERROR_RESOLUTION = 1000002;

    /**
     * Shared by all sign-in calls; only assertGooglePlayServices creates, replaces or drops it.
     */
    GoogleApiClient googleApiClient;

    /**
     * Callback of the login in progress; null when no login is waiting for an answer.
     */
    IGooglePlayLoginCallback savedGooglePlayLoginCallback;
    /**
     * Client id the current googleApiClient was built with, also reused when a resolved error
     * retries login.
     */
    String clientId;

    /**
     * Reused filter; registering a null receiver with it returns the sticky battery intent without
     * registering anything.
     */
    IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    public boolean hasLowStorage() {
        IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
        // With a null receiver, registerReceiver only returns the current sticky broadcast, so a
        // non-null result means the low-storage broadcast is in effect.
        return registerReceiver(null, lowStorageFilter) != null;
    }

    public float getBatteryLevel() {
        Intent batteryStatus = registerReceiver(null, batteryFilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // The float cast avoids integer division; level 45 with scale 100 gives 0.45 rather than
        // 0.
        return level / (float)scale;
    }

    public boolean getIsCharging() {
        Intent batteryStatus = registerReceiver(null, batteryFilter);

        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery also counts as charging, so a plugged-in device at 100% reports true.
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public int getDeviceYear()
    {
        // Delegates to the YearClass library with the application context.
        return YearClass.get(getApplicationContext());
    }

    public String GetObbExpansionPath()
    {
        // The package name is appended after "/Android/obb/" under the external storage root.
        return Environment.getExternalStorageDirectory() + "/Android/obb/" + getPackageName();
    }

    public void CreateObbPath()
    {
        // Set up OBB directory.

        File obbFolder = new File(GetObbExpansionPath());

        // mkdirs creates missing parents and its result is ignored, so an existing folder causes
        // no error.
        obbFolder.mkdirs();
    }

    public void RefreshOBB() {
        Intent intent = new Intent(this, DummyActivity.class);
        startActivity(intent);
    }

    /**
     * Returns the availability code; googleApiClient is non-null afterwards only when this returns
     * SUCCESS.
     */
    public int assertGooglePlayServices(String clientId)
    {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        if(result == ConnectionResult.SUCCESS)
        {
            // Rebuilds when there is no client or the id changed; this.clientId is set whenever a
            // client is built, so the comparison only runs once it holds a value.
            if(googleApiClient == null || !this.clientId.equals(clientId))
            {
                this.clientId = clientId;

                if(googleApiClient != null)
                {
                    // The old client is disconnected before replacement so it is not left
                    // connected.
                    googleApiClient.disconnect();
                    googleApiClient = null;
                }

                // Both the ID token and the server auth code are requested for the same id, and
                // both reach onSuccess.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(clientId)
                        .requestServerAuthCode(clientId)
                        .build();

                googleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();

                googleApiClient.connect();
            }
        }
        else
        {
            if(GoogleApiAvailability.getInstance().isUserResolvableError(result))
            {
                // The dialog's outcome returns to onActivityResult under ERROR_RESOLUTION.
                GoogleApiAvailability.getInstance().getErrorDialog(this, result, ERROR_RESOLUTION).show();
            }

            // Dropping the client means the next successful check builds a fresh one.
            if(googleApiClient != null)
            {
                googleApiClient.disconnect();
                googleApiClient = null;
            }
        }

        return result;
    }

    public void silentLoginGooglePlay(final IGooglePlayLoginCallback googlePlayLoginCallback, String clientId)
    {
        if(googlePlayLoginCallback == null)
        {
            throw new IllegalArgumentException("googlePlayLoginCallback");
        }

        // Stored before the availability check so the failure branch can answer it.
        savedGooglePlayLoginCallback = googlePlayLoginCallback;

        int result = assertGooglePlayServices(clientId);

        if(result == ConnectionResult.SUCCESS)
        {
            OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
            // isDone is true when a sign-in result is already available, so the callback is
            // answered synchronously.
            if (pendingResult.isDone())
            {
                // There's immediate result available.
                notifyLoginCallback(pendingResult.get());
            } else
            {
                // There's no immediate result ready, waits for the async callback.
                pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                    @Override
                    public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                        notifyLoginCallback(googleSignInResult);
                    }
                });
            }
        }
        else
        {
            // Reports the fixed code 4 rather than the availability result.
            notifyLoginCallback("Google Play services missing", 4);
        }
    }
    
    public void loginGooglePlay(final IGooglePlayLoginCallback googlePlayLoginCallback, String clientId)
    {
        if(googlePlayLoginCallback == null)
        {
            throw new IllegalArgumentException("googlePlayLoginCallback");
        }

        savedGooglePlayLoginCallback = googlePlayLoginCallback;

        int result = assertGooglePlayServices(clientId);

        if(result == ConnectionResult.SUCCESS)
        {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            // The outcome arrives in onActivityResult under REQUEST_LOGIN.
            startActivityForResult(signInIntent, REQUEST_LOGIN);
        }
        else if(!GoogleApiAvailability.getInstance().isUserResolvableError(result))
        {
            // Errors the user cannot resolve are answered at once with the platform's error text
            // and availability code.
            notifyLoginCallback(GoogleApiAvailability.getInstance().getErrorString(result), result);
        }
        else
        {
            // On a user-resolvable error, the callback and clientId wait for the dialog's result.
            this.clientId = clientId;
        }
    }

    /**
     * The callback runs only after a sign-out is issued; when services are unavailable this
     * returns without calling it.
     */
    public void logoutGooglePlay(final IGooglePlayLogoutCallback callback, String clientId)
    {
        int result = assertGooglePlayServices(clientId);

        if(result == ConnectionResult.SUCCESS)
        {
            PendingResult<Status> pendingResult = Auth.GoogleSignInApi.signOut(googleApiClient);
            pendingResult.setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    String message = status.getStatusMessage();
                    boolean success = status.isSuccess();

                    // A null status message is passed as an empty string.
                    callback.onResult(success, message != null ? message : "", status.getStatusCode());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_LOGIN)
        {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // Successes and failures without a resolution are reported directly; only resolvable
            // failures go on to resolution.
            if(result.isSuccess() || !result.getStatus().hasResolution())
            {
                notifyLoginCallback(result);
            }
            else
            {
                Status status = result.getStatus();
                if(status.hasResolution())
                {
                    try
                    {
                        // The resolution's outcome returns under ERROR_RESOLUTION.
                        status.startResolutionForResult(this, ERROR_RESOLUTION);
                    }
                    catch (IntentSender.SendIntentException e)
                    {
                        notifyLoginCallback("Unable to start resolution", status.getStatusCode());
                    }
                }
            }
        }
        else if(requestCode == ERROR_RESOLUTION && savedGooglePlayLoginCallback != null)
        {
            // Ignored once the callback is answered, as after silent login's failure.
            if(resultCode == RESULT_OK)
            {
                // Retries the whole interactive login, which runs the availability check again
                // with the saved client id.
                loginGooglePlay(savedGooglePlayLoginCallback, clientId);
            }
            else
            {
                // The activity result code, such as a cancel, is passed as the status code.
                notifyLoginCallback("Unable to resolve error", resultCode);
            }
        }
    }

    /**
     * Expects savedGooglePlayLoginCallback to be non-null; maps a sign-in result to onSuccess or
     * onError.
     */
    void notifyLoginCallback(GoogleSignInResult result)
    {
        if(result.isSuccess())
        {
            GoogleSignInAccount account = result.getSignInAccount();

            if(account != null)
            {
                String id = account.getId();
                String displayName = account.getDisplayName();
                String idToken = account.getIdToken();
                String authToken = account.getServerAuthCode();

                // A missing display name becomes an empty string and a missing server auth code
                // becomes the literal "Null"; the ID token is passed unchanged.
                savedGooglePlayLoginCallback.onSuccess(id, displayName != null ? displayName : "", idToken, authToken != null ? authToken : "Null");
            }
            else
            {
                savedGooglePlayLoginCallback.onError("GoogleSignInAccount is null", result.getStatus().getStatusCode());
            }
        }
        else
        {
            savedGooglePlayLoginCallback.onError("Error without resolution", result.getStatus().getStatusCode());
        }

        // Clearing marks the login as answered, so later ERROR_RESOLUTION results are ignored.
        savedGooglePlayLoginCallback = null;
    }

    /**
     * Used for failures that have no GoogleSignInResult, with a message and code chosen by the
     * caller.
     */
    void notifyLoginCallback(String error, int statusCode)
    {
        savedGooglePlayLoginCallback.onError(error, statusCode);
        savedGooglePlayLoginCallback = null;
    }
}
