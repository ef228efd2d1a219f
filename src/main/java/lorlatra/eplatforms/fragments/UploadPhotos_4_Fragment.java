/*
 * Last form step: a list whose first five rows are photo-source buttons, followed by the photos
 * picked so far, and a Send button that calls delegate.sendData. PhotoAdapter gets this fragment
 * as its PhotoInterface. Each add method starts an activity for result, and onActivityResult turns
 * a camera bitmap, a gallery Uri or a cloud path list into files under external storage that
 * addPhoto appends. get_photoItemses gives the delegate only the photo rows, and the progress and
 * error methods let the delegate report sending.
 */
package lorlatra.eplatforms.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.activities.DropBoxSelectImage;
import lorlatra.eplatforms.activities.GoogleDriveSelectImage;
import lorlatra.eplatforms.activities.OneDriveSelectImage;
import lorlatra.eplatforms.adapters.PhotoAdapter;
import lorlatra.eplatforms.interfases.PhotoInterface;
import lorlatra.eplatforms.model.PhotoModel;
import lorlatra.eplatforms.utils.Utility;

/**
 * Last step of the form: the five photo sources as buttons, the photos picked so far (each with a
 * delete icon) and the Send button. Picked photos are files in external storage.
 */
public class UploadPhotos_4_Fragment extends BaseDataFragment implements PhotoInterface {

    private static final String TAG = UploadPhotos_4_Fragment.class.getName();
    /**
     * Request codes tell results apart; the three cloud pickers share REQUEST_CLOUD because each
     * returns its paths under "namePath".
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CLOUD = 3;

    View view;
    Activity activity;

    ProgressWheel progress_wheel;
    ProgressBar send_photo_progress;

    /**
     * The source buttons come first; a photo row has visibleDelButton 1.
     */
    private List<PhotoModel> photoItemses = new ArrayList<>();
    private PhotoAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_4_upload_photos, container, false);
        activity = getActivity();
        progress_wheel = view.findViewById(R.id.progress_wheel);
        send_photo_progress = view.findViewById(R.id.send_photo_progress);
        delegate.showNavinationButtons(true);

        // The list lives in the fragment instance, so on a recreated view the five source rows are
        // not added again and picked photos stay.
        if (photoItemses.size() == 0) {
            for (int button : new int[]{R.string.btn_take_photo, R.string.btn_choose_from_gallery,
                    R.string.btn_choose_from_dropbox, R.string.btn_choose_from_google_drive, R.string.btn_choose_from_one_drive}) {
                // The 0 here marks a source row, unlike the 1 that addPhoto passes.
                photoItemses.add(new PhotoModel("", 0, getString(button), getString(button)));
            }
        }
        RecyclerView photoRecyclerView = view.findViewById(R.id.photoRecyclerView);
        photoRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mAdapter = new PhotoAdapter(activity, photoItemses, this);
        photoRecyclerView.setAdapter(mAdapter);

        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.sendData();
            }
        });
        return view;
    }

    @Override
    public Context getFotoContext() {
        return activity;
    }

    /**
     * Goes on only when the camera permission is granted; otherwise the permission answer calls
     * this again.
     */
    @Override
    public void addCameraPhoto() {
        if (delegate.setPermissionsPhoto() == 1) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    @Override
    public void addGalleryPhoto() {
        if (delegate.setPermissionsGalery() == 1) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
        }
    }

    @Override
    public void addGoogleDrivePhoto() {
        // The cloud pickers start without any permission check from this fragment.
        startActivityForResult(new Intent(activity, GoogleDriveSelectImage.class), REQUEST_CLOUD);
    }

    @Override
    public void addDropBoxPhoto() {
        startActivityForResult(new Intent(activity, DropBoxSelectImage.class), REQUEST_CLOUD);
    }

    @Override
    public void addOneDrivePhoto() {
        startActivityForResult(new Intent(activity, OneDriveSelectImage.class), REQUEST_CLOUD);
    }

    @Override
    public void removePhoto(int pos) {
        // pos indexes the whole list, source rows included; the full refresh redraws every row.
        photoItemses.remove(pos);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one with no data Intent adds nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA) {
                // Without EXTRA_OUTPUT the camera hands back the picture itself.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // The timestamp in the name keeps each shot from overwriting the last; the JPEG is
                // written at quality 90.
                File photo = new File(Environment.getExternalStorageDirectory(), "photo_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(photo)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                addPhoto(photo.getPath());
            } else if (requestCode == REQUEST_GALLERY) {
                addPhoto(pathOf(data.getData()));
            } else if (requestCode == REQUEST_CLOUD) {
                // Each cloud path is added as its own row; an empty list adds nothing.
                for (String path : data.getStringArrayListExtra("namePath")) {
                    addPhoto(path);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            Utility.errorDialogShow(activity, getString(R.string.error_something_wrong));
        }
    }

    /**
     * A picked Uri without a file path (content://) is copied to a file first.
     */
    private String pathOf(Uri uri) throws IOException {
        // A file: Uri already names a path and is used as is; any other scheme is copied.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(Environment.getExternalStorageDirectory(), "gallery_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1; 20000 bytes become writes of 8192,
            // 8192 and 3616.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return copy.getPath();
    }

    private void addPhoto(String path) {
        // The row's name is the path's last segment, e.g. "/storage/emulated/0/photo_1.jpg" gives
        // "photo_1.jpg".
        photoItemses.add(new PhotoModel(path, 1, new File(path).getName()));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public List<PhotoModel> get_photoItemses() {
        // A new list on each call: source rows are left out and photo order is kept.
        List<PhotoModel> photos = new ArrayList<>();
        for (PhotoModel photo : photoItemses) {
            if (photo.getVisibleDelButton() == 1) {
                photos.add(photo);
            }
        }
        return photos;
    }

    @Override
    public void showLoading() {
        progress_wheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopLoading() {
        progress_wheel.setVisibility(View.GONE);
    }

    @Override
    public void sendPhotoProgress_setVisibility(int visibility) {
        // Takes one of the View visibility constants.
        send_photo_progress.setVisibility(visibility);
    }

    @Override
    public void sendPhotoProgress_setProgress(int progress) {
        send_photo_progress.setProgress(progress);
    }

    @Override
    public void errorDialogShow(String errorMessage) {
        Utility.errorDialogShow(activity, errorMessage);
    }
}
