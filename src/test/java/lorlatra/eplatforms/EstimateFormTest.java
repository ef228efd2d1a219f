/*
 * Drives the estimate form's first three steps through MyFragmentActivity. The toolbar title tells
 * which step is on screen, and the fragment in frgmCont1 holds the answers given so far. Each test
 * starts the local server, builds a fresh activity, then types, selects spinner rows and clicks
 * through TestSupport. TestSupport idles the main looper after each action, so fragment
 * transactions and dialogs settle before any assertion. Profile saves and postcode lookups finish
 * off the main thread, so tests that need them poll with waitUntil instead of asserting straight
 * after the click.
 */
package lorlatra.eplatforms;

import static lorlatra.eplatforms.TestSupport.click;
import static lorlatra.eplatforms.TestSupport.dialogMessage;
import static lorlatra.eplatforms.TestSupport.type;
import static lorlatra.eplatforms.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import lorlatra.eplatforms.activities.MyFragmentActivity;
import lorlatra.eplatforms.adapters.SpinnerAdapter;
import lorlatra.eplatforms.fragments.BaseDataFragment;
import lorlatra.eplatforms.model.UserProfileModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The form's first three steps and the step navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class EstimateFormTest {

    /**
     * Assigned at the start of each test rather than in setup, because some tests need an intent
     * or a controller to build it; the helpers below read from it and would throw
     * NullPointerException if called before.
     */
    private MyFragmentActivity activity;

    /**
     * Runs before every test, ahead of any activity that could call the server.
     */
    @Before
    public void server() {
        TestSupport.startServer();
    }

    /**
     * Each step sets its own toolbar title, so the tests use it as the name of the step currently
     * shown.
     */
    private String title() {
        return ((TextView) activity.findViewById(R.id.mytoolbar_title)).getText().toString();
    }

    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * The fragment currently in the form's container; the cast throws ClassCastException if
     * something other than a BaseDataFragment is there.
     */
    private BaseDataFragment step() {
        return (BaseDataFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frgmCont1);
    }

    /**
     * Jumps straight to a step without filling the earlier ones; idling the main looper lets the
     * fragment transaction commit, so findViewById then sees the new step's views.
     */
    private void showStep(int number) {
        activity.showNeedFragment(number);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guestStartsOnStepOne() {
        // Without a profile extra the activity opens as a guest on step one.
        activity = Robolectric.setupActivity(MyFragmentActivity.class);
        assertEquals("Contact details", title());
        for (int id : new int[]{R.id.firstNameET, R.id.surnameET, R.id.contactTelephoneNumberET, R.id.emailAddressET}) {
            assertNotNull(activity.findViewById(id));
        }
        assertNotNull(activity.findViewById(R.id.spinner1_include_contact_details));
        // The titles come after a "nothing selected" row that shows the prompt.
        Spinner titles = activity.findViewById(R.id.spiner2_include).findViewById(R.id.spinner1);
        SpinnerAdapter adapter = (SpinnerAdapter) titles.getAdapter();
        // Position 0 has id -1 and is disabled, so the user cannot pick the prompt, and the real
        // titles start at position 1.
        assertEquals(5 + 1, adapter.getCount());
        assertEquals("Please choose", ((TextView) adapter.getView(0, null, titles)).getText().toString());
        assertEquals(-1, adapter.getItemId(0));
        assertFalse(adapter.isEnabled(0));
        assertEquals("Mr", adapter.getItem(1));
    }

    @Test
    public void contactDetailsGoOnToReachedStepsOnly() {
        activity = Robolectric.setupActivity(MyFragmentActivity.class);
        // The step radio buttons unlock as steps are reached: the address button stays disabled
        // until the contact details pass validation.
        assertFalse(activity.findViewById(R.id.addressRB2).isEnabled());
        TestSupport.fillContactDetails(activity);
        // Emptying one required field is enough to trip the fill-all check; the dialog shows and
        // the title stays on step one.
        type(activity.findViewById(R.id.frgmCont1), R.id.surnameET, "");
        click(activity.findViewById(R.id.nextBT));
        assertEquals(activity.getString(R.string.msg_fill_all_fields), dialogMessage());
        assertEquals("Contact details", title());

        type(activity.findViewById(R.id.frgmCont1), R.id.surnameET, "Smith");
        // With every field filled, a malformed e-mail address is the only remaining error, so its
        // own message shows instead of the fill-all one.
        type(activity.findViewById(R.id.frgmCont1), R.id.emailAddressET, "tom@");
        click(activity.findViewById(R.id.nextBT));
        assertEquals(activity.getString(R.string.error_email_invalid), dialogMessage());
        type(activity.findViewById(R.id.frgmCont1), R.id.emailAddressET, "tom@example.com");
        click(activity.findViewById(R.id.nextBT));
        assertEquals("Address of work", title());
        assertTrue(activity.findViewById(R.id.addressRB2).isEnabled());
        // Reaching step two unlocks only step two; the work-details button stays disabled.
        assertFalse(activity.findViewById(R.id.detailsRB3).isEnabled());

        // Going back keeps what was typed: the surname text comes back, and so do both spinner
        // choices from fillContactDetails, position 2 of the titles read as Mrs and position 1 of
        // the second spinner read as Home.
        click(activity.findViewById(R.id.contactRB1));
        assertEquals("Contact details", title());
        assertEquals("Smith", text(R.id.surnameET));
        assertEquals("Mrs", step().getData().get("Title"));
        assertEquals("Home", step().getData().get("Repair"));
        click(activity.findViewById(R.id.addressRB2));
        assertEquals("Address of work", title());

        // The toolbar back button finishes the activity even from step two, rather than stepping
        // back one step.
        click(activity.findViewById(R.id.backClikMyToolbar));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationKeepsTheFormAsItIs() {
        ActivityController<MyFragmentActivity> controller = Robolectric.buildActivity(MyFragmentActivity.class).setup();
        activity = controller.get();
        TestSupport.fillContactDetails(activity);
        click(activity.findViewById(R.id.nextBT));
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the activity unless it handles the change itself;
        // assertSame shows the same instance survived, so the reached step is still shown.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        assertEquals("Address of work", title());
    }

    @Test
    public void signedInContactDetailsArePrefilledAndSavedOnTheServer() throws Exception {
        // Signs in through the token endpoint and the signed-in screen, so the intent carries the
        // parcelled profile; its access token is used below to read the profile back.
        Intent form = TestSupport.signedInFormIntent();
        String accessToken = ((UserProfileModel) Parcels.unwrap(form.getParcelableExtra("userProfileModel"))).getmAccessToken();
        activity = Robolectric.buildActivity(MyFragmentActivity.class, form).setup().get();
        // Both the text fields and the title spinner are prefilled from the profile.
        assertEquals("Jane", text(R.id.firstNameET));
        assertEquals("Mrs", ((Spinner) activity.findViewById(R.id.spiner2_include).findViewById(R.id.spinner1)).getSelectedItem());

        type(activity.findViewById(R.id.frgmCont1), R.id.contactTelephoneNumberET, "020 7946 0999");
        ((Spinner) activity.findViewById(R.id.spinner1_include_contact_details)).setSelection(2);
        // For a signed-in user, Next also saves the profile on the server, and the step changes
        // only after that call returns, hence the polling.
        click(activity.findViewById(R.id.nextBT));
        waitUntil(() -> "Address of work".equals(title()));
        // Reads the profile directly from the API with the same token, showing that the edited
        // telephone and the business spinner's position 2 were sent.
        JSONObject profile = new JSONObject(TestSupport.get("https://services.example/app/api/profile", accessToken));
        assertEquals("020 7946 0999", profile.getString("ContactTelephoneNumber"));
        assertEquals("Business", profile.getString("Company"));
    }

    @Test
    public void contactDetailsStayWhenTheServerRefusesTheProfile() {
        // A profile carrying an access token the server rejects.
        UserProfileModel refused = new UserProfileModel(1, "Mrs", "Jane", "Doe", "020 7946 0001", TestSupport.EMAIL, "Home", "expired", "");
        Intent form = new Intent(RuntimeEnvironment.getApplication(), MyFragmentActivity.class)
                .putExtra("userProfileModel", Parcels.wrap(refused));
        activity = Robolectric.buildActivity(MyFragmentActivity.class, form).setup().get();
        click(activity.findViewById(R.id.nextBT));
        // The rejected save surfaces as the generic response error dialog; the test polls because
        // the save runs off the main thread.
        waitUntil(() -> activity.getString(R.string.error_response).equals(dialogMessage()));
        // The progress indicator is hidden again after the failure, so the step is not left
        // looking busy.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_fragment1).getVisibility());
        assertEquals("Contact details", title());
    }

    @Test
    public void addressLookupThatEndsAfterTheStepIsLeftIsDropped() {
        activity = Robolectric.setupActivity(MyFragmentActivity.class);
        // Step two can be shown directly, without contact details.
        showStep(2);
        type(activity.findViewById(R.id.frgmCont1), R.id.postcodeET, "AB1 2CD");
        click(activity.findViewById(R.id.findAdressBT));
        // Leaves for step one while the lookup is still running; its late answer must not act on
        // the step that was left.
        click(activity.findViewById(R.id.contactRB1));
        // The lookup's task has ended once a task queued after it runs; its answer then waits on
        // the main looper.
        AtomicBoolean ended = new AtomicBoolean();
        // Relies on AsyncTask's serial executor running queued tasks one at a time, in order.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> ended.set(true));
        waitUntil(ended::get);
        // Delivers the pending answer; the title still reads step one, so the late result neither
        // threw nor changed the step.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Contact details", title());
    }

    @Test
    public void guestAddressLookupFillsTheLines() {
        activity = Robolectric.setupActivity(MyFragmentActivity.class);
        showStep(2);
        View step = activity.findViewById(R.id.frgmCont1);
        Spinner addresses = activity.findViewById(R.id.addressLine1S_include).findViewById(R.id.spinner1);
        // Typed in lower case, as a user might.
        type(step, R.id.postcodeET, "ab1 2cd");
        click(activity.findViewById(R.id.findAdressBT));
        // Until the lookup answers, the spinner holds only its prompt row, so more than one item
        // means the addresses arrived.
        waitUntil(() -> addresses.getCount() > 1);
        Object[] items = new Object[addresses.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = addresses.getItemAtPosition(i);
        }
        // Position 0 is the null prompt and position 1 the choice to type the address by hand; the
        // server's addresses follow in its order.
        assertEquals(Arrays.asList(null, "Can't find yor address?", "1 High Street", "2 High Street", "10 High Street",
                "Flat 2", "Rose Cottage"), Arrays.asList(items));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addressLine1LLS).getVisibility());

        // Position 4 counts past the prompt, the manual choice, 1 and 2 to reach 10 High Street;
        // its lines fill asynchronously, so the test waits for the town field.
        addresses.setSelection(4);
        waitUntil(() -> text(R.id.townCityET).length() > 0);
        assertEquals("10 High Street", text(R.id.addressLine1ET));
        assertEquals("High Street", text(R.id.addressLine2ET));
        assertEquals("Aberdeen", text(R.id.townCityET));
        assertEquals("Aberdeenshire", text(R.id.countyET));
        assertEquals("10 High Street", step().getData().get("AddressLine1"));

        // Position 1 switches to typing by hand: the lines are cleared and the editable row is
        // shown.
        addresses.setSelection(1);
        waitUntil(() -> text(R.id.townCityET).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addressLine1LLET).getVisibility());
        assertEquals("", text(R.id.addressLine1ET));

        // A postcode with no addresses ends in the server's message shown as a dialog.
        type(step, R.id.postcodeET, "ZZ9 9ZZ");
        click(activity.findViewById(R.id.findAdressBT));
        waitUntil(() -> "Postcode not found".equals(dialogMessage()));
    }

    @Test
    public void workDetailsGoOnToPhotosWithTheChosenAnswers() {
        activity = Robolectric.setupActivity(MyFragmentActivity.class);
        showStep(3);
        View step = activity.findViewById(R.id.frgmCont1);
        // Next with no answers chosen fails the required-fields check.
        click(activity.findViewById(R.id.nextBT));
        assertEquals(activity.getString(R.string.msg_fill_all_fields), dialogMessage());

        TestSupport.fillWorkDetails(step);
        // Toggles the switch on; it is read back below as SurveyConsent "true".
        click(activity.findViewById(R.id.switcher_));
        // getQA maps each question's text to its chosen answer; fillWorkDetails picks position 2
        // in all ten question spinners, giving ten entries, for example Crack for the damage type.
        HashMap<String, String> questions = step().getQA();
        assertEquals(10, questions.size());
        assertEquals("Crack", questions.get("Describe the type of damage"));
        assertEquals("Yes, up to 2 metres", questions.get("Working at height required?"));
        assertEquals("External", questions.get("Internal/External?"));
        assertEquals("White", step().getData().get("Color"));
        assertEquals("true", step().getData().get("SurveyConsent"));

        // With everything answered, Next moves on to step four.
        click(activity.findViewById(R.id.nextBT));
        assertEquals("Upload photos", title());
    }
}
