package lorlatra.eplatforms.utils;

import android.content.Context;

import lorlatra.eplatforms.R;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the customer's refresh token on the device and talks to the backend's token endpoint,
 * for sign-in (password grant) and for "Returning user" (refresh-token grant).
 */
public class ApiUserLoginHelper {

    private static final String URL_TOKEN = "https://services.example/app/token";
    private static final String PREFERENCES = "user_login";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";

    OkHttpClient client = new OkHttpClient();

    /**
     * Never null: "" when no token is stored.
     */
    public String getLocalRefreshToken(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_REFRESH_TOKEN, "");
    }

    public void deleteLocalRefreshToken(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(KEY_REFRESH_TOKEN).apply();
    }

    /**
     * Posts the grant (grant_type and its fields) to the token endpoint. The callback runs off the
     * UI thread.
     */
    public void requestToken(Context context, FormBody grant, Callback callback) {
        Request request = new Request.Builder()
                .url(URL_TOKEN)
                .post(grant)
                .header("X-ApiKey", context.getString(R.string.api_key))
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Stores the refresh token of a token answer, when it has one, and returns its access token.
     */
    public String saveTokens(Context context, String tokenAnswer) throws JSONException {
        JSONObject json = new JSONObject(tokenAnswer);
        String refreshToken = json.optString("refresh_token");
        if (refreshToken.length() > 0) {
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(KEY_REFRESH_TOKEN, refreshToken).apply();
        }
        return json.getString("access_token");
    }
}
