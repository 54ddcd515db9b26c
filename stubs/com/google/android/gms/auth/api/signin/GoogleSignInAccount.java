// Stand-in for Google Play services.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id, displayName, idToken, serverAuthCode;

    /**
     * Unlike Play services, which creates accounts through static factories, this stub has a
     * public constructor.
     */
    public GoogleSignInAccount(String id, String displayName, String idToken, String serverAuthCode) {
        this.id = id;
        this.displayName = displayName;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() { return id; }

    public String getDisplayName() { return displayName; }

    public String getIdToken() { return idToken; }

    public String getServerAuthCode() { return serverAuthCode; }
}
