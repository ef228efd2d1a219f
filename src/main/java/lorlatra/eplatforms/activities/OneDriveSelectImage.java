/*
 * Lets the user pick up to ten images from OneDrive and returns them as local files. onResume
 * either signs in through the OneDrive SDK, which then saves the access token in private
 * preferences, or reuses a stored token. loadData runs three searches in turn, for jpg, jpeg and
 * png, and fills the shared photo list on the UI thread; previews are then fetched one at a time
 * in list order. Tapping toggles selection. Done stops the preview chain and downloads each
 * selected item, one at a time, into external storage, then returns the file paths as the
 * "namePath" extra with RESULT_OK.
 */
package lorlatra.eplatforms.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.onedrive.sdk.authentication.MSAAuthenticator;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.core.DefaultClientConfig;
import com.onedrive.sdk.core.IClientConfig;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.OneDriveClient;
import com.onedrive.sdk.logger.LoggerLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.adapters.SelectImageGDriveDropBoxAdapter;
import lorlatra.eplatforms.interfases.SelectImageInterface;
import lorlatra.eplatforms.model.PhotoModel;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneDriveSelectImage extends AppCompatActivity implements SelectImageInterface {

    private static final String TAG = OneDriveSelectImage.class.getName();

    @BindView(R.id.photoRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.pogresLoad)
    ProgressBar mProgress;

    /**
     * Holds the signed-in client, set by the sign-in success callback.
     */
    private final AtomicReference<IOneDriveClient> mClient = new AtomicReference<>();
    private Activity activity;
    private Context context;
    private RecyclerView.Adapter mAdapter;

    private int callFromOnClickDone = 0;
    /**
     * Set to 1 by the first Done press, after which previews stop, taps are ignored and further
     * Done presses do nothing. Only onCreate sets it back to 0.
     */
    private int doneOnClick = 0;
    /**
     * Index of the next preview to fetch. Only the preview callback advances it.
     */
    private int curentLoadImage = 0;
    /**
     * Shared with the adapter. Additions and notifications are posted to the UI thread, while the
     * preview and save callbacks read the list from worker threads.
     */
    public List<PhotoModel> photoItemses = new ArrayList<PhotoModel>();

    /**
     * Paths of the files written during the current Done run, in list order. Cleared at the start
     * of each run and returned as the result.
     */
    ArrayList<String> arrayPathLoadSelectedImage = new ArrayList<>();
    int curentLoadImageForSave = 0;
    /**
     * Token put into every search. It comes either from preferences or from the signed-in account.
     */
    String mAccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        ButterKnife.bind(this);
        context = this;
        activity = this;
        callFromOnClickDone = 0;
        doneOnClick = 0;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        photoItemses = new ArrayList<PhotoModel>();
        arrayPathLoadSelectedImage = new ArrayList<>();

        //RecyclerView
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // Cells are a quarter of the screen width tall, matching the 4-column grid. The adapter
        // receives this activity for its tap callbacks.
        mAdapter = new SelectImageGDriveDropBoxAdapter(activity, photoItemses, this, getHeightImage(), "onedrive");
        mRecyclerView.setAdapter(mAdapter);
        // A zero change duration makes the per-item notifyItemChanged calls for previews and
        // selection redraw without RecyclerView's change animation.
        mRecyclerView.getItemAnimator().setChangeDuration(0L);

    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = getSharedPreferences(getString(R.string.key_onedrive_sharedpref), Context.MODE_PRIVATE);
        String accessTokenPref = prefs.getString(getString(R.string.onedrive_access_token), null);
        Log.d(TAG, "onResume accessToken found = " + (accessTokenPref != null));
        // Without a stored token the SDK sign-in runs; with one, searching starts directly. The
        // empty-list check keeps a return to this screen from loading the same items again.
        if (accessTokenPref == null) {
            if (photoItemses.size() == 0) {
                startOneDrive();
            }
        } else {
            mAccessToken = accessTokenPref;
            if (photoItemses.size() == 0) {
                loadData("*.jpg");
            }
        }
    }

    private void startOneDrive() {
        createOneDriveClient(this, new DefaultCallback<Void>(context));
    }
    /**
     * On success the client is stored, the access token is read from its account info and saved
     * under the preference key, and the jpg search starts. A failure is only handed on to
     * serviceCreated.
     */
    synchronized void createOneDriveClient(final Activity activity, final ICallback<Void> serviceCreated) {
        DefaultCallback<IOneDriveClient> callback = new DefaultCallback<IOneDriveClient>(activity) {
            @Override
            public void success(final IOneDriveClient result) {
                mClient.set(result);
                serviceCreated.success(null);
                mAccessToken = mClient.get().getAuthenticator().getAccountInfo().getAccessToken();

                SharedPreferences sharedPref = getSharedPreferences(getString(R.string.key_onedrive_sharedpref), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(getString(R.string.onedrive_access_token), mAccessToken);
                editor.apply();
                loadData("*.jpg");

            }

            @Override
            public void failure(ClientException error) {
                serviceCreated.failure(error);
            }
        };
        new OneDriveClient
                .Builder()
                .fromConfig(createConfig())
                .loginAndBuildClient(activity, callback);
    }

    //TODO - Create your own client id
    private static final String CLIENT_ID = "YOUR_ONEDRIVE_CLIENT_ID";
    private static final String[] SCOPES = {"onedrive.readonly", "onedrive.appfolder", "wl.skydrive", "wl.photos"};

    private IClientConfig createConfig() {
        final IClientConfig config = DefaultClientConfig.createWithAuthenticator(new MSAAuthenticator() {
            @Override
            public String getClientId() {
                return CLIENT_ID;
            }

            @Override
            public String[] getScopes() {
                return SCOPES;
            }
        });

        config.getLogger().setLoggingLevel(LoggerLevel.Debug);

        return config;
    }

    /**
     * Each call searches for one pattern and, from its own callback, starts the next one: "*.jpg"
     * leads to "*.jpeg", which leads to "*.png". Only the png step hides the spinner and starts
     * previews; any other pattern adds items but starts nothing.
     */
    protected void loadData(String s) {
        setProgressBarVisibility(View.VISIBLE);
        Request request = new Request.Builder()
                .url("https://apis.live.net/v5.0/me/skydrive/search?access_token="+mAccessToken+"&q="+s)
                .get()
                .build();

        // A new OkHttpClient is built for each search.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
                setProgressBarVisibility(View.INVISIBLE);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String resultString = response.body().string();
                Log.d(TAG, "onResponseDataSend=" + resultString);
                // An expired token is forgotten, and sign-in starts again.
                if (response.code() == 401) {
                    // Execution continues into the parse below. If this body has no "data" array,
                    // the JSON exception lands in the catch.
                    getSharedPreferences(getString(R.string.key_onedrive_sharedpref), Context.MODE_PRIVATE).edit()
                            .remove(getString(R.string.onedrive_access_token)).apply();
                    startOneDrive();
                }

                try {
                    // Every entry of the "data" array must have picture, source, name and id. A
                    // missing key throws and ends the loop: items already posted are kept, and the
                    // next search is never started.
                    JSONObject jsonObject1 = new JSONObject(resultString);
                    String data = jsonObject1.getString("data");

                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String picture = jsonObject.getString("picture");
                        String path_display = jsonObject.getString("source");
                        String name = jsonObject.getString("name");
                        String webContentLink = jsonObject.getString("id");
                        // The list behind the grid changes on the UI thread only.
                        final PhotoModel photo = new PhotoModel(picture, name, webContentLink, path_display, false);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photoItemses.add(photo);
                                mAdapter.notifyItemInserted(photoItemses.size() - 1);
                            }
                        });
                    }
                    if (s.equals("*.jpg")) {
                        loadData("*.jpeg");
                    }
                    if (s.equals("*.jpeg")) {
                        loadData("*.png");
                    }
                    // Previews start on the UI thread, once the items posted above are in the list.
                    if (s.equals("*.png")) {
                        setProgressBarVisibility(View.INVISIBLE);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                curentLoadImage = 0;
                                if (photoItemses.size() > 0) {
                                    loadPreviewImage();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setProgressBarVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Fetches one preview per call and starts the next from its own callback, so at most one
     * preview request is open at a time. The chain stops at the end of the list, once Done has
     * been pressed, or on a network failure, which leaves every later item without a preview.
     */
    private void loadPreviewImage() {
        if (curentLoadImage >= photoItemses.size())  { return; }
        if (doneOnClick == 1) { return; }
        Request request = new Request.Builder()
                .url(photoItemses.get(curentLoadImage).getPath_display())
                .get()
                .build();

        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The index is read again on the callback thread. The bytes are stored on the
                // model from this thread, and only the notify is posted.
                if (curentLoadImage < photoItemses.size()) {
                    final byte[] imageByte = response.body().bytes();
                    photoItemses.get(curentLoadImage).setByteImage(imageByte);
                    Log.d(TAG, String.valueOf(imageByte));
                    // Copied before the increment, so the posted notify targets the item that was
                    // just filled.
                    final int posImage = curentLoadImage;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyItemChanged(posImage);
                        }
                    });
                    curentLoadImage = curentLoadImage + 1;
                    loadPreviewImage();
                }
            }
        });
    }

    /**
     * Walks the list from curentLoadImageForSave, skipping unselected items by recursion without a
     * request. With 6 items and only 2 and 5 selected, 0 and 1 are skipped, 2 downloads, 3 and 4
     * are skipped, 5 downloads, and index 6 reaches the end and finishes.
     */
    private void loadSelectedImage() {
        if (curentLoadImageForSave >= photoItemses.size())  { loadSelectImageFinish(); return; }
        if (photoItemses.get(curentLoadImageForSave).isSelected() == false) {
            curentLoadImageForSave = curentLoadImageForSave + 1;
            loadSelectedImage();
            return;
        }
        Request request = new Request.Builder()
                .url(photoItemses.get(curentLoadImageForSave).getWebContentLink())
                .get()
                .build();

        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
                // A network failure hides the spinner and ends the walk without a result. The
                // activity stays open, and Done is not accepted again because doneOnClick stays 1.
                setProgressBarVisibility(View.INVISIBLE);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final byte[] imageByte = response.body().bytes();
                // An error answer, such as an unknown item, is not an image: the item is skipped.
                if (!response.isSuccessful()) {
                    Log.e(TAG, "download refused: " + response.code());
                    curentLoadImageForSave = curentLoadImageForSave + 1;
                    loadSelectedImage();
                    return;
                }
                // Files go straight into the external storage root, named after the item.
                File baseDir = Environment.getExternalStorageDirectory();
                File mediaFile = new File(baseDir, photoItemses.get(curentLoadImageForSave).getName());
                // A second pick of the same name in this run, from another folder, gets its index
                // in front.
                if (arrayPathLoadSelectedImage.contains(mediaFile.getPath())) {
                    // For example, a second "a.jpg" at index 7 is written as "7_a.jpg". Only paths
                    // recorded in this run are compared, not files already on disk.
                    mediaFile = new File(baseDir, curentLoadImageForSave + "_" + photoItemses.get(curentLoadImageForSave).getName());
                }

                if (!isInsideDirectory(baseDir, mediaFile)) {
                    Log.e(TAG, "image name does not resolve to a file in the storage directory");
                    curentLoadImageForSave = curentLoadImageForSave + 1;
                    loadSelectedImage();
                    return;
                }

                // A file already at that path is deleted and replaced.
                if (mediaFile.exists()) {
                    mediaFile.delete();
                }
                try (FileOutputStream fos = new FileOutputStream(mediaFile.getPath())) {
                    fos.write(imageByte);
                    // The path is recorded after writing, so only a written file is returned.
                    arrayPathLoadSelectedImage.add(mediaFile.getPath());
                    Log.d(TAG, "select image is load");
                } catch (IOException e) {
                    // A write error is logged and the path is not recorded, but the walk still
                    // moves on to the next index.
                    Log.e(TAG, "Exception in photoCallback", e);
                }
                curentLoadImageForSave = curentLoadImageForSave + 1;
                loadSelectedImage();

            }
        });
    }

    /**
     * Canonical paths resolve ".." and links, so a name such as "../x.jpg" resolves outside the
     * base and returns false. The separator is appended so a sibling is not taken as inside:
     * "/s2/a.jpg" starts with "/s" but not with "/s/". Any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onClickImage(int positionOnClick) {
        // Ignored after Done. Selecting is allowed only while fewer than 10 items are selected,
        // and deselecting is always allowed; with 10 selected, a tap on an unselected item does
        // nothing.
        if (doneOnClick == 1) { return; }
        int numberSelected = 0;
        for (PhotoModel photoUrlModel : photoItemses) {
            if (photoUrlModel.isSelected()) { numberSelected = numberSelected + 1; }
        }
        boolean oldIsSelected = photoItemses.get(positionOnClick).isSelected();
        if (numberSelected < 10 || oldIsSelected == true) {
            photoItemses.get(positionOnClick).setSelected(!oldIsSelected);
            mAdapter.notifyItemChanged(positionOnClick);
        }
    }

    /**
     * Posts to the UI thread, so OkHttp callbacks can call it directly.
     */
    private void setProgressBarVisibility(final int visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgress.setVisibility(visibility);
            }
        });
    }

    public float getHeightImage() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        // Integer division happens before the float return, so a 1081-pixel-wide screen gives
        // 270.0.
        return screenWidth / 4;
    }

    @OnClick(R.id.backIV)
    void onClick_backIV() {
        // Close current activity
        finish();
    }

    @OnClick(R.id.doneIV)
    void onClick_doneIV() {
        Log.d(TAG, "onClick_doneIV");
        // Only the first Done press starts saving. Later presses leave the running downloads alone.
        if (doneOnClick == 0) {
            curentLoadImageForSave = 0;
            doneOnClick = 1;
            // Save the selected images to files and collect their paths
            arrayPathLoadSelectedImage.clear();
            setProgressBarVisibility(View.VISIBLE);
            loadSelectedImage();

        }
    }

    /**
     * Reached only when the walk passes the last index. The extra holds only the files actually
     * written, in list order.
     */
    private void loadSelectImageFinish() {
        setProgressBarVisibility(View.INVISIBLE);
        Log.d(TAG, arrayPathLoadSelectedImage.toString());
        Intent returnIntent = new Intent();
        returnIntent.putStringArrayListExtra("namePath", arrayPathLoadSelectedImage);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
