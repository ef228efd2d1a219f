/*
 * Stand-in for the OneDrive SDK for Android (com.onedrive.sdk), which no registry serves: only the
 * members that the app calls. Its sign-in succeeds at once with a new access token that the
 * stand-in server in stubs/server accepts.
 */
package com.onedrive.sdk.extensions;

import android.app.Activity;

import com.onedrive.sdk.authentication.MSAAuthenticator;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.IClientConfig;

public class OneDriveClient implements IOneDriveClient {
    private final MSAAuthenticator authenticator;

    private OneDriveClient(MSAAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public MSAAuthenticator getAuthenticator() {
        return authenticator;
    }

    public static class Builder {
        private IClientConfig config;

        public Builder fromConfig(IClientConfig config) {
            this.config = config;
            return this;
        }

        /**
         * Signs in and hands the client to the callback on the UI thread.
         */
        public void loginAndBuildClient(Activity activity, final ICallback<IOneDriveClient> callback) {
            config.getAuthenticator().login();
            final OneDriveClient client = new OneDriveClient(config.getAuthenticator());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.success(client);
                }
            });
        }
    }
}
