/*
 * Screen that fetches the customer's profile with the access token passed in the intent, then
 * shows the name and email. onCreate clears the labels, shows the progress bar and starts an
 * asynchronous GET. A 2xx reply is parsed into a UserProfileModel that also carries the access
 * token and the locally stored refresh token. The continue button hands that model to
 * MyFragmentActivity, but only once it exists; log out deletes the local refresh token and opens
 * LoginActivity. Network callbacks run off the main thread, so all view updates go through
 * runOnUiThread.
 */
package lorlatra.eplatforms.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.model.UserProfileModel;
import lorlatra.eplatforms.utils.ApiUserLoginHelper;
import lorlatra.eplatforms.utils.Utility;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class CurrentlyLoggedInActivity extends AppCompatActivity {
    @BindView(R.id.text_user_name_TV) TextView text_user_name_TV;
    @BindView(R.id.text_user_email_TV) TextView text_user_email_TV;
    @BindView(R.id.refresh_token_progress) ProgressBar refresh_token_progress;

    private static final String TAG = CurrentlyLoggedInActivity.class.getName();
    Activity activity;
    ActionBar actionBar;
    /**
     * Null until a profile reply parses; it is written on the OkHttp worker thread and read by the
     * continue handler.
     */
    UserProfileModel userProfileModel;
    /**
     * Taken from the "access_token" extra; it is sent as the bearer token and copied into the
     * profile model.
     */
    String access_token;

    private static final String URL_GET_PROFILE = "https://services.vendor.example/app/api/profile";
    OkHttpClient client = new OkHttpClient();
    ApiUserLoginHelper apiUserLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currently_logged_in);
        ButterKnife.bind(this);
        Log.d(TAG,"start onCreate");
        activity = this;
        actionBar = getSupportActionBar();
        actionBar.hide();

        // The labels start empty and the spinner visible, so the user sees a loading state until a
        // callback finishes.
        text_user_name_TV.setText("");
        text_user_email_TV.setText("");
        refresh_token_progress.setVisibility(View.VISIBLE);

        apiUserLoginHelper = new ApiUserLoginHelper();

        // ----- get access token from the intent
        Intent intent = getIntent();
        // The profile request is started only here; if intent is null nothing is fetched and the
        // progress bar stays shown.
        if (intent != null) {
            access_token = intent.getStringExtra("access_token");
            Log.d(TAG, "access_token present = " + (access_token != null));
            getUserProfile();

        }

    }

    @OnClick(R.id.btn_continue)
    void onClick_btn_continue() {
        Log.d(TAG, "start onClick_btn_continue");
        // Before the profile has arrived, or after its request failed, there is nothing to hand on.
        if (userProfileModel == null) {
            return;
        }
        Intent intent = new Intent(this, MyFragmentActivity.class);
        // Parcels.wrap makes the model parcelable; the next screen unwraps it under the same key.
        intent.putExtra("userProfileModel",Parcels.wrap(userProfileModel));
        startActivity(intent);
    }

    @OnClick(R.id.btn_log_out)
    void onClick_btn_log_out() {
        Log.d(TAG, "start onClick_btn_log_out");
        // Clears the locally stored refresh token and then starts LoginActivity; this screen
        // itself is not finished.
        apiUserLoginHelper.deleteLocalRefreshToken(this);
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * pobiera z serwera profil ( Imie, Nazwisko, E-mail ) dla AccessToken
     */
    private void getUserProfile() {
        Log.d(TAG, "start getUserProfile");

        //-----------------------------------------------------------------------------------------------------------------------
        Request request = new Request.Builder()
                .url(URL_GET_PROFILE)
                .header("Authorization", "Bearer " + access_token)
                .header("X-ApiKey", activity.getString(R.string.api_key))
                .build();

        client.newCall(request).enqueue(new Callback() {
            // In case of call receives no response at all, for example, when network connection problems occur
            // if the wrong web adress is used
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d(TAG, "start Callback onFailure");
                e.printStackTrace();
                // On a transport failure the error dialog is shown and the spinner hidden, and
                // userProfileModel stays as it was.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utility.errorDialogShow(activity,getString(R.string.error_response));
                        refresh_token_progress.setVisibility(View.INVISIBLE);
                    }
                });
            }

            // If a response was received from the server, it can still be treated just like an error.
            // method successful() returns true if the error code is 2xx. If it shows 4xx (here, 400: bad request) , then we get the error message of the API from response.body()
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Log.d(TAG, "start Callback onResponse");
                // Any code outside 200 to 299 logs the body and shows the generic error_response
                // dialog.
                if (!response.isSuccessful()) {
                    final String message = "error = " + response.body().string();
                    Log.d(TAG, message);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.errorDialogShow(activity,getString(R.string.error_response));
                            refresh_token_progress.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    String body = response.body().string();
                    Log.d(TAG,"Callback = " + body);

                    try {

                        // Every getter parses the body afresh, and a missing key or wrong type
                        // throws JSONException into the catch. A reply without "Company", for
                        // example, shows error_something_wrong and leaves userProfileModel
                        // unassigned, because the model is built only after all seven reads
                        // succeed.
                        int mCustomerId = new JSONObject(body).getInt("CustomerId");
                        String mTitle = new JSONObject(body).getString("Title");
                        String mFirstName = new JSONObject(body).getString("FirstName");
                        String mSurname = new JSONObject(body).getString("Surname");
                        String mContactTelephoneNumber = new JSONObject(body).getString("ContactTelephoneNumber");
                        String mEmailAddress = new JSONObject(body).getString("EmailAddress");
                        String mCompany = new JSONObject(body).getString("Company");


                        // The refresh token comes from local storage rather than from the reply,
                        // and it is bundled in so that later screens get both tokens.
                        userProfileModel = new UserProfileModel(mCustomerId,mTitle,mFirstName,mSurname ,
                                mContactTelephoneNumber,mEmailAddress,mCompany,access_token,apiUserLoginHelper.getLocalRefreshToken(activity));

                        // Called on the worker thread; the method posts its own view updates to
                        // the UI thread.
                        getUserProfile_true(mFirstName,mSurname,mEmailAddress);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refresh_token_progress.setVisibility(View.INVISIBLE);
                                Utility.errorDialogShow(activity,getString(R.string.error_something_wrong));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * dziala jezeli bedzie ok profil
     * @param mFirstName
     * @param mSurname
     * @param mEmailAddress
     */
    private void getUserProfile_true(final String mFirstName, final String mSurname, final String mEmailAddress) {

        // Each part is trimmed before joining; for example, " Ann " and "Lee " display as "Ann
        // Lee".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                text_user_name_TV.setText( mFirstName.trim() + " " + mSurname.trim() );
                text_user_email_TV.setText( mEmailAddress.trim() );
                refresh_token_progress.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * klikniecie na Toolbarze
     * */
    public void onClick_backClikMyToolbar(View view) {
        // Only the backClikMyToolbar id closes this screen; other ids are ignored.
        switch (view.getId()) {
            case R.id.backClikMyToolbar:
                finish();
                break;
            default:
                break;
        }
    }
}
