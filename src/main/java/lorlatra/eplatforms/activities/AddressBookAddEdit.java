/*
 * Screen for adding a new address-book entry or editing an existing one, chosen by the "action"
 * extra of the starting intent. onCreate reads the user profile and, for "edit", the stored
 * address used to prefill the inputs. The next button first checks that postcode, first address
 * line and town are non-blank. It then sends the form to a single address-book URL, as a POST for
 * "add" or a PUT for "edit", using the profile's access token as the bearer. Replies arrive on an
 * OkHttp worker thread, so each view change is posted with runOnUiThread; a 2xx reply returns
 * RESULT_OK and closes the screen.
 */
package lorlatra.eplatforms.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.model.AddressModel;
import lorlatra.eplatforms.model.UserProfileModel;
import lorlatra.eplatforms.utils.ApiUserLoginHelper;
import lorlatra.eplatforms.utils.Utility;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.parceler.Parcels;

public class AddressBookAddEdit extends AppCompatActivity {
    @BindView(R.id.btn_nextBT) Button btn_nextBT;
    @BindView(R.id.addressLine1ET) EditText addressLine1ET;
    @BindView(R.id.addressLine2ET) EditText addressLine2ET;
    @BindView(R.id.townCityET) EditText townCityET;
    @BindView(R.id.postcodeET) EditText postcodeET;
    @BindView(R.id.countyET) EditText countyET;
    @BindView(R.id.companyNameET) EditText companyNameET;
    @BindView(R.id.add_edit_addressbook_progress) ProgressBar add_edit_addressbook_progress;
    private static final String TAG = AddressBookAddEdit.class.getName();
    private static final String URL_ADDRESSBOOK = "https://services.vendor.example/app/api/addressbook";
    /**
     * Only "add" and "edit" are acted on; any other value leaves the next button doing nothing
     * once validation passes.
     */
    String mAction;
    /**
     * Set to this in onCreate before initUI, because initUI and all callbacks use it as the
     * context for hiding the keyboard and showing dialogs.
     */
    Activity mActivity;
    ActionBar actionBar;
    /**
     * Supplies the bearer access token for both requests; it is read from the "userProfileModel"
     * parcel extra.
     */
    private UserProfileModel mUserProfileModel;
    /**
     * Set only in edit mode; editAddress reads its AddressId, so the PUT path depends on the
     * "userAddressModel" extra having been supplied.
     */
    private AddressModel mAddressModel;
    /**
     * One client per screen instance; both requests go through its asynchronous enqueue.
     */
    OkHttpClient client = new OkHttpClient();
    ApiUserLoginHelper mApiUserLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        setContentView(R.layout.activity_address_add_edit_old);
        // Binding must come before initUI and the prefill below, since both of them touch the
        // bound views.
        ButterKnife.bind(this);
        initUI();
        // Parcels.unwrap restores the model that the caller wrapped under the same key.
        mUserProfileModel = Parcels.unwrap(getIntent().getParcelableExtra("userProfileModel"));
        mApiUserLoginHelper = new ApiUserLoginHelper();

        if (mUserProfileModel != null) {
            // Logs only whether each token exists, never its value.
            Log.d(TAG, "AccessToken present = " + (mUserProfileModel.getmAccessToken() != null));
            Log.d(TAG, "RefreshToken present = " + (mUserProfileModel.getmRefreshToken() != null));
        } else {
            Log.d(TAG, "mUserProfileModel = null");
        }

        mAction = getIntent().getStringExtra("action");
        if (mAction.equals("edit")) {
            // Each stored field is copied into its matching input, so the user starts from the
            // current values.
            mAddressModel = Parcels.unwrap(getIntent().getParcelableExtra("userAddressModel"));
            if (mAddressModel != null) {
                companyNameET.setText(mAddressModel.getCompany());
                postcodeET.setText(mAddressModel.getPostcode());
                addressLine1ET.setText(mAddressModel.getAddressLine1());
                addressLine2ET.setText(mAddressModel.getAddressLine2());
                townCityET.setText(mAddressModel.getTown());
                countyET.setText(mAddressModel.getCounty());
            } else {
                Log.d(TAG, "mAddressModel = null");
            }
        }
    }

    private void initUI() {
        actionBar = getSupportActionBar();
        actionBar.hide();
        /////////////////////////////////////////////////////////////////
        // dla niwidocznosci klawiatury na poczatku
        if(getCurrentFocus()!=null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        /////////////////////////////////////////////////////////////////
        Utility.hide_keybord(mActivity);
    }

    @OnClick(R.id.btn_nextBT)
    void onClick_btn_nextBT() {
        Utility.hide_keybord(mActivity);
        Log.d(TAG, "start onClick_btnLogin");
        Utility.hide_keybord(mActivity);
        // Validation shows its own error dialog, so a false result simply stops here and no
        // request is sent.
        if (checkCorectDataIn()) {
            // For example, "add" sends a POST through createNewAddress and "edit" sends a PUT
            // through editAddress.
            if (mAction.equals("add")) {
                createNewAddress();
            } else if (mAction.equals("edit")){
                editAddress();
            }
        }
    }

    private void createNewAddress() {
        Log.d(TAG, "start registerAccount");

        // The progress bar stays visible until a callback hides it on the UI thread.
        add_edit_addressbook_progress.setVisibility(View.VISIBLE);

        // Every field is sent untrimmed except Company, whereas editAddress trims every field.
        RequestBody formBody = new FormBody.Builder()
                .add("Postcode",postcodeET.getText().toString())
                .add("AddressLine1", addressLine1ET.getText().toString())
                .add("AddressLine2",addressLine2ET.getText().toString())
                .add("Town",townCityET.getText().toString())
                .add("County",countyET.getText().toString())
                .add("Company",companyNameET.getText().toString().trim())
                .build();

        // The headers carry the profile's bearer token and the api_key string resource; header()
        // replaces any earlier value with the same name.
        Request request = new Request.Builder()
                .url(URL_ADDRESSBOOK)
                .post(formBody)
                .header("Authorization", "Bearer " + mUserProfileModel.getmAccessToken())
                .header("X-ApiKey", getString(R.string.api_key))
                .header("Content-Type", "application/json")
                .build();

        // enqueue returns at once; the callbacks run on a worker thread, which is why every view
        // update below is wrapped in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            // In case of call receives no response at all, for example, when network connection problems occur
            // if the wrong web adress is used
            @Override
            public void onFailure(Call call, final IOException e) {
                // On a transport failure only the progress bar is hidden; no dialog is shown.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        add_edit_addressbook_progress.setVisibility(View.INVISIBLE);
                    }
                });
                Log.d(TAG, "createNewAddress start Callback onFailure");
                e.printStackTrace();
            }

            // If a response was received from the server, it can still be treated just like an error.
            // method successful() returns true if the error code is 2xx. If it shows 4xx (here, 400: bad request) , then we get the error message of the API from response.body()
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Log.d(TAG, "createNewAddress start Callback onResponse");
                // isSuccessful is true for codes 200 to 299. A 400, for example, takes this
                // branch: the body is logged and the user sees the generic error_response text
                // rather than the server's message.
                if (!response.isSuccessful()) {
                    final String message = "error = " + response.body().string();
                    Log.d(TAG, message);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            add_edit_addressbook_progress.setVisibility(View.INVISIBLE);
                            Utility.errorDialogShow(mActivity, getString(R.string.error_response));
                        }
                    });
                } else {
                    // string() consumes the body, so the body can be read only once per response.
                    String body = response.body().string();
                    Log.d(TAG,"createNewAddress Callback = " + body);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            add_edit_addressbook_progress.setVisibility(View.INVISIBLE);
                            // The caller receives RESULT_OK with resultAddressBookAddEdit set to
                            // "ok", and this screen then finishes; the reply body itself is only
                            // logged.
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("resultAddressBookAddEdit","ok");
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    });
                }
            }
        });
    }

    private void editAddress() {
        Log.d(TAG, "start editAddress");

        add_edit_addressbook_progress.setVisibility(View.VISIBLE);

        // AddressId tells the server which entry to update. String.valueOf turns the id from the
        // edit-mode model into form text.
        RequestBody formBody = new FormBody.Builder()
                .add("AddressId", String.valueOf(mAddressModel.getAddressId()))
                .add("Postcode",postcodeET.getText().toString().trim())
                .add("AddressLine1", addressLine1ET.getText().toString().trim())
                .add("AddressLine2",addressLine2ET.getText().toString().trim())
                .add("Town",townCityET.getText().toString().trim())
                .add("County",countyET.getText().toString().trim())
                .add("Company",companyNameET.getText().toString().trim())
                .build();

        // Same URL and headers as createNewAddress; only the method is PUT, and the body also
        // carries AddressId.
        Request request = new Request.Builder()
                .url(URL_ADDRESSBOOK)
                .put(formBody)
                .header("Authorization", "Bearer " + mUserProfileModel.getmAccessToken())
                .header("X-ApiKey", getString(R.string.api_key))
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            // In case of call receives no response at all, for example, when network connection problems occur
            // if the wrong web adress is used
            @Override
            public void onFailure(Call call, final IOException e) {
                // As in the create path, a failure only hides the progress bar.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        add_edit_addressbook_progress.setVisibility(View.INVISIBLE);
                    }
                });
                Log.d(TAG, "start editAddress Callback onFailure");
                e.printStackTrace();
            }

            // If a response was received from the server, it can still be treated just like an error.
            // method successful() returns true if the error code is 2xx. If it shows 4xx (here, 400: bad request) , then we get the error message of the API from response.body()
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Log.d(TAG, "start editAddress Callback onResponse");
                // A non-2xx reply logs the body and shows the generic error_response dialog.
                if (!response.isSuccessful()) {
                    final String message = "editAddress error = " + response.body().string();
                    Log.d(TAG, message);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            add_edit_addressbook_progress.setVisibility(View.INVISIBLE);
                            Utility.errorDialogShow(mActivity, getString(R.string.error_response));
                        }
                    });
                } else {
                    String body = response.body().string();
                    Log.d(TAG,"editAddress Callback = " + body);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A successful update returns the same "ok" result as a create, so the
                            // caller handles both cases alike.
                            add_edit_addressbook_progress.setVisibility(View.INVISIBLE);
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("resultAddressBookAddEdit","ok");
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Each required field is trimmed before its length is measured, so a field holding only spaces
     * counts as empty; a postcode of "  ", for example, fails. AddressLine2, county and company
     * may be left blank. All three checks run before a single dialog is shown.
     */
    private boolean checkCorectDataIn() {
        // check correct data that the user entered
        Boolean result = true;
        if (postcodeET.getText().toString().trim().length() == 0 ){result = false; }
        if (addressLine1ET.getText().toString().trim().length() == 0 ){result = false;}
        if (townCityET.getText().toString().trim().length() == 0 ){result = false;}
        if (!result) {
            Utility.errorDialogShow(mActivity, getString(R.string.msg_fill_all_fields));
        }
        return result;
    }

    /**
     * klikniecie na Toolbarze
     **/
    public void onClick_backClikMyToolbar(View view) {
        // Only the backClikMyToolbar id finishes the screen; clicks from any other view are
        // ignored.
        switch (view.getId()) {
            case R.id.backClikMyToolbar:
                finish();
                break;
            default:
                break;
        }
    }
}
