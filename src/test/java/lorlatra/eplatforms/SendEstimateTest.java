/*
 * Fills all four steps of the form, presses Send on the last one, and checks what the local server
 * stored. fillTheForm drives the steps in order through showStep and adds one camera photo and one
 * gallery photo on step four. The guest test then reads the newest estimate directory: its
 * fields.properties holds the text fields plus a QA JSON object, and one file per photo sits
 * beside it. The second test sends with a profile whose token the server rejects, then checks the
 * error dialog and that both progress indicators are hidden.
 */
package lorlatra.eplatforms;

import static lorlatra.eplatforms.TestSupport.click;
import static lorlatra.eplatforms.TestSupport.dialogMessage;
import static lorlatra.eplatforms.TestSupport.type;
import static lorlatra.eplatforms.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import lorlatra.eplatforms.activities.MyFragmentActivity;
import lorlatra.eplatforms.fragments.BaseDataFragment;
import lorlatra.eplatforms.model.PhotoModel;
import lorlatra.eplatforms.model.UserProfileModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Send on the last step uploads the whole estimate.
 */
@RunWith(RobolectricTestRunner.class)
public class SendEstimateTest {

    private MyFragmentActivity activity;

    @Before
    public void server() {
        TestSupport.startServer();
    }

    /**
     * Returns the step's container, because the typing helpers look up fields under the view they
     * are given.
     */
    private View showStep(int number) {
        activity.showNeedFragment(number);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.frgmCont1);
    }

    private BaseDataFragment step() {
        return (BaseDataFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frgmCont1);
    }

    /**
     * Answers every step and adds a camera photo and a gallery photo.
     */
    private void fillTheForm() {
        // Step one is on screen from activity setup, so it is filled in place; the later steps are
        // shown directly.
        TestSupport.fillContactDetails(activity);
        View address = showStep(2);
        // The address lines are typed by hand, skipping the postcode lookup and its network call.
        type(address, R.id.postcodeET, "AB1 2CD");
        type(address, R.id.addressLine1ET, "2 High Street");
        type(address, R.id.townCityET, "Aberdeen");
        type(address, R.id.countyET, "Aberdeenshire");
        TestSupport.fillWorkDetails(showStep(3));
        showStep(4);
        // The permissions are granted before the camera and gallery rows are tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Source row 0, the camera, is answered with a small bitmap; row 1, the gallery, with a
        // URI backed by three registered bytes.
        TestSupport.answer(activity, TestSupport.clickPhotoSource(activity, 0),
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        Uri picked = Uri.parse("content://media/external/images/media/3");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{9, 8, 7}));
        TestSupport.answer(activity, TestSupport.clickPhotoSource(activity, 1), new Intent().setData(picked));
    }

    @Test
    public void guestEstimateArrivesWhole() throws Exception {
        activity = Robolectric.setupActivity(MyFragmentActivity.class);
        fillTheForm();
        // The step's photos are kept so that each stored file can be compared with its local
        // original.
        List<PhotoModel> photos = step().get_photoItemses();
        assertEquals(2, photos.size());
        click(activity.findViewById(R.id.btn_send));
        // The upload runs off the main thread; the success dialog marks its end, and the progress
        // wheel is gone by then.
        waitUntil(() -> activity.getString(R.string.msg_estimate_sent).equals(dialogMessage()));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_wheel).getVisibility());

        // Each estimate is stored in a numbered directory, and the highest number is the one just
        // sent; parseInt throws if any directory name is not an integer.
        File estimate = Arrays.stream(StandInServer.estimatesDir().listFiles())
                .max(Comparator.comparingInt(dir -> Integer.parseInt(dir.getName()))).get();
        Properties fields = new Properties();
        // Read as UTF-8, because Properties.load on a raw InputStream would assume ISO-8859-1.
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(estimate, "fields.properties")), StandardCharsets.UTF_8)) {
            fields.load(in);
        }
        // Compares the exact set of field names, so both missing and extra fields fail; TreeSet
        // makes the comparison ignore order.
        assertEquals(new TreeSet<>(Arrays.asList("FirstName", "Surname", "ContactTelephoneNumber", "EmailAddress", "Title",
                "Repair", "Postcode", "AddressLine1", "AddressLine2", "Town", "County", "Company", "Color", "PromoCode",
                "MoreInformation", "SurveyConsent", "QA")), new TreeSet<>(fields.stringPropertyNames()));
        assertEquals("Tom", fields.getProperty("FirstName"));
        assertEquals("2 High Street", fields.getProperty("AddressLine1"));
        // QA arrives as a JSON object of question to answer, with the same ten pairs as the
        // fragment's getQA.
        JSONObject questions = new JSONObject(fields.getProperty("QA"));
        assertEquals(10, questions.length());
        assertEquals("Crack", questions.getString("Describe the type of damage"));
        // Each photo is stored under its own name, and its bytes must match the local file.
        for (PhotoModel photo : photos) {
            assertArrayEquals(Files.readAllBytes(new File(photo.getPath()).toPath()),
                    Files.readAllBytes(new File(estimate, photo.getName()).toPath()));
        }
    }

    @Test
    public void refusedEstimateShowsTheErrorAndStopsLoading() {
        // A signed-in profile whose access token the server rejects, so the send fails.
        UserProfileModel expired = new UserProfileModel(1, "Mrs", "Jane", "Doe", "020 7946 0001",
                TestSupport.EMAIL, "Home", "expired-token", "");
        activity = Robolectric.buildActivity(MyFragmentActivity.class,
                new Intent().putExtra("userProfileModel", Parcels.wrap(expired))).setup().get();
        fillTheForm();
        click(activity.findViewById(R.id.btn_send));
        waitUntil(() -> activity.getString(R.string.error_response).equals(dialogMessage()));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_wheel).getVisibility());
        // Neither the progress wheel nor the photo upload indicator is left visible after the
        // failure.
        assertEquals(View.GONE, activity.findViewById(R.id.send_photo_progress).getVisibility());
    }
}
