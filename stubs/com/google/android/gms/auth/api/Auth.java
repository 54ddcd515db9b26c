// Stand-in for Google Play services sign-in: accounts come from the device's AccountManager through
// Android's account chooser, and the account this app last signed in with is remembered on the device.
package com.google.android.gms.auth.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Arrays;

public class Auth {
    /**
     * A string in this stub; in Google Play services it is an Api object that is passed to the
     * client builder's addApi.
     */
    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final Auth GoogleSignInApi = new Auth();

    private static final String TYPE = "com.google";
    private static final int SIGN_IN_REQUIRED = 4, SIGN_IN_CANCELLED = 12501;

    private GoogleApiClient signInClient;

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        OptionalPendingResult<GoogleSignInResult> pending = new OptionalPendingResult<>();
        client.whenConnected(() -> {
            String name = remembered(client).getString(TYPE, null);
            pending.setResult(name == null ? failure(SIGN_IN_REQUIRED, null) : signIn(client, name));
        });
        return pending;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        signInClient = client;
        return AccountManager.newChooseAccountIntent(null, null, new String[] {TYPE}, null, null, null, null);
    }

    /**
     * In this stub it signs in again through the client last given to getSignInIntent, so that
     * call must come first; Google Play services reads the account and status from the intent's
     * extras.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        return name == null ? failure(SIGN_IN_CANCELLED, null) : signIn(signInClient, name);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        PendingResult<Status> pending = new PendingResult<>();
        client.whenConnected(() -> {
            remembered(client).edit().remove(TYPE).apply();
            pending.setResult(new Status(0, null));
        });
        return pending;
    }

    private static GoogleSignInResult signIn(GoogleApiClient client, String name) {
        AccountManager accounts = AccountManager.get(client.context);
        Account account = new Account(name, TYPE);
        if (!Arrays.asList(accounts.getAccountsByType(TYPE)).contains(account)) {
            return failure(SIGN_IN_REQUIRED, new Intent(Settings.ACTION_ADD_ACCOUNT).putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] {TYPE}));
        }
        remembered(client).edit().putString(TYPE, name).apply();
        String clientId = client.options.clientId;
        return new GoogleSignInResult(new Status(0, null), new GoogleSignInAccount(name, accounts.getUserData(account, "displayName"),
                accounts.peekAuthToken(account, "id_token:" + clientId), accounts.peekAuthToken(account, "server_auth_code:" + clientId)));
    }

    private static GoogleSignInResult failure(int statusCode, Intent resolution) {
        return new GoogleSignInResult(new Status(statusCode, resolution), null);
    }

    private static SharedPreferences remembered(GoogleApiClient client) {
        return client.context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }
}
