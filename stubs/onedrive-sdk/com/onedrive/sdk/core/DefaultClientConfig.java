/*
 * Stand-in for the OneDrive SDK for Android (com.onedrive.sdk), which no registry serves: only the
 * members that the app calls. Its sign-in succeeds at once with a new access token that the
 * stand-in server in stubs/server accepts.
 */
package com.onedrive.sdk.core;

import android.util.Log;

import com.onedrive.sdk.authentication.MSAAuthenticator;
import com.onedrive.sdk.logger.ILogger;
import com.onedrive.sdk.logger.LoggerLevel;

public abstract class DefaultClientConfig implements IClientConfig, ILogger {

    public static IClientConfig createWithAuthenticator(final MSAAuthenticator authenticator) {
        return new DefaultClientConfig() {
            @Override
            public MSAAuthenticator getAuthenticator() {
                return authenticator;
            }
        };
    }

    @Override
    public ILogger getLogger() {
        return this;
    }

    @Override
    public void setLoggingLevel(LoggerLevel level) {
        Log.d("OneDriveSdk", "logging level " + level);
    }
}
