// Stand-in for Google Play services: a client that connects asynchronously on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public final Context context;
    public GoogleSignInOptions options;
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean connecting, connected;

    private GoogleApiClient(Context context) { this.context = context; }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) { client = new GoogleApiClient(context); }

        public Builder addApi(Object api, GoogleSignInOptions options) { client.options = options; return this; }

        public GoogleApiClient build() { return client; }
    }

    public void connect() {
        connecting = true;
        // Succeeds on the next main-looper turn unless disconnect comes first; the real client
        // binds to Google Play services and can fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connecting) return;
            connected = true;
            waiting.forEach(Runnable::run);
            waiting.clear();
        });
    }

    public void disconnect() { connecting = connected = false; }

    public boolean isConnected() { return connected; }

    public void whenConnected(Runnable work) {
        if (connected) work.run();
        else waiting.add(work);
    }
}
