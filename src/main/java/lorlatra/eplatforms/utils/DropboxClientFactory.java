package lorlatra.eplatforms.utils;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

/**
 * Keeps the one Dropbox client of the app, made for the first access token it is given.
 */
public class DropboxClientFactory {

    private static DbxClientV2 sDbxClient;

    public static void init(String accessToken) {
        if (sDbxClient == null) {
            sDbxClient = new DbxClientV2(DbxRequestConfig.newBuilder("lorlatra-eplatforms").build(), accessToken);
        }
    }
}
