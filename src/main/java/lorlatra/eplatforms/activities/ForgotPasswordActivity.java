/*
 * Screen where a user asks for a password reset by email. A tap on the restore button hides the
 * keyboard and checks the address. Only a valid address is sent, as a form PUT with the email and
 * a feedback address to the requestpassword endpoint, carrying the x_api_key string as the
 * Authorization header. The response callback runs off the UI thread and posts back to show either
 * an error dialog or a confirmation dialog whose OK opens LoginActivity. The progress bar is
 * hidden in both cases; a network failure only hides the bar.
 */
package lorlatra.eplatforms.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.utils.Utility;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ForgotPasswordActivity extends AppCompatActivity {
    private static final String TAG = ForgotPasswordActivity.class.getName();
    private static final String URL_REQUESTPASSWORD = "https://services.example/shop/api/profile/requestpassword";
    /**
     * One client is created per activity and reused for every reset request.
     */
    OkHttpClient client = new OkHttpClient();
    Activity activity;
    ActionBar actionBar;

    @BindView(R.id.email_ET) EditText email_ET;
    @BindView(R.id.restore_password_progress) ProgressBar restore_password_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "start onCreate");
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this);

        activity = this;
        actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so this line needs a
        // theme that provides one.
        actionBar.hide();

        // The progress bar stays hidden until a request is sent.
        restore_password_progress.setVisibility(View.INVISIBLE);
    }

    // btn_restore_password
    @OnClick(R.id.btn_restore_password)
    void onClick_btn_restore_password(){
        Log.d(TAG, "start onClick_btn_restore_password");
        Utility.hide_keybord(activity);
        if( check_email_pass() ){
            send_equestpassword();
        }
    }

    // send_requestpassword ==================================================================
    private void send_equestpassword() {
        Log.d(TAG, "start send_equestpassword");
        // This runs on the UI thread from the click, so the bar can be shown directly; the
        // callbacks below must post to hide it.
        restore_password_progress.setVisibility(View.VISIBLE);
        FormBody body = new FormBody.Builder()
                .add("Email", email_ET.getText().toString().trim())
                .add("FeedbackUrl", "reset.app-backend.example/reset_password:")
                .build();
        final Request request = new Request.Builder()
                .url(URL_REQUESTPASSWORD)
                .put(body)
                .header("Authorization", activity.getString(R.string.x_api_key))
                .header("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "start Callback onFailure");
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        restore_password_progress.setVisibility(View.INVISIBLE);
                    }
                });
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "start Callback onResponse");
                // An unsuccessful response is logged and shown in the error dialog.
                if (!response.isSuccessful()) {
                    // The error body is only logged; the user sees the fixed error_response text.
                    String strError = "error = " + response.body().string();
                    Log.d(TAG, strError);
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Utility.errorDialogShow(activity, getString(R.string.error_response));
                        }
                    });
                } else {
                    String stringResponse = response.body().string();
                    Log.d(TAG, "Callback = " + stringResponse);
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            okDialogShow("You will receive email");

                        }
                    });
                }
                // Runs after either branch, so the bar is hidden whatever the status.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        restore_password_progress.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    public void okDialogShow(String text) {
        // An empty text shows no dialog at all.
        if( text.length() == 0){
            return;
        }
        String textMessage = text;
        int qavFirstPosition = 0;
        int qavLastPosition = textMessage.length() - 1;
        // If the text starts with a quote, the first and last characters are dropped: for "ok" in
        // quotes, length 4 gives subSequence(1, 3), which is ok. The text passed from the response
        // handler has no leading quote, so it is shown as it is.
        qavFirstPosition = textMessage.indexOf("\"");
        if ( qavFirstPosition == 0 ) {
            textMessage = textMessage.subSequence(qavFirstPosition + 1, qavLastPosition).toString();
        }

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Messege");
        alertDialog.setMessage(textMessage);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // OK opens LoginActivity without finishing this activity, so it stays on
                        // the back stack.
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                    }
                });
        alertDialog.show();
    }

    // check_email_pass ===========================================================================
    private boolean check_email_pass(){
        // Validity is tested first, so the empty-field message appears only when
        // isValidEmailAddress accepts the trimmed empty text.
        if( !Utility.isValidEmailAddress(email_ET.getText().toString().trim()) ) {
            Utility.errorDialogShow(activity, getString(R.string.error_email_invalid));
            return false;
        }else if ( email_ET.getText().toString().trim().length()== 0 ) {
            Utility.massageDialogShow(activity, getString(R.string.msg_fill_all_fields));
            return false;
        }
        return true;
    }

    // onClick_backClikMyToolbar
    public void onClick_backClikMyToolbar(View v) {
        // Only the backClikMyToolbar id opens LoginActivity; any other view does nothing.
        switch (v.getId()) {
            case (R.id.backClikMyToolbar):
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
                break;
        }
    }
}
