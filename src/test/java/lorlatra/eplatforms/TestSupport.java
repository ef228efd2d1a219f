package lorlatra.eplatforms;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import lorlatra.eplatforms.activities.CurrentlyLoggedInActivity;
import lorlatra.eplatforms.utils.ApiUserLoginHelper;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * Shared steps of the tests: the stand-in server, waiting for answers that reach the UI through the
 * main looper, and filling the form the way a user does.
 */
public class TestSupport {

    public static final String EMAIL = "jane.doe@example.com";
    public static final String PASSWORD = "secret12";

    /**
     * Called before each test: Robolectric installs Conscrypt, which the server's TLS must use, only then.
     */
    public static void startServer() {
        StandInServer.start();
    }

    /**
     * Runs the main looper until the condition holds; background calls keep going meanwhile.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays a view tree out at phone size, so that lists make their rows.
     */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void choose(View root, int includeId, int position) {
        ((Spinner) root.findViewById(includeId).findViewById(R.id.spinner1)).setSelection(position);
    }

    /**
     * Signs the seeded customer in at the token endpoint: access_token and refresh_token.
     */
    public static JSONObject tokens(String password) throws Exception {
        Request request = new Request.Builder()
                .url("https://services.example/app/token")
                .header("X-ApiKey", "standin-api-key")
                .post(new FormBody.Builder().add("grant_type", "password").add("username", EMAIL).add("password", password).build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /**
     * A customer call with the access token, as the app makes it; the answer's body.
     */
    public static String get(String url, String accessToken) throws Exception {
        Request request = new Request.Builder()
                .url(url)
                .header("X-ApiKey", "standin-api-key")
                .header("Authorization", "Bearer " + accessToken)
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * What the signed-in screen's Continue hands to the form: the intent with the customer's
     * profile. The refresh token stays stored, as after a sign-in.
     */
    public static Intent signedInFormIntent() throws Exception {
        JSONObject tokens = tokens(PASSWORD);
        new ApiUserLoginHelper().saveTokens(RuntimeEnvironment.getApplication(), tokens.toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrentlyLoggedInActivity.class)
                .putExtra("access_token", tokens.getString("access_token"));
        CurrentlyLoggedInActivity screen = Robolectric.buildActivity(CurrentlyLoggedInActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.text_user_name_TV);
        waitUntil(() -> name.getText().length() > 0);
        click(screen.findViewById(R.id.btn_continue));
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Step 1 as a guest fills it: title, names, telephone, e-mail and place of business.
     */
    public static void fillContactDetails(Activity activity) {
        choose(activity.findViewById(R.id.frgmCont1), R.id.spiner2_include, 2);
        type(activity.findViewById(R.id.frgmCont1), R.id.firstNameET, "Tom");
        type(activity.findViewById(R.id.frgmCont1), R.id.surnameET, "Smith");
        type(activity.findViewById(R.id.frgmCont1), R.id.contactTelephoneNumberET, "01632 960000");
        type(activity.findViewById(R.id.frgmCont1), R.id.emailAddressET, "tom@example.com");
        ((Spinner) activity.findViewById(R.id.spinner1_include_contact_details)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Step 3 answered: the second entry of each question, and the colour White.
     */
    public static void fillWorkDetails(View step) {
        for (int include : new int[]{R.id.typeOfDamage_N1_include, R.id.whatDamaged_N2_include, R.id.madeOf_N3_include,
                R.id.sizeDamage_N4_include, R.id.howManyDamaged_N5_include, R.id.hearAboutUs_N6_include,
                R.id.howShinyET_N7_include, R.id.Workatheight_N8_include, R.id.internalexternal_N9_include,
                R.id.confirmspace_N10_include}) {
            choose(step, include, 2);
        }
        type(step, R.id.colourET, "White");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a source row of the photo step; the intent that it starts for a result.
     */
    public static Intent clickPhotoSource(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.photoRecyclerView);
        layout(list);
        click(list.getChildAt(position));
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    public static void answer(Activity activity, Intent request, Intent result) {
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
