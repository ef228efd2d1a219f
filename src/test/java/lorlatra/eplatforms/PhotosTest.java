/*
 * Exercises the form's photo step, whose list opens with five source rows, one each for camera,
 * gallery, Dropbox, Google Drive and OneDrive. Each added photo is appended after those rows with
 * a delete button. Setup grants the camera and storage permissions, opens step four and keeps its
 * RecyclerView. A test taps a source row, catches the intent the step starts for a result, and
 * hands a result back through TestSupport.answer. For the cloud pickers the test builds the picker
 * from that intent, waits for its grid to load from the local server, taps cells and Done, and
 * returns the picker's result intent to the step.
 */
package lorlatra.eplatforms;

import static lorlatra.eplatforms.TestSupport.click;
import static lorlatra.eplatforms.TestSupport.layout;
import static lorlatra.eplatforms.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dropbox.core.android.AuthActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import lorlatra.eplatforms.activities.DropBoxSelectImage;
import lorlatra.eplatforms.activities.GoogleDriveSelectImage;
import lorlatra.eplatforms.activities.MyFragmentActivity;
import lorlatra.eplatforms.activities.OneDriveSelectImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The photo step's sources, and the Dropbox, OneDrive and Google Drive pickers
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /**
     * Positions of the source rows at the top of the photo list; photos added later start at
     * position 5.
     */
    private static final int TAKE_PHOTO = 0, GALLERY = 1, DROPBOX = 2, GOOGLE_DRIVE = 3, ONE_DRIVE = 4;

    private MyFragmentActivity activity;
    /**
     * The step's photo list; it has child views only after layout, which row() does before each
     * lookup.
     */
    private RecyclerView list;

    @Before
    public void openPhotoStep() {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.setupActivity(MyFragmentActivity.class);
        activity.showNeedFragment(4);
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.photoRecyclerView);
    }

    /**
     * RecyclerView makes children only once laid out, and getChildAt counts visible children, so
     * positions match child indices only while every row fits in the 4000-pixel layout.
     */
    private View row(int position) {
        layout(list);
        return list.getChildAt(position);
    }

    private Intent clickSource(int position) {
        return TestSupport.clickPhotoSource(activity, position);
    }

    private void answer(Intent request, Intent result) {
        TestSupport.answer(activity, request, result);
    }

    /**
     * Opens the picker that the step started, waits for its images and taps the given cells.
     */
    private Activity open(Class<? extends Activity> picker, Intent request, int images, int... cells) {
        // Checks that the step started the expected picker before building it, so a wrong source
        // row fails here rather than later.
        assertEquals(picker.getName(), request.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(picker, request).setup().get();
        RecyclerView grid = screen.findViewById(R.id.photoRecyclerView);
        // The grid counts as ready once it holds the expected number of images and the loading
        // indicator is no longer visible.
        waitUntil(() -> grid.getAdapter().getItemCount() == images
                && screen.findViewById(R.id.pogresLoad).getVisibility() != View.VISIBLE);
        for (int cell : cells) {
            // Laid out again before each tap, so getChildAt sees the grid's current rows.
            layout(grid);
            click(grid.getChildAt(cell));
        }
        return screen;
    }

    /**
     * Picks the given cells, taps Done and hands the picker's answer back to the step; the answer.
     */
    private Intent pick(Class<? extends Activity> picker, Intent request, int images, int... cells) {
        Activity screen = open(picker, request, images, cells);
        // The picker finishes only after Done has fetched the chosen images, so the test waits for
        // it to finish before reading its result.
        click(screen.findViewById(R.id.doneIV));
        waitUntil(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        answer(request, result);
        return result;
    }

    /**
     * Seeds a picker's saved access token in that picker's own preferences; commit writes
     * synchronously, so the picker sees the token at once. The preferences are returned so tests
     * can check afterwards what the picker did to the token.
     */
    private SharedPreferences tokens(int preferences, int key, String token) {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getString(preferences), Context.MODE_PRIVATE);
        prefs.edit().putString(activity.getString(key), token).commit();
        return prefs;
    }

    /**
     * Each returned path must name a non-empty file, the list must have grown by count past the
     * five source rows, and the first new row must be deletable.
     */
    private void assertPhotosAdded(Intent result, int count) {
        ArrayList<String> paths = result.getStringArrayListExtra("namePath");
        assertEquals(count, paths.size());
        for (String path : paths) {
            assertTrue(new File(path).length() > 0);
        }
        assertEquals(5 + count, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(5).findViewById(R.id.deletePhotoIM).getVisibility());
    }

    @Test
    public void cameraPhotoIsAddedAndDeleted() {
        assertEquals(5, list.getAdapter().getItemCount());
        // Source rows have no visible delete button.
        assertEquals(View.INVISIBLE, row(TAKE_PHOTO).findViewById(R.id.deletePhotoIM).getVisibility());
        Intent camera = clickSource(TAKE_PHOTO);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answers with a bitmap in the data extra; the step saves it and adds a sixth
        // row.
        answer(camera, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(5).findViewById(R.id.deletePhotoIM).getVisibility());

        // Deleting the photo brings the list back to the five source rows.
        click(row(5).findViewById(R.id.deletePhotoIM));
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void galleryPhotoIsCopiedAndAdded() throws Exception {
        Intent gallery = clickSource(GALLERY);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = {1, 2, 3, 4};
        // The gallery answers only with a content URI; registering a stream for it lets the step
        // read these four bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        answer(gallery, new Intent().setData(picked));
        assertEquals(6, list.getAdapter().getItemCount());
        String name = ((TextView) row(5).findViewById(R.id.textSelectPhotoTV)).getText().toString();
        // The row's label is the copy's file name in external storage; equal bytes show the
        // content itself was copied.
        File copy = new File(Environment.getExternalStorageDirectory(), name);
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void dropboxPickerSavesTwoImages() {
        tokens(R.string.key_dropbox_sharedpref, R.string.dropbox_access_token, "dropbox-token");
        // The picker lists three images; cells 0 and 2 are picked, so two files come back.
        Intent result = pick(DropBoxSelectImage.class, clickSource(DROPBOX), 3, 0, 2);
        assertPhotosAdded(result, 2);
        // A name that is not ASCII goes in the request's header escaped.
        assertTrue(result.getStringArrayListExtra("namePath").get(0).endsWith("fa\u00e7ade.jpg"));
    }

    @Test
    public void dropboxPickerIgnoresASecondDoneWhileDownloading() {
        tokens(R.string.key_dropbox_sharedpref, R.string.dropbox_access_token, "dropbox-token");
        // Selects cells 1 and 2, then taps Done twice in a row, before the downloads can finish.
        Activity screen = open(DropBoxSelectImage.class, clickSource(DROPBOX), 3, 1, 2);
        click(screen.findViewById(R.id.doneIV));
        click(screen.findViewById(R.id.doneIV));
        waitUntil(screen::isFinishing);
        ArrayList<String> paths = shadowOf(screen).getResultIntent().getStringArrayListExtra("namePath");
        // Exactly two paths, in grid order, show that the second tap started no second batch.
        assertEquals(2, paths.size());
        assertTrue(paths.get(0).endsWith("roof.jpeg") && paths.get(1).endsWith("door.png"));
    }

    @Test
    public void dropboxPickerSignsInAgainWhenTheServerRefusesTheSavedToken() {
        // Seeds an empty saved token, which the server refuses.
        SharedPreferences prefs = tokens(R.string.key_dropbox_sharedpref, R.string.dropbox_access_token, "");
        Intent request = clickSource(DROPBOX);
        assertEquals(request, shadowOf(activity).getNextStartedActivity());
        Activity screen = Robolectric.buildActivity(DropBoxSelectImage.class, request).setup().get();
        // Waits until the picker starts another activity, which after the refusal must be the
        // Dropbox sign-in screen.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(AuthActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The refused token is removed from the preferences rather than kept.
        assertNull(prefs.getString(activity.getString(R.string.dropbox_access_token), null));
    }

    @Test
    public void oneDrivePickerSignsInAndSavesTwoImages() {
        // No token is seeded, so the picker signs in by itself before listing its three images;
        // cells 1 and 2 give two files.
        assertPhotosAdded(pick(OneDriveSelectImage.class, clickSource(ONE_DRIVE), 3, 1, 2), 2);
    }

    @Test
    public void oneDrivePickerSignsInAgainWhenTheServerRefusesTheSavedToken() {
        SharedPreferences prefs = tokens(R.string.key_onedrive_sharedpref, R.string.onedrive_access_token, "");
        // After the empty token is refused, the picker signs in again, lists the images, and
        // stores a new non-empty token.
        assertPhotosAdded(pick(OneDriveSelectImage.class, clickSource(ONE_DRIVE), 3, 0), 1);
        assertTrue(prefs.getString(activity.getString(R.string.onedrive_access_token), "").length() > 0);
    }

    @Test
    public void googleDrivePickerUsesTheAccountTokenAndSavesTwoImages() {
        signInToGoogle();
        // Google Drive lists twelve images and takes its token from the account manager, not from
        // shared preferences.
        assertPhotosAdded(pick(GoogleDriveSelectImage.class, clickSource(GOOGLE_DRIVE), 12, 0, 5), 2);
    }

    @Test
    public void pickerRefusesAnEleventhImage() {
        signInToGoogle();
        // Taps eleven cells, 0 to 10; the picker keeps only ten, so the last tap is refused.
        Intent result = pick(GoogleDriveSelectImage.class, clickSource(GOOGLE_DRIVE), 12, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        assertEquals(10, result.getStringArrayListExtra("namePath").size());
    }

    private void signInToGoogle() {
        // Adds a Google account to the shadow account manager with a cached token for the
        // read-only Drive scope, so the picker gets its token without a sign-in screen.
        Account account = new Account("jane.doe@gmail.com", "com.google");
        AccountManager accounts = AccountManager.get(activity);
        shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, "oauth2:https://www.googleapis.com/auth/drive.readonly", "google-token");
    }
}
