// Stand-in for Google Play services: only the client ID is kept.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public String clientId;

    public static class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        /**
         * from is ignored in this stub; Google Play services copies its settings.
         */
        public Builder(GoogleSignInOptions from) { }

        public Builder requestIdToken(String clientId) { options.clientId = clientId; return this; }

        public Builder requestServerAuthCode(String clientId) { options.clientId = clientId; return this; }

        public GoogleSignInOptions build() { return options; }
    }
}
