/*
 * Lists the Google Drive images of the device's first Google account in a four-column grid, lets
 * the user select some, and on Done downloads them and returns their file paths. onCreate sets up
 * the views and adapter and, with no Google account present, starts the system's add-account flow.
 * onResume fetches an OAuth token while mAccessToken is still null; loadData then queries Drive,
 * fills photoItemses and refreshes the grid through showLoaded. photoItemses is shared by the
 * adapter, the selection handler and the download thread, and mAccessToken is needed by both the
 * listing and the downloads.
 */
package lorlatra.eplatforms.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.adapters.SelectImageGDriveDropBoxAdapter;
import lorlatra.eplatforms.interfases.SelectImageInterface;
import lorlatra.eplatforms.model.PhotoModel;
import lorlatra.eplatforms.utils.Utility;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lets the user pick up to 10 Google Drive images. The OAuth token of the device's Google account
 * comes from the AccountManager; the picked images are downloaded to external storage and their
 * paths returned under "namePath".
 */
public class GoogleDriveSelectImage extends AppCompatActivity implements SelectImageInterface {

    private static final String TAG = GoogleDriveSelectImage.class.getName();
    /**
     * Base for both the listing request and each file's media download, which appends "/" plus the
     * id and "?alt=media".
     */
    private static final String URL_FILES = "https://www.googleapis.com/drive/v3/files";
    private static final String ACCOUNT_TYPE = "com.google";
    /**
     * Used as the auth token type in getAuthToken, and also passed to addAccount.
     */
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/drive.readonly";

    private RecyclerView mRecyclerView;
    private ProgressBar mProgress;

    /**
     * The same object as this, kept so that the anonymous callbacks can pass it as a Context or
     * Activity.
     */
    private Activity activity;
    private RecyclerView.Adapter mAdapter;
    private AccountManager accountManager;
    /**
     * One client serves the listing call and every download on the Done thread.
     */
    private OkHttpClient client = new OkHttpClient();
    /**
     * Filled in the order of the server's "files" array; the adapter, onClickImage and the Done
     * thread all read this same list.
     */
    public List<PhotoModel> photoItemses = new ArrayList<>();
    /**
     * Null until the token arrives; onResume requests a token only while this is null, so a later
     * resume does not list the files again and add duplicates.
     */
    private String mAccessToken;
    /**
     * 1 once Done is tapped: selection is frozen and later taps do nothing.
     */
    private int doneOnClick = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        activity = this;
        mRecyclerView = findViewById(R.id.photoRecyclerView);
        mProgress = findViewById(R.id.pogresLoad);
        findViewById(R.id.backIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.doneIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_doneIV();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        // Any source name but "dropbox" and "onedrive" makes the adapter load path_display with Picasso.
        mAdapter = new SelectImageGDriveDropBoxAdapter(activity, photoItemses, this,
                getResources().getDisplayMetrics().widthPixels / 4, "googledrive");
        mRecyclerView.setAdapter(mAdapter);

        // With no Google account on the device, the system's sign-in adds one; onResume then loads.
        accountManager = AccountManager.get(activity);
        if (accountManager.getAccountsByType(ACCOUNT_TYPE).length == 0) {
            accountManager.addAccount(ACCOUNT_TYPE, SCOPE, null, null, activity, null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length > 0 && mAccessToken == null) {
            mProgress.setVisibility(View.VISIBLE);
            // Passing the activity lets the system show any consent screen itself; with a null
            // handler the callback runs on the main thread, so the progress bar and dialog in the
            // catch can be touched directly.
            accountManager.getAuthToken(accounts[0], SCOPE, null, activity, new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    try {
                        // getResult throws when the request is cancelled or fails; mAccessToken
                        // then stays null, so the next onResume tries again.
                        mAccessToken = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                        loadData();
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        mProgress.setVisibility(View.INVISIBLE);
                        Utility.errorDialogShow(activity, e.toString());
                    }
                }
            }, null);
        }
    }

    private void loadData() {
        // Asks only for non-trashed files whose MIME type contains "image/", and limits each entry
        // to its id and name.
        Request request = new Request.Builder()
                .url(URL_FILES + "?q=" + Uri.encode("mimeType contains 'image/' and trashed = false")
                        + "&fields=" + Uri.encode("files(id,name)"))
                .header("Authorization", "Bearer " + mAccessToken)
                .build();
        // enqueue runs these callbacks off the UI thread, which is why every view change goes
        // through showLoaded.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
                showLoaded();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read before parsing so the raw reply is logged; an error reply has no "files"
                // array, getJSONArray throws, the catch swallows it and the grid stays empty.
                String body = response.body().string();
                Log.d(TAG, "files = " + body);
                try {
                    JSONArray files = new JSONObject(body).getJSONArray("files");
                    for (int i = 0; i < files.length(); i++) {
                        String id = files.getJSONObject(i).getString("id");
                        // Picasso sends no header, so the thumbnail's address carries the token.
                        String thumbnail = URL_FILES + "/" + id + "?alt=media&access_token=" + Uri.encode(mAccessToken);
                        photoItemses.add(new PhotoModel(thumbnail, files.getJSONObject(i).getString("name"), id, null, false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showLoaded();
            }
        });
    }

    /**
     * Runs after both failure and success, so the progress bar always goes away and the grid shows
     * whatever was added.
     */
    private void showLoaded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgress.setVisibility(View.INVISIBLE);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClickImage(int position) {
        // Selection is frozen after Done; at most 10 selected, deselecting always allowed.
        if (doneOnClick == 1) {
            return;
        }
        // The count is recomputed on every tap. Example: with 10 already selected, tapping an
        // unselected image gives countSelected 10 and isSelected false, so nothing changes;
        // tapping a selected one still deselects it.
        int countSelected = 0;
        for (PhotoModel photo : photoItemses) {
            if (photo.isSelected()) {
                countSelected++;
            }
        }
        boolean isSelected = photoItemses.get(position).isSelected();
        if (countSelected < 10 || isSelected) {
            photoItemses.get(position).setSelected(!isSelected);
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Downloads the selected images one after another off the UI thread, then returns their paths.
     */
    private void onClick_doneIV() {
        if (doneOnClick == 1) {
            return;
        }
        // Set on the UI thread before the thread starts, so a second tap during the downloads
        // returns at the guard.
        doneOnClick = 1;
        mProgress.setVisibility(View.VISIBLE);
        // execute blocks, so the downloads run on their own thread rather than the main thread;
        // they run one at a time in list order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> paths = new ArrayList<>();
                for (PhotoModel photo : photoItemses) {
                    if (!photo.isSelected()) {
                        continue;
                    }
                    Request request = new Request.Builder()
                            .url(URL_FILES + "/" + photo.getGoogleFileId() + "?alt=media")
                            .header("Authorization", "Bearer " + mAccessToken)
                            .build();
                    // new File(name).getName() drops any directory part of the Drive name, e.g.
                    // "a/b.jpg" becomes "b.jpg" directly under the external storage root.
                    File file = new File(Environment.getExternalStorageDirectory(), new File(photo.getName()).getName());
                    // try-with-resources closes each response. A non-2xx reply or an IOException
                    // skips that image, so the returned list can be shorter than the selection,
                    // even empty.
                    try (Response response = client.newCall(request).execute()) {
                        if (response.isSuccessful()) {
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                // bytes() loads the whole file into memory before it is written.
                                out.write(response.body().bytes());
                            }
                            paths.add(file.getPath());
                        }
                    } catch (IOException e) {
                        Log.e(TAG, e.toString());
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setVisibility(View.INVISIBLE);
                        // RESULT_OK is set whatever was downloaded; UploadPhotos_4_Fragment reads
                        // the list back under "namePath".
                        setResult(RESULT_OK, new Intent().putStringArrayListExtra("namePath", paths));
                        finish();
                    }
                });
            }
        }).start();
    }
}
