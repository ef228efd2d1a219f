/*
 * Lets a user set a new password after opening a reset link. onCreate cuts the token out of the
 * link URI. The button checks the email and the new password, and a form-encoded PUT then carries
 * token, password and email to the reset endpoint. The OkHttp callbacks run off the UI thread, so
 * every view change and dialog they cause is posted with runOnUiThread. mToken is written in
 * onCreate and read when the request is built, so a send always uses whatever onCreate left there.
 */
package lorlatra.eplatforms.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NewPasswordFromEmailActivity extends AppCompatActivity {

    private static final String TAG = NewPasswordFromEmailActivity.class.getName();

    private static final String URL_PROFILE_RESETPASSWORD = "https://services.app-backend.example/app/api/profile/resetpassword";

    Activity activity;
    ActionBar actionBar;

    @BindView(R.id.email_ET)
    EditText email_ET;
    @BindView(R.id.new_password_ET)
    EditText new_password_ET;
    @BindView(R.id.showPass_CB)
    CheckBox showPass_CB;
    @BindView(R.id.refresh_save_password)
    ProgressBar refresh_save_password;

    /**
     * One OkHttpClient per activity instance, reused for every send from this screen.
     */
    ApiUserLoginHelper apiUserLoginHelper = new ApiUserLoginHelper();

    OkHttpClient client = new OkHttpClient();
    String mInUrl;
    /**
     * Reset token cut from the opening link. It stays empty when extraction throws, and is then
     * sent empty.
     */
    String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "start onCreate");
        setContentView(R.layout.activity_new_password_from_email);
        ButterKnife.bind(this);
        activity = this;
        actionBar = getSupportActionBar();
        actionBar.hide();
        // The spinner stays hidden until a request is sent.
        refresh_save_password.setVisibility(View.INVISIBLE);

        apiUserLoginHelper.deleteLocalRefreshToken(this);

        // getData returns the URI that started the activity. Without one, data is null and
        // data.toString() throws inside the try, so the catch shows the exception text and mToken
        // keeps its empty value.
        final Uri data = getIntent().getData();

        mToken = "";
        try {
            // Every occurrence of the fixed reset-link prefix is removed, and surrounding
            // whitespace is trimmed. A URI without that prefix passes through whole, so the token
            // becomes the full URI text.
            mToken = data.toString().replace("http://reset.app-backend.example/reset_password:","");
            mToken = mToken.trim();

        } catch (Exception e) {
            e.printStackTrace();
            Utility.errorDialogShow(activity, e.toString()); }

    }

    @OnClick(R.id.btnLogin)
    void onClick_btnLogin() {
        Log.d(TAG, "start onClick_btnLogin");

        // Nothing is sent unless check_email_pass passes, and check_email_pass shows its own
        // dialog when it fails.
        Utility.hide_keybord(activity);
        if (check_email_pass()) {
            send_Request_password();
        }
    }

    @OnClick(R.id.showPass_CB)
    void onClick_showPass_CB() {
        Log.d(TAG, "start onClick_showPass_CB");
        // The check state read here is the state after the tap: an unchecked box masks the field
        // and a checked box shows plain text.
        if (!showPass_CB.isChecked()) {
            // hide password
            new_password_ET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            // show password
            new_password_ET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        }
    }




    private void send_Request_password() {
        Log.d(TAG, "start send_Request_password");

        // Both callbacks hide the spinner again: onFailure directly, and onResponse after either
        // branch.
        refresh_save_password.setVisibility(View.VISIBLE);
        // The password is trimmed, the same value whose length validation checked. The email is
        // sent as typed, without trimming.
        FormBody formBody = new FormBody.Builder()
                .add("Token", mToken)
                .add("NewPassword", new_password_ET.getText().toString().trim())
                .add("Email", email_ET.getText().toString())
                .build();
        // PUT carrying the x_api_key string resource as the Authorization value.
        Request request = new Request.Builder()
                .url(URL_PROFILE_RESETPASSWORD)
                .put(formBody)
                .header("Authorization", activity.getString(R.string.x_api_key))
                .header("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                .build();

        // enqueue returns at once. Both callbacks arrive on an OkHttp worker thread, not the UI
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d(TAG, "start Callback onFailure");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh_save_password.setVisibility(View.INVISIBLE);
                        Utility.errorDialogShow(activity, getString(R.string.error_response));
                    }
                });

                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Log.d(TAG, "start Callback onResponse");
                // A non-success status is logged and shown in the error dialog.
                if (!response.isSuccessful()) {
                    // The server text is only logged. The user sees the generic error_response
                    // message.
                    String returnedErrors = "error = " + response.body().string();
                    Log.e(TAG, returnedErrors);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.errorDialogShow(activity, getString(R.string.error_response));
                        }
                    });
                } else {
                    // Any successful status counts as a changed password. The body is only logged
                    // and never parsed.
                    final String returnedStatus = response.body().string();
                    Log.e(TAG, "Callback = " + returnedStatus);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            okDialogShow("Password changed successfully!");
                        }
                    });

                }
                // Runs after either branch, and is posted after the dialog, so the spinner hides
                // once the answer has been handled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh_save_password.setVisibility(View.INVISIBLE);
                    }
                });

            }
        });
    }

    // show dialog with text msg
    public void okDialogShow(final String s) {
        // Empty text shows nothing. Text opening with a double quote has its first and last
        // characters cut, so "\"Saved\"" becomes "Saved". The call in this class passes unquoted
        // text, which is shown as is.
        if (s.length() == 0) { return; }
        String resultDialog = s;
        if (s.indexOf("\"") == 0) { resultDialog = s.subSequence(1, s.length() - 1).toString(); }

        AlertDialog alertDialog = new AlertDialog.Builder(NewPasswordFromEmailActivity.this).create();
        alertDialog.setTitle("Messege");
        alertDialog.setMessage(resultDialog);
        // OK dismisses the dialog and starts MainActivity. This activity is not finished and stays
        // in the back stack.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(activity, MainActivity.class);
                        startActivity(intent);
                    }
                });
        alertDialog.show();
    }

    /**
     * The checks run in order and stop at the first failure, each with its own dialog: email
     * format on the trimmed text, then an empty email, then a trimmed password shorter than 6
     * characters. For example, "abc12" (length 5) is refused and "abc123" passes.
     */
    private boolean check_email_pass() {
        if (!Utility.isValidEmailAddress(email_ET.getText().toString().trim())) {
            Utility.errorDialogShow(activity, getString(R.string.error_email_invalid));
            return false;
        }
        if (email_ET.getText().toString().trim().length() == 0) {
            Utility.massageDialogShow(activity, getString(R.string.msg_fill_all_fields));
            return false;
        }
        if (String.valueOf(new_password_ET.getText()).trim().length() < 6) {
            Utility.massageDialogShow(activity, getString(R.string.msg_minimal_length_password));
            return false;
        }
        return true;
    }

    /**
     * Starts MainActivity only for the view whose id is backClikMyToolbar; any other view does
     * nothing. The binding class does not attach this method.
     */
    public void onClick_backClikMyToolbar(View view) {
        switch (view.getId()) {
            case R.id.backClikMyToolbar:
                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
                break;
        }
    }
}
