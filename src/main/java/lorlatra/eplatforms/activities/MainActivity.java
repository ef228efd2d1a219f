/*
 * Start screen whose buttons lead to the guest estimate flow, the returning-customer sign-in, the
 * dialer and the company video. ButterKnife binds the four views and the click methods after
 * setContentView. The returning-customer path shares ApiUserLoginHelper with LoginActivity: it
 * reads the stored refresh token, sends a refresh_token grant, saves the new tokens and opens
 * CurrentlyLoggedInActivity, or falls back to LoginActivity.
 */
package lorlatra.eplatforms.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.utils.ApiUserLoginHelper;
import lorlatra.eplatforms.utils.Utility;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Start screen: an estimate as a guest, the returning customer's sign-in, and the company's
 * telephone number and video.
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getName();

    @BindView(R.id.start_back_IV) ImageView start_back_IV;
    @BindView(R.id.btn_getAnEstimate) Button btn_getAnEstimate;
    @BindView(R.id.btn_returnUser) Button btn_returnUser;
    @BindView(R.id.get_user_profile_progress) ProgressBar get_user_profile_progress;

    Activity activity;
    ApiUserLoginHelper apiUserLoginHelper = new ApiUserLoginHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, since the bound views are looked up in the inflated layout;
        // before it the @BindView fields are null.
        ButterKnife.bind(this);
        activity = this;
        getSupportActionBar().hide();
    }

    @OnClick(R.id.btn_getAnEstimate)
    void onClick_btn_getAnEstimate() {
        startActivity(new Intent(activity, MyFragmentActivity.class));
    }

    /**
     * A stored refresh token is traded for a new access token. Without one, or when the server
     * refuses it, the customer signs in again.
     */
    @OnClick(R.id.btn_returnUser)
    void onClick_btn_returnUser() {
        Log.d(TAG, "start onClick_btn_returnUser");
        String refreshToken = apiUserLoginHelper.getLocalRefreshToken(activity);
        // An empty stored token goes straight to sign-in, with no request and no progress bar.
        if (refreshToken.length() == 0) {
            startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        get_user_profile_progress.setVisibility(View.VISIBLE);
        FormBody grant = new FormBody.Builder()
                .add("grant_type", "refresh_token")
                .add("refresh_token", refreshToken)
                .build();
        apiUserLoginHelper.requestToken(activity, grant, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        get_user_profile_progress.setVisibility(View.INVISIBLE);
                        Utility.errorDialogShow(activity, getString(R.string.error_response));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                // Sign-in is the default; it is replaced only when the reply is 2xx and saveTokens
                // parses it. So 401 leads to sign-in, 200 with unparseable JSON also leads to
                // sign-in, and 200 with valid tokens opens the logged-in screen.
                Intent intent = new Intent(activity, LoginActivity.class);
                if (response.isSuccessful()) {
                    try {
                        String accessToken = apiUserLoginHelper.saveTokens(activity, body);
                        intent = new Intent(activity, CurrentlyLoggedInActivity.class).putExtra("access_token", accessToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "error = " + body);
                }
                // A final copy is needed because intent is reassigned above and the Runnable can
                // only capture effectively final locals.
                final Intent next = intent;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        get_user_profile_progress.setVisibility(View.INVISIBLE);
                        startActivity(next);
                    }
                });
            }
        });
    }

    @OnClick(R.id.btn_TelephoneuUs)
    void onClick_btn_TelephoneuUs() {
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call, so no
        // call permission is needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.company_phone))));
    }

    @OnClick(R.id.btn_YouTubeVideo)
    void onClick_btn_YouTubeVideo() {
        // ACTION_VIEW leaves the choice of app for the link to the system.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.company_video))));
    }
}
