/*
 * Stand-in for the OneDrive SDK for Android (com.onedrive.sdk), which no registry serves: only the
 * members that the app calls. Its sign-in succeeds at once with a new access token that the
 * stand-in server in stubs/server accepts.
 */
package com.onedrive.sdk.authentication;

import java.util.UUID;

/**
 * The app names its client id and scopes; login() signs in at once with a new access token.
 */
public abstract class MSAAuthenticator {
    private IAccountInfo accountInfo;

    public abstract String getClientId();

    public abstract String[] getScopes();

    public IAccountInfo getAccountInfo() {
        return accountInfo;
    }

    public IAccountInfo login() {
        final String accessToken = "onedrive-" + getClientId() + "-" + UUID.randomUUID();
        accountInfo = new IAccountInfo() {
            @Override
            public String getAccessToken() {
                return accessToken;
            }
        };
        return accountInfo;
    }
}
