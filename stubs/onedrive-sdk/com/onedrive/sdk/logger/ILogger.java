/*
 * Stand-in for the OneDrive SDK for Android (com.onedrive.sdk), which no registry serves: only the
 * members that the app calls. Its sign-in succeeds at once with a new access token that the
 * stand-in server in stubs/server accepts.
 */
package com.onedrive.sdk.logger;

public interface ILogger {
    void setLoggingLevel(LoggerLevel level);
}
