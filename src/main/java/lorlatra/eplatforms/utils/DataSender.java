/*
 * Builds one multipart form request for an estimate, posts it asynchronously, and drives the form
 * activity's loading indicator, photo progress bar and result dialogs. sendRequest adds each
 * answer as its own field, the question map as one JSON field named QA, and each photo as a part
 * named Photo plus its index. Each photo part comes from photoBody, so writing it advances the
 * progress bar. The user profile's access token goes out as a bearer header only when the activity
 * has a profile. Both the failure callback and the response callback call finished before they
 * show a dialog, so the loading state is cleared first.
 */
package lorlatra.eplatforms.utils;

import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.activities.MyFragmentActivity;
import lorlatra.eplatforms.model.PhotoModel;
import lorlatra.eplatforms.model.UserProfileModel;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

/**
 * Sends the estimate in the background: every answer, the questions with their answers (as one
 * JSON part "QA") and each photo file, reporting through the form's activity.
 */
public class DataSender {
    private static final String TAG = DataSender.class.getName();
    private static final String URL_ESTIMATE = "https://services.example/app/api/estimate";
    private static final MediaType IMAGE = MediaType.parse("image/*");

    OkHttpClient client = new OkHttpClient();

    public void sendRequest(HashMap<String, String> keyVal, HashMap<String, String> questions,
                            final MyFragmentActivity activity, List<PhotoModel> photos) {
        activity.showLoading();
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each answer becomes a separate form field named by its key; an empty map adds no fields.
        for (Map.Entry<String, String> answer : keyVal.entrySet()) {
            body.addFormDataPart(answer.getKey(), answer.getValue());
        }
        body.addFormDataPart("QA", new JSONObject(questions).toString());
        for (int i = 0; i < photos.size(); i++) {
            File photo = new File(photos.get(i).getPath());
            // The progress value for photo i is the share of photos done once it is written, using
            // integer division: for 3 photos this gives 33, 66 and 100, so the last photo reaches
            // 100.
            body.addFormDataPart("Photo" + i, photo.getName(), photoBody(photo, (i + 1) * 100 / photos.size(), activity));
        }
        // The progress bar is reset and shown only when there are photos; finished hides it in
        // either case.
        if (photos.size() > 0) {
            activity.sendPhotoProgress_setProgress(0);
            activity.sendPhotoProgress_setVisibility(View.VISIBLE);
        }

        Request.Builder request = new Request.Builder()
                .url(URL_ESTIMATE)
                .post(body.build())
                .header("X-ApiKey", activity.getString(R.string.api_key));
        // With a null profile the estimate is sent with the API key alone and no Authorization
        // header.
        UserProfileModel profile = activity.return_userProfileModel();
        if (profile != null) {
            request.header("Authorization", "Bearer " + profile.getmAccessToken());
        }

        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
                finished(activity);
                activity.errorDialogShow(activity.getString(R.string.error_response));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and logged whatever the status, so an error answer still shows
                // up in the log.
                String answer = response.body().string();
                Log.d(TAG, "estimate = " + answer);
                finished(activity);
                // Any status outside 2xx shows the generic response error. Only a success shows
                // the sent message, which is posted to the UI thread because this callback runs on
                // OkHttp's thread.
                if (!response.isSuccessful()) {
                    activity.errorDialogShow(activity.getString(R.string.error_response));
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.massageDialogShow(activity, activity.getString(R.string.msg_estimate_sent));
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared last step of both callbacks: clears the loading state and hides the photo progress
     * bar.
     */
    private void finished(MyFragmentActivity activity) {
        activity.stopLoading();
        activity.sendPhotoProgress_setVisibility(View.GONE);
    }

    /**
     * The file's bytes; once they are written the progress bar shows progress percent.
     */
    private RequestBody photoBody(final File file, final int progress, final MyFragmentActivity activity) {
        // The length comes from the file so the part can state its size. The file is streamed in
        // writeTo and closed by try-with-resources.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return IMAGE;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (Source source = Okio.source(file)) {
                    sink.writeAll(source);
                }
                // Progress moves once per photo, after all of its bytes are written, and not
                // during the write.
                activity.sendPhotoProgress_setProgress(progress);
            }
        };
    }
}
