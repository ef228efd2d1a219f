/*
 * Lets the user pick up to ten images from their Dropbox and returns local copies of them to the
 * caller. onCreate builds a four-column grid over photoItemses and starts sign-in if no token is
 * saved. onResume takes the saved or newly issued token and, if the list is empty, runs searches
 * for *.jpg, then *.jpeg, then *.png that append matches, and then fetches thumbnails one at a
 * time. Taps toggle selection. The done button sets doneOnClick, which freezes selection and stops
 * thumbnails, then downloads the selected files one after another into external storage. Their
 * paths go back under "namePath".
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

import com.dropbox.core.android.Auth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.adapters.SelectImageGDriveDropBoxAdapter;
import lorlatra.eplatforms.interfases.SelectImageInterface;
import lorlatra.eplatforms.model.PhotoModel;
import lorlatra.eplatforms.utils.DropboxClientFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropBoxSelectImage extends AppCompatActivity implements SelectImageInterface {

    private static final String TAG =  DropBoxSelectImage.class.getName();
    /**
     * Content type of the search request body built in loadData.
     */
    private static final MediaType JSON = MediaType.parse("application/json");

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private Context context;
    private Activity activity;
    /**
     * Backing list shared with the adapter; rows are appended on the UI thread and then get a
     * selection flag and thumbnail bytes.
     */
    public List<PhotoModel> photoItemses = new ArrayList<>();
    /**
     * Paths written during the current download run; this is both the result handed back and the
     * record used to spot a repeated file name.
     */
    ArrayList<String> arrayPathLoadSelectedImage = new ArrayList<>();



    /**
     * Index of the next item whose thumbnail is requested; only the loadPreviewImage chain
     * advances it.
     */
    private int curentLoadImage = 0;
    /**
     * Bearer token for every Dropbox request, set by hasToken or onResume.
     */
    private String mAccessToken = "";
    /**
     * 0 until done is tapped, then 1; at 1, selection and thumbnail loading stop and further done
     * taps are ignored.
     */
    private int doneOnClick = 0;

    @BindView(R.id.pogresLoad) ProgressBar pogresLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        ButterKnife.bind(this);

        context = this;
        activity = this;
        photoItemses = new ArrayList<>();
        arrayPathLoadSelectedImage = new ArrayList<>();
        mRecyclerView = findViewById(R.id.photoRecyclerView);
        // Four columns, matching getHeightImage, which sizes each cell as a quarter of the screen
        // width.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        mAdapter = new SelectImageGDriveDropBoxAdapter(activity, photoItemses, DropBoxSelectImage.this,
                getHeightImage(), "dropbox");
        mRecyclerView.setAdapter(mAdapter);
        // A zero change duration lets notifyItemChanged for a selection or a new thumbnail redraw
        // the cell without a cross-fade.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        doneOnClick = 0;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Without a saved token, the sign-in screen opens; the token it yields is picked up in
        // onResume when the user comes back.
        if (!hasToken()) {
            Auth.startOAuth2Authentication(DropBoxSelectImage.this, getString(R.string.app_dropbox_key));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The saved token wins; only when none is saved is a token fresh from sign-in taken and
        // stored for later runs.
        SharedPreferences prefs = getSharedPreferences(getString(R.string.key_dropbox_sharedpref), MODE_PRIVATE);
        String accessToken = prefs.getString(getString(R.string.dropbox_access_token), null);
        if (accessToken == null) {
            accessToken = Auth.getOAuth2Token();
            if (accessToken != null) {
                prefs.edit().putString(getString(R.string.dropbox_access_token), accessToken).apply();
                Log.e(TAG, "accessToken received");
                mAccessToken = accessToken;
                // The empty-list check keeps each resume from searching again once results are
                // listed; a search that found nothing runs again on the next resume.
                if (photoItemses.size() == 0) {
                    initAndLoadData(accessToken);
                }
            }
        } else {
            mAccessToken = accessToken;
            if (photoItemses.size() == 0) {
                initAndLoadData(accessToken);
            }
        }
    }

    @Override
    public void onClickImage(int position) {
        // Once done is tapped, the selection is frozen so the download pass sees a fixed set.
        if (doneOnClick == 1) {
            return;
        }
        int countSelected = 0;
        for (PhotoModel photo: photoItemses) {
            if (photo.isSelected()) {
                countSelected++;
            }
        }
        boolean isSelected = photoItemses.get(position).isSelected();
        // The cap is ten selected items: with ten selected, tapping an unselected item does
        // nothing, while tapping a selected one still clears it, leaving nine.
        if ( countSelected >= 10 && !isSelected ) {
            return;
        }
        photoItemses.get(position).setSelected(!isSelected);
        mAdapter.notifyItemChanged(position);
    }

    // backIV
    @OnClick(R.id.backIV)
    void onClick_backIV(){
        finish();
    }

    private void initAndLoadData(String accessToken) {
        DropboxClientFactory.init(accessToken);
        // The search chain always starts with the *.jpg pattern; loadData moves on to the other
        // patterns itself.
        loadData("*.jpg");
    }

    protected void loadData(final String imgFormat) {
        setProgressBarVisibility(View.VISIBLE);

        JSONObject json = new JSONObject();
        try {
            // An empty path asks Dropbox to search from the account's root folder, with imgFormat
            // as the query.
            json.put("path", "");
            json.put("query", imgFormat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, json.toString());

        Request request = new Request.Builder()
                .url("https://api.dropboxapi.com/2/files/search")
                .post(body)
                .header("Authorization","Bearer " + mAccessToken)
                .build();
        Log.e(TAG, "search request with Bearer token");
        OkHttpClient client = new OkHttpClient();
        // enqueue runs the callbacks on an OkHttp background thread, which is why the list and
        // view changes below go through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
                setProgressBarVisibility(View.INVISIBLE);
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read once, before the status check, because an OkHttp response body
                // can only be consumed once.
                String strData = response.body().string();
                Log.d(TAG, "onResponseDataSend=" + strData);
                // A revoked or expired token is forgotten, and the user signs in again.
                if (response.code() == 401) {
                    getSharedPreferences(getString(R.string.key_dropbox_sharedpref), MODE_PRIVATE).edit()
                            .remove(getString(R.string.dropbox_access_token)).apply();
                    Auth.startOAuth2Authentication(DropBoxSelectImage.this, getString(R.string.app_dropbox_key));
                }
                try {
                    JSONObject obj = new JSONObject(strData);
                    // After a 401 or other error answer there is no "matches" key, so this throws
                    // and the catch below hides the progress bar.
                    String jsData = obj.getString("matches");
                    JSONArray jsonArray = new JSONArray(jsData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String metadata = jsonArray.getJSONObject(i).getString("metadata");
                        JSONObject objMetadata = new JSONObject(metadata);
                        String stringPath = objMetadata.getString("path_display");
                        String stringName = objMetadata.getString("name");

                        // The list behind the grid changes on the UI thread only.
                        final PhotoModel photo = new PhotoModel(stringPath, stringName, false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photoItemses.add(photo);
                                mAdapter.notifyItemInserted(photoItemses.size() - 1);
                            }
                        });
                        Log.d( TAG, stringPath);
                    }
                    // Each pattern's successful response starts the next search, so the three
                    // searches run one after another (*.jpg, then *.jpeg, then *.png); a failure
                    // at any step ends the chain there.
                    if (imgFormat.equals("*.jpg")) {
                        loadData("*.jpeg");
                    }

                    if (imgFormat.equals("*.jpeg")) {
                        loadData("*.png");
                    }
                    // Only after the last pattern: hide progress and start thumbnails from index
                    // 0, on the UI thread once the items posted above are in the list.
                    if (imgFormat.equals("*.png")) {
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

    private void loadPreviewImage() {
        // The chain ends when the index passes the last item.
        if (curentLoadImage >= photoItemses.size()) {
            return;
        }
        // Tapping done also ends the thumbnail chain, leaving the network free for downloads.
        if (doneOnClick == 1) {
            return;
        }

        Request requestImg = new Request.Builder()
                .url("https://content.dropboxapi.com/2/files/get_thumbnail")
                .get()
                .header("Authorization","Bearer " + mAccessToken)
                .header("Dropbox-API-Arg", "{\"path\":\"" + asciiJson(photoItemses.get(curentLoadImage).getPath_display())
                        +"\",\"size\":{\".tag\":\"w128h128\"},\"format\":{\".tag\":\"jpeg\"}}")
                .build();

        OkHttpClient okHttpClientImg = new OkHttpClient();
        okHttpClientImg.newCall(requestImg).enqueue(new Callback() {
            // A network failure does not advance the index, so the chain stops and later items
            // keep no thumbnail.
            @Override public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
            }
            @Override
            public void onResponse(Call callImg, final Response responseImg) throws IOException {
                Log.d(TAG, "loadPreviewImage onResponse");
                if (curentLoadImage < photoItemses.size()) {
                    byte[] bytes = responseImg.body().bytes();
                    photoItemses.get(curentLoadImage).setByteImage(bytes);
                    Log.d(TAG, String.valueOf(bytes));
                    // The index is copied because it is incremented below, before the posted
                    // runnable gets to run.
                    final int posImage = curentLoadImage;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyItemChanged(posImage);
                        }
                    });
                    curentLoadImage++;
                    // Each request is started only from the previous one's callback, so one
                    // thumbnail request is in flight at a time.
                    loadPreviewImage();
                }

            }
        });
    }

    // ================================ loadSelectedImage ======================================
    int curentLoadImageForSave = 0;
    /**
     * Walks photoItemses from curentLoadImageForSave onward. Unselected items are skipped by
     * recursing at once; each selected item is downloaded before the next is tried. Once past the
     * end, loadSelectImageFinish returns the result.
     */
    private void loadSelectedImage() {
        Log.d(TAG, "start loadSelectedImage");
        Log.d(TAG, "curentLoadImage=" + curentLoadImageForSave);
        Log.d(TAG, "photoItemses.size()=" + photoItemses.size());
        if (curentLoadImageForSave >= photoItemses.size()) {
            loadSelectImageFinish();
            return;
        }

        // With nothing selected, every item is skipped and the activity finishes at once with an
        // empty path list.
        if (!photoItemses.get(curentLoadImageForSave).isSelected()) {
            curentLoadImageForSave++;
            loadSelectedImage();
            return;
        }
        Log.d(TAG, "photoItemses.get(curentLoadImage).isSelected()=" + photoItemses.get(curentLoadImageForSave).isSelected());
        Log.d(TAG, "load - " + photoItemses.get(curentLoadImageForSave).getPath_display());

        Request request = new Request.Builder()
                .url("https://content.dropboxapi.com/2/files/download")
                .get()
                .header("Authorization","Bearer " + mAccessToken)
                .header("Dropbox-API-Arg", "{\"path\":\"" + asciiJson(photoItemses.get(curentLoadImageForSave).getPath_display()) +"\"}")
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                // A network failure hides the progress bar but neither advances nor finishes, so
                // no result is set, and doneOnClick stays 1, so a new tap on done starts nothing.
                Log.e(TAG, e.toString());
                setProgressBarVisibility(View.INVISIBLE);
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Log.d(TAG, "loadSelectedImage++ onResponse");
                Log.d(TAG, "Environment.getExternalStorageDirectory()=" + Environment.getExternalStorageDirectory());
                Log.d(TAG, "loadSelectedImage onResponse load  - " + photoItemses.get(curentLoadImageForSave).getName());
                // As in loadData, the body is read before the status is checked.
                byte[] bytes = response.body().bytes();
                // An error answer, such as a deleted file, is not an image: the item is skipped.
                if (!response.isSuccessful()) {
                    Log.e(TAG, "download refused: " + response.code());
                    curentLoadImageForSave++;
                    loadSelectedImage();
                    return;
                }

                // The file is named after the item's name in the external storage root, replacing
                // any existing file of that name. A second pick of the same name in this run, from
                // another folder, gets its index in front instead.
                File photo = new File(Environment.getExternalStorageDirectory(), photoItemses.get(curentLoadImageForSave).getName());
                if (arrayPathLoadSelectedImage.contains(photo.getPath())) {
                    photo = new File(Environment.getExternalStorageDirectory(), curentLoadImageForSave + "_" + photoItemses.get(curentLoadImageForSave).getName());
                }
                Log.d(TAG, "photo.getPath()  - " + photo.getPath());
                if (photo.exists()) {
                    photo.delete();
                }

                // try-with-resources closes the stream whether or not the write succeeds.
                try (FileOutputStream fos = new FileOutputStream(photo.getPath())) {
                    fos.write(bytes);
                    // Only a written file is handed back.
                    arrayPathLoadSelectedImage.add(photo.getPath());
                    Log.d(TAG, "select image is load");
                }
                catch (IOException e) {
                    // A write failure leaves the path out of the result, and the chain moves on to
                    // the next item.
                    Log.e(TAG, "Exception in photoCallback", e);
                }
                curentLoadImageForSave++;
                loadSelectedImage();
            }
        });
    }

    // ================================ onClick_doneIV ====================================
    @OnClick(R.id.doneIV)
    void onClick_doneIV(){
        Log.d(TAG, "onClick_doneIV");
        // Only the first tap starts downloading; later taps leave the running downloads alone.
        if( doneOnClick == 0) {
            curentLoadImageForSave = 0;
            doneOnClick = 1;
            // Clearing the list keeps the result limited to the files written in this run.
            arrayPathLoadSelectedImage.clear();
            setProgressBarVisibility(View.VISIBLE);
            loadSelectedImage();
        }
    }

    private void loadSelectImageFinish() {
        setProgressBarVisibility(View.INVISIBLE);
        Intent intent = new Intent();
        intent.putStringArrayListExtra("namePath", arrayPathLoadSelectedImage);
        // Sets RESULT_OK whenever the chain reaches the end, even if some downloads were skipped
        // or failed to write.
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * The Dropbox-API-Arg header takes ASCII only: every other character of s goes as a JSON
     * unicode escape.
     */
    private static String asciiJson(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    protected boolean hasToken() {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.key_dropbox_sharedpref), MODE_PRIVATE);
        String accessToken = prefs.getString(getString(R.string.dropbox_access_token), null);
        // Besides answering the question, this loads the saved token into mAccessToken, or null if
        // none is saved.
        mAccessToken = accessToken;
        Log.e(TAG, "saved accessToken present= " + (accessToken != null));
        return accessToken != null;
    }

    public float getHeightImage() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The division is done in integers before widening to float, so a width of 1080 gives
        // 270.0 and a width of 1082 also gives 270.0.
        return width/4;
    }


    // Set ProgressBar Visibility
    private void setProgressBarVisibility(final int visibility) {
        // Posting to the UI thread lets the OkHttp callbacks call this directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pogresLoad.setVisibility(visibility);
            }
        });
    }
}
