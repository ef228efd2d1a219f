/*
 * Robolectric tests that drive the start, sign-in, signed-in, forgot-password and new-password
 * screens against the server that TestSupport.startServer brings up before each test. Network
 * answers arrive on background threads, so the tests wait with waitUntil for a dialog message or a
 * started activity instead of asserting at once. ApiUserLoginHelper is used directly to plant or
 * read the stored refresh token, because it uses the same preferences as the screens. The
 * password-reset test changes the shared account's password and then sets it back, because the
 * other tests sign in with PASSWORD.
 */
package lorlatra.eplatforms;

import static lorlatra.eplatforms.TestSupport.EMAIL;
import static lorlatra.eplatforms.TestSupport.PASSWORD;
import static lorlatra.eplatforms.TestSupport.click;
import static lorlatra.eplatforms.TestSupport.dialogMessage;
import static lorlatra.eplatforms.TestSupport.tokens;
import static lorlatra.eplatforms.TestSupport.type;
import static lorlatra.eplatforms.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;


import java.util.List;

import lorlatra.eplatforms.activities.CurrentlyLoggedInActivity;
import lorlatra.eplatforms.activities.ForgotPasswordActivity;
import lorlatra.eplatforms.activities.LoginActivity;
import lorlatra.eplatforms.activities.MainActivity;
import lorlatra.eplatforms.activities.MyFragmentActivity;
import lorlatra.eplatforms.activities.NewPasswordFromEmailActivity;
import lorlatra.eplatforms.model.UserProfileModel;
import lorlatra.eplatforms.utils.ApiUserLoginHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * The start screen, sign in, the signed-in screen, forgot and new password.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The application context; its preferences are the ones the activities read and write.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final ApiUserLoginHelper helper = new ApiUserLoginHelper();

    @Before
    public void server() {
        TestSupport.startServer();
    }

    /**
     * Waits until the activity has started another one, then takes that intent off the queue, so
     * consecutive calls see consecutive launches in order.
     */
    private static Intent started(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startScreenButtons() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Each click is followed by started, which consumes that launch before the next button is
        // tried.
        click(activity.findViewById(R.id.btn_getAnEstimate));
        assertEquals(MyFragmentActivity.class.getName(), started(activity).getComponent().getClassName());
        click(activity.findViewById(R.id.btn_TelephoneuUs));
        Intent dial = started(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Only the scheme is checked, not the number dialled.
        assertEquals("tel", dial.getData().getScheme());
        click(activity.findViewById(R.id.btn_YouTubeVideo));
        assertEquals(Intent.ACTION_VIEW, started(activity).getAction());
        // No refresh token stored: the customer signs in.
        click(activity.findViewById(R.id.btn_returnUser));
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void returningUserTradesTheStoredRefreshToken() throws Exception {
        // A real refresh token is obtained from the server with the account password. The access
        // token saved beside it is a dummy, because Returning user only uses the refresh token.
        String refreshToken = tokens(PASSWORD).getString("refresh_token");
        helper.saveTokens(app, new JSONObject().put("access_token", "old").put("refresh_token", refreshToken).toString());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        click(activity.findViewById(R.id.btn_returnUser));
        Intent next = started(activity);
        assertEquals(CurrentlyLoggedInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("access_token").length() > 0);
        // The stored token changed: the refresh answer carried a new refresh token, and saveTokens
        // replaced the old one.
        assertNotEquals(refreshToken, helper.getLocalRefreshToken(app));

        // The server refuses the used token: sign in again.
        helper.saveTokens(app, new JSONObject().put("access_token", "old").put("refresh_token", refreshToken).toString());
        click(activity.findViewById(R.id.btn_returnUser));
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void signIn() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity.getWindow().getDecorView(), R.id.email_ET, EMAIL);
        // A wrong password must produce the login error dialog instead of a launch.
        type(activity.getWindow().getDecorView(), R.id.password_ET, "wrong-password");
        click(activity.findViewById(R.id.btnLogin));
        waitUntil(() -> app.getString(R.string.error_login).equals(dialogMessage()));

        // Same screen, now with the right password: success opens the signed-in screen and stores
        // a refresh token.
        type(activity.getWindow().getDecorView(), R.id.password_ET, PASSWORD);
        click(activity.findViewById(R.id.btnLogin));
        Intent next = started(activity);
        assertEquals(CurrentlyLoggedInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("access_token").length() > 0);
        assertTrue(helper.getLocalRefreshToken(app).length() > 0);

        click(activity.findViewById(R.id.forgot_password_TV));
        assertEquals(ForgotPasswordActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void signedInScreenShowsTheProfileContinuesAndLogsOut() throws Exception {
        // The tokens come straight from the server, so the screen gets a valid access token and a
        // refresh token is stored for the logout check.
        JSONObject tokens = tokens(PASSWORD);
        helper.saveTokens(app, tokens.toString());
        Intent intent = new Intent(app, CurrentlyLoggedInActivity.class).putExtra("access_token", tokens.getString("access_token"));
        CurrentlyLoggedInActivity activity = Robolectric.buildActivity(CurrentlyLoggedInActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.text_user_name_TV);
        // The profile is fetched after the screen starts, so the test waits until the name is
        // filled.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("Jane Doe", name.getText().toString());
        assertEquals(EMAIL, ((TextView) activity.findViewById(R.id.text_user_email_TV)).getText().toString());

        click(activity.findViewById(R.id.btn_continue));
        Intent form = started(activity);
        assertEquals(MyFragmentActivity.class.getName(), form.getComponent().getClassName());
        // The form receives the profile wrapped with Parcels, carrying the same access token the
        // screen was started with.
        UserProfileModel profile = Parcels.unwrap(form.getParcelableExtra("userProfileModel"));
        assertEquals("Mrs", profile.getmTitle());
        assertEquals(tokens.getString("access_token"), profile.getmAccessToken());

        click(activity.findViewById(R.id.btn_log_out));
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
        // Logging out removes the stored token, which the helper then reports as the empty string.
        assertEquals("", helper.getLocalRefreshToken(app));
    }

    @Test
    public void continueWaitsForAProfile() {
        // An access token that the server refuses leaves the screen without a profile.
        Intent intent = new Intent(app, CurrentlyLoggedInActivity.class).putExtra("access_token", "expired");
        CurrentlyLoggedInActivity activity = Robolectric.buildActivity(CurrentlyLoggedInActivity.class, intent).setup().get();
        waitUntil(() -> app.getString(R.string.error_response).equals(dialogMessage()));
        click(activity.findViewById(R.id.btn_continue));
        // Without a profile, Continue launches nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void passwordScreensTellWhenTheServerRefuses() {
        ForgotPasswordActivity forgot = Robolectric.setupActivity(ForgotPasswordActivity.class);
        // The server refuses a reset for this address, so the screen shows the response error.
        type(forgot.getWindow().getDecorView(), R.id.email_ET, "someone.else@example.com");
        click(forgot.findViewById(R.id.btn_restore_password));
        waitUntil(() -> app.getString(R.string.error_response).equals(dialogMessage()));
        // Dismissed so that the next wait concerns the dialog of the new-password screen.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The server does not accept the token part of this link, so setting the password fails.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://reset.app-backend.example/reset_password:no-such-token"));
        NewPasswordFromEmailActivity screen = Robolectric.buildActivity(NewPasswordFromEmailActivity.class, link).setup().get();
        type(screen.getWindow().getDecorView(), R.id.email_ET, EMAIL);
        type(screen.getWindow().getDecorView(), R.id.new_password_ET, "changed99");
        click(screen.findViewById(R.id.btnLogin));
        waitUntil(() -> app.getString(R.string.error_response).equals(dialogMessage()));
    }

    @Test
    public void forgotPasswordRejectsAnInvalidEmail() {
        // Outbox size before the attempt; the same size afterwards shows that no mail was sent.
        int mailed = StandInServer.outbox().size();
        ForgotPasswordActivity activity = Robolectric.setupActivity(ForgotPasswordActivity.class);
        type(activity.getWindow().getDecorView(), R.id.email_ET, "jane.doe@");
        click(activity.findViewById(R.id.btn_restore_password));
        // Checked without waiting, because the format check rejects the address before any request
        // is made.
        assertEquals(app.getString(R.string.error_email_invalid), dialogMessage());
        assertEquals(mailed, StandInServer.outbox().size());
    }

    @Test
    public void mailedLinkOpensNewPasswordScreenThatSetsThePassword() throws Exception {
        // After the reset, the new password yields tokens and the old one yields an error answer.
        // The last step restores PASSWORD so that the other tests can still sign in.
        resetPasswordTo("changed99");
        assertTrue(tokens("changed99").has("access_token"));
        assertTrue(tokens(PASSWORD).has("error"));
        resetPasswordTo(PASSWORD);
    }

    /**
     * Runs the whole flow: request a mail, take the newest link from the outbox, and set the
     * password on the screen that the link opens.
     */
    private void resetPasswordTo(String password) {
        ForgotPasswordActivity forgot = Robolectric.setupActivity(ForgotPasswordActivity.class);
        type(forgot.getWindow().getDecorView(), R.id.email_ET, EMAIL);
        click(forgot.findViewById(R.id.btn_restore_password));
        waitUntil(() -> "You will receive email".equals(dialogMessage()));
        List<String> outbox = StandInServer.outbox();
        // The last outbox entry is the link from the mail just sent. The BROWSABLE category is
        // added, as a browser would add it, for the resolve check.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(outbox.get(outbox.size() - 1)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the manifest routes the mailed link to NewPasswordFromEmailActivity.
        assertEquals(NewPasswordFromEmailActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        // The screen is started with the link intent itself, as the system would deliver it.
        NewPasswordFromEmailActivity screen = Robolectric.buildActivity(NewPasswordFromEmailActivity.class, link).setup().get();
        type(screen.getWindow().getDecorView(), R.id.email_ET, EMAIL);
        type(screen.getWindow().getDecorView(), R.id.new_password_ET, password);
        click(screen.findViewById(R.id.btnLogin));
        waitUntil(() -> "Password changed successfully!".equals(dialogMessage()));
    }
}
