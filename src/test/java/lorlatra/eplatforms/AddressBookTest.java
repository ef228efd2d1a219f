/*
 * Robolectric tests for the address-book step of the form, run as a signed-in customer against the
 * server that TestSupport.startServer brings up. Each test opens step 2, waits for the book to
 * load, and compares what the list shows with the book read straight from the server using the
 * same access token. The activity starts the add/edit screen for a result; the tests build that
 * screen from the captured intent, drive it, and hand its result back through returnResult. Server
 * changes happen asynchronously, so their effects are awaited by polling serverDefault or book.
 */
package lorlatra.eplatforms;

import static lorlatra.eplatforms.TestSupport.click;
import static lorlatra.eplatforms.TestSupport.dialogMessage;
import static lorlatra.eplatforms.TestSupport.layout;
import static lorlatra.eplatforms.TestSupport.type;
import static lorlatra.eplatforms.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lorlatra.eplatforms.activities.AddressBookAddEdit;
import lorlatra.eplatforms.activities.AddressBookAddEdit_corect;
import lorlatra.eplatforms.activities.MyFragmentActivity;
import lorlatra.eplatforms.fragments.BaseDataFragment;
import lorlatra.eplatforms.model.AddressModel;
import lorlatra.eplatforms.model.UserProfileModel;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The signed-in customer's address book in step 2, and the add/edit screen. The server's
 * book changes from test to test, so each test reads it first.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    private MyFragmentActivity activity;
    /**
     * Token of the signed-in profile, reused for direct reads of the server's book.
     */
    private String accessToken;
    private RecyclerView list;

    @Before
    public void openAddressBook() throws Exception {
        TestSupport.startServer();
        Intent form = TestSupport.signedInFormIntent();
        accessToken = ((UserProfileModel) Parcels.unwrap(form.getParcelableExtra("userProfileModel"))).getmAccessToken();
        // The form activity is started with the signed-in intent, so it holds the profile and its
        // token.
        activity = Robolectric.buildActivity(MyFragmentActivity.class, form).setup().get();
        activity.showNeedFragment(2);
        // Runs the pending fragment transaction so that step 2's views exist before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.address_frag_recycler_view);
        // The book is fetched asynchronously; the progress view going away marks the end of
        // loading.
        waitUntil(() -> activity.findViewById(R.id.get_address_progress).getVisibility() != View.VISIBLE);
        // A layout pass makes the RecyclerView create its rows.
        layout(list);
    }

    private JSONArray book() throws Exception {
        return new JSONArray(TestSupport.get("https://services.example/app/api/addressbook", accessToken));
    }

    private String serverDefault() throws Exception {
        JSONArray book = book();
        for (int i = 0; i < book.length(); i++) {
            if (book.getJSONObject(i).getBoolean("Default")) {
                return book.getJSONObject(i).getString("AddressLine1");
            }
        }
        return null;
    }

    /**
     * Lays out again first so the children reflect the adapter's latest changes; position is a
     * child index among the laid-out rows.
     */
    private View row(int position) {
        layout(list);
        return list.getChildAt(position);
    }

    private String line1(int position) {
        return ((TextView) row(position).findViewById(R.id.text_AddressLine1_TV)).getText().toString();
    }

    /**
     * Only the default row has its buttons; a tap on the first row makes it the default if none is.
     */
    private View defaultRow() {
        if (row(0).findViewById(R.id.btn_selectAddres).getVisibility() != View.VISIBLE) {
            click(row(0));
        }
        return row(0);
    }

    private AddressBookAddEdit_corect openAddEdit(int button) {
        // Add new address sits on the activity, while edit and delete sit on the default row,
        // which defaultRow makes sure exists.
        click(button == R.id.btn_addNewAddress ? activity.findViewById(button) : defaultRow().findViewById(button));
        // The launch is captured rather than run, and the add/edit screen is built from its
        // intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        return Robolectric.buildActivity(AddressBookAddEdit_corect.class, started.intent).setup().get();
    }

    private void returnResult(AddressBookAddEdit_corect screen) {
        // The screen finishes only after its save is done, so this waits for that first.
        waitUntil(screen::isFinishing);
        // The request intent names the add/edit screen so the shadow can match the result to the
        // earlier launch. Idling the looper then runs the activity's result handling.
        shadowOf(activity).receiveResult(new Intent(activity, AddressBookAddEdit_corect.class),
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsTheDefaultFirstAndATapMakesAnotherRowTheDefault() throws Exception {
        // The default is read from the server before any click changes it.
        String serverDefault = serverDefault();
        assertEquals(book().length(), list.getAdapter().getItemCount());
        if (serverDefault != null) {
            assertEquals(serverDefault, line1(0));
            assertEquals(View.VISIBLE, row(0).findViewById(R.id.btn_selectAddres).getVisibility());
        }
        // Needs at least two addresses in the book; a row other than the default has its buttons
        // hidden.
        assertEquals(View.GONE, row(1).findViewById(R.id.btn_selectAddres).getVisibility());

        String second = line1(1);
        click(row(1));
        // The row's buttons show at once, but the server's default changes later, so it is polled.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.btn_selectAddres).getVisibility());
        waitUntil(() -> {
            try {
                return second.equals(serverDefault());
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so they are rethrown unchecked and
                // fail the wait.
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void deleteRemovesTheAddressOnTheServer() throws Exception {
        int before = book().length();
        // Row 0 is read before defaultRow. That call at most makes row 0 the default and leaves it
        // first, so this is the row that gets deleted.
        String deleted = line1(0);
        click(defaultRow().findViewById(R.id.btn_deleteAddres));
        waitUntil(() -> list.getAdapter().getItemCount() == before - 1);
        assertEquals(before - 1, book().length());
        // Absence is checked on the JSON text, matching the line exactly as the server writes it.
        assertTrue(!book().toString().contains("\"AddressLine1\":\"" + deleted + "\""));
    }

    @Test
    public void editSavesTheChangeOnTheServerAndInTheList() throws Exception {
        AddressBookAddEdit_corect screen = openAddEdit(R.id.btn_editAddres);
        // The edit screen opens filled in with the default row's address.
        String line1 = line1(0);
        assertEquals(line1, ((TextView) screen.findViewById(R.id.addressLine1ET)).getText().toString());
        type(screen.getWindow().getDecorView(), R.id.townCityET, "Edited Town");
        click(screen.findViewById(R.id.btn_nextBT));
        returnResult(screen);
        // The result updates the row in place, and the server's copy changes as well.
        assertEquals("Edited Town", ((TextView) row(0).findViewById(R.id.text_TownCity_TV)).getText().toString());
        assertTrue(book().toString().contains("\"Town\":\"Edited Town\""));
    }

    @Test
    public void addWithPostcodeLookupBecomesTheDefault() throws Exception {
        int before = book().length();
        AddressBookAddEdit_corect screen = openAddEdit(R.id.btn_addNewAddress);
        // An empty form is rejected at once with the fill-all-fields dialog, and nothing is sent.
        click(screen.findViewById(R.id.btn_nextBT));
        assertEquals(activity.getString(R.string.msg_fill_all_fields), dialogMessage());
        assertEquals(before, book().length());

        type(screen.getWindow().getDecorView(), R.id.postcodeET, "SW1A 1AA");
        click(screen.findViewById(R.id.findAdressBT));
        Spinner addresses = screen.findViewById(R.id.addressLine1S_include).findViewById(R.id.spinner1);
        // The lookup fills the spinner asynchronously; more than one item means there are results
        // beyond the placeholder at position 0.
        waitUntil(() -> addresses.getCount() > 1);
        assertEquals("12 The Mall", addresses.getItemAtPosition(2));
        addresses.setSelection(2);
        // Picking an address fills the other fields asynchronously, and a filled town marks that
        // this has happened.
        waitUntil(() -> ((TextView) screen.findViewById(R.id.townCityET)).getText().length() > 0);
        click(screen.findViewById(R.id.btn_nextBT));
        returnResult(screen);

        // The new address is appended after the existing rows, at index before, and becomes the
        // default there.
        assertEquals(before + 1, list.getAdapter().getItemCount());
        assertEquals("12 The Mall", line1(before));
        assertEquals(View.VISIBLE, row(before).findViewById(R.id.btn_selectAddres).getVisibility());
        waitUntil(() -> {
            try {
                return "12 The Mall".equals(serverDefault());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void selectCarriesTheAddressIntoTheNextStep() {
        String line1 = line1(0);
        click(defaultRow().findViewById(R.id.btn_selectAddres));
        // Select moves the form to the work details step, which the toolbar title names.
        assertEquals("Work details", ((TextView) activity.findViewById(R.id.mytoolbar_title)).getText().toString());
        click(activity.findViewById(R.id.addressRB2));
        BaseDataFragment step = (BaseDataFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frgmCont1);
        // After the click on addressRB2, the step's data carries the chosen address's first line.
        assertEquals(line1, step.getData().get("AddressLine1"));
    }

    @Test
    public void olderAddEditScreenTellsWhenTheServerRefuses() {
        // A profile whose access token the server refuses, so every save fails.
        UserProfileModel refused = new UserProfileModel(1, "Mrs", "Jane", "Doe", "020 7946 0001", TestSupport.EMAIL, "Home", "expired", "");
        Intent add = new Intent(activity, AddressBookAddEdit.class).putExtra("action", "add")
                .putExtra("userProfileModel", Parcels.wrap(refused));
        AddressBookAddEdit screen = Robolectric.buildActivity(AddressBookAddEdit.class, add).setup().get();
        View form = screen.getWindow().getDecorView();
        type(form, R.id.postcodeET, "AB1 2CD");
        type(form, R.id.addressLine1ET, "3 High Street");
        type(form, R.id.townCityET, "Aberdeen");
        click(screen.findViewById(R.id.btn_nextBT));
        // Awaited because the refusal comes back asynchronously.
        waitUntil(() -> activity.getString(R.string.error_response).equals(dialogMessage()));
        // Cleared so that the wait after the edit attempt can only match a fresh dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // An address as the no-arg constructor leaves it: no second line and no county.
        AddressModel address = new AddressModel();
        address.setPostcode("AB1 2CD");
        address.setAddressLine1("3 High Street");
        address.setTown("Aberdeen");
        Intent edit = new Intent(activity, AddressBookAddEdit.class).putExtra("action", "edit")
                .putExtra("userProfileModel", Parcels.wrap(refused)).putExtra("userAddressModel", Parcels.wrap(address));
        screen = Robolectric.buildActivity(AddressBookAddEdit.class, edit).setup().get();
        // The unset second line is shown as empty text.
        assertEquals("", ((TextView) screen.findViewById(R.id.addressLine2ET)).getText().toString());
        click(screen.findViewById(R.id.btn_nextBT));
        waitUntil(() -> activity.getString(R.string.error_response).equals(dialogMessage()));
    }
}
