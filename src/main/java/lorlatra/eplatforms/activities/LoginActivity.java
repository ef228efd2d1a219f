/*
 * Checks the e-mail and password on the device, then sends a password grant through
 * ApiUserLoginHelper.requestToken. On a 2xx reply saveTokens stores the tokens and returns the
 * access token, which is handed to CurrentlyLoggedInActivity. View changes in the callbacks go
 * through runOnUiThread, and showError both hides the progress bar and shows the dialog.
 */
package lorlatra.eplatforms.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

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
 * Signs the customer in with e-mail and password at the token endpoint, keeps the refresh token
 * and opens CurrentlyLoggedInActivity with the access token.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = LoginActivity.class.getName();

    EditText email_ET;
    EditText password_ET;
    CheckBox showPass_CB;
    ProgressBar login_progress;

    Activity activity;
    ApiUserLoginHelper apiUserLoginHelper = new ApiUserLoginHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        email_ET = findViewById(R.id.email_ET);
        password_ET = findViewById(R.id.password_ET);
        showPass_CB = findViewById(R.id.showPass_CB);
        login_progress = findViewById(R.id.login_progress);
        getSupportActionBar().hide();
    }

    public void onClick_btnLogin(View view) {
        Log.d(TAG, "start onClick_btnLogin");
        Utility.hide_keybord(activity);
        if (check_email_pass()) {
            send_login();
        }
    }

    /**
     * Checked shows the password as typed; unchecked masks it again.
     */
    public void onClick_showPass_CB(View view) {
        if (!showPass_CB.isChecked()) {
            password_ET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            password_ET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    public void onClick_forgot_password_TV(View view) {
        startActivity(new Intent(activity, ForgotPasswordActivity.class));
    }

    private void send_login() {
        login_progress.setVisibility(View.VISIBLE);
        // The username is trimmed as in check_email_pass, but the password is sent exactly as
        // typed, so leading or trailing spaces count.
        FormBody grant = new FormBody.Builder()
                .add("grant_type", "password")
                .add("username", email_ET.getText().toString().trim())
                .add("password", password_ET.getText().toString())
                .build();
        apiUserLoginHelper.requestToken(activity, grant, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                showError(getString(R.string.error_response));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read before the status check so that an error body can be logged too.
                String body = response.body().string();
                // Every non-2xx status, e.g. 400 or 401, ends in the same login error message.
                if (!response.isSuccessful()) {
                    Log.d(TAG, "error = " + body);
                    showError(getString(R.string.error_login));
                    return;
                }
                try {
                    // saveTokens throws JSONException when the body cannot be parsed as the
                    // expected token JSON, which leads to the generic error instead.
                    final String accessToken = apiUserLoginHelper.saveTokens(activity, body);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            login_progress.setVisibility(View.INVISIBLE);
                            Intent intent = new Intent(activity, CurrentlyLoggedInActivity.class);
                            intent.putExtra("access_token", accessToken);
                            // This screen is not finished, so Back from the logged-in screen
                            // returns here.
                            startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError(getString(R.string.error_something_wrong));
                }
            }
        });
    }

    private void showError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                login_progress.setVisibility(View.INVISIBLE);
                Utility.errorDialogShow(activity, message);
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: a bad e-mail gives an error dialog, an
     * empty password a message dialog. A password of only spaces passes, since only its length is
     * tested.
     */
    private boolean check_email_pass() {
        if (!Utility.isValidEmailAddress(email_ET.getText().toString().trim())) {
            Utility.errorDialogShow(activity, getString(R.string.error_email_invalid));
            return false;
        }
        if (password_ET.getText().toString().length() == 0) {
            Utility.massageDialogShow(activity, getString(R.string.msg_fill_all_fields));
            return false;
        }
        return true;
    }

    public void onClick_backClikMyToolbar(View view) {
        // The id check makes the handler close the screen only for that toolbar view.
        if (view.getId() == R.id.backClikMyToolbar) {
            finish();
        }
    }
}
