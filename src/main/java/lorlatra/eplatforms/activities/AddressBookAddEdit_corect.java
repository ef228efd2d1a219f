package lorlatra.eplatforms.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.adapters.SpinnerAdapter;
import lorlatra.eplatforms.model.AddressModel;
import lorlatra.eplatforms.model.UserProfileModel;
import lorlatra.eplatforms.utils.ApiUserLoginHelper;
import lorlatra.eplatforms.utils.Utility;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The calling intent must carry an "action" extra and a "userProfileModel" parcel whose access
 * token authorises every address book request; "edit" also needs a "userAddressModel" parcel.
 */
public class AddressBookAddEdit_corect extends AppCompatActivity {

    private static final String TAG = AddressBookAddEdit_corect.class.getName();
    Context context;
    Activity mActivity;
    ApiUserLoginHelper mApiUserLoginHelper;
    @BindView(R.id.add_edit_addressbook_progress)
    ProgressBar add_edit_addressbook_progress;
    @BindView(R.id.companyNameET)
    EditText companyNameET;
    @BindView(R.id.postcodeET)
    EditText postcodeET;
    @BindView(R.id.findAdressBT)
    Button findAdressBT;
    @BindView(R.id.addressLine1S_include)
    View addressLine1S_include;
    @BindView(R.id.addressLine1ET)
    EditText addressLine1ET;
    @BindView(R.id.addressLine1LLET)
    LinearLayout addressLine1LLET;
    private int addressLine1LLET_Visibility;
    Spinner addressLine1S;
    @BindView(R.id.addressLine1LLS)
    LinearLayout addressLine1LLS;
    @BindView(R.id.addressLine2ET)
    EditText addressLine2ET;
    @BindView(R.id.townCityET)
    EditText townCityET;
    ImageView spinner1IM;
    @BindView(R.id.countyET)
    EditText countyET;
    String mAction;
    @BindView(R.id.btn_nextBT)
    Button btn_nextBT;
    /**
     * Address being edited; editAddress reads its id and overwrites its fields from the form after
     * a successful PUT.
     */
    private AddressModel mAddressModel;
    /**
     * Address built from the set-default reply and handed back to the caller after an add.
     */
    AddressModel newAddressModel;

    // dla xml i spinnera
    private static final String URL_ADDRESSBOOK = "https://services.shopbackend.example/api/addressbook";
    private ArrayAdapter<String> addressLine1S_adapter;
    /**
     * Values taken from the last lookup reply. setNullinStardData empties them before each lookup,
     * so an errorNumber_fromXml of exactly "0" can only come from the current reply.
     */
    private String addressLine2ET_fromXml = "", townCityET_fromXml = "", countyET_fromXml = "", error_fromXml = "", errorNumber_fromXml = "";
    private String postcode;
    private UserProfileModel mUserProfileModel;

    /**
     * Raw XML text of the last lookup reply; prepareXpp parses this string.
     */
    private String parseXmpString;
    /**
     * One client is shared by the lookup task and all three address book calls.
     */
    private OkHttpClient client = new OkHttpClient();
    /**
     * Spinner entries after sorting; the first entry is always the "Can't find yor address?"
     * choice.
     */
    private ArrayList<String> addressList = new ArrayList<>();

    ActionBar actionBar;

    /**
     * Binds the views before initUI touches them, then reads the intent extras. In edit mode it
     * copies the existing address into the form so that an unchanged form PUTs the same values
     * back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_add_edit_correct);
        ButterKnife.bind(this);

        mActivity = this;
        context = getApplicationContext();
        initUI();

        // Only the token's presence is logged below, never its value.
        mUserProfileModel = Parcels.unwrap(getIntent().getParcelableExtra("userProfileModel"));

        mApiUserLoginHelper = new ApiUserLoginHelper();

        if (mUserProfileModel != null) {
            Log.d(TAG, "AccessToken present = " + (mUserProfileModel.getmAccessToken() != null));
            Log.d(TAG, "RefreshToken present = " + (mUserProfileModel.getmRefreshToken() != null));
        } else {
            Log.d(TAG, "mUserProfileModel = null");
        }

        //"add"  or "edit" czyli opercja jaką ma zrobić
        mAction = getIntent().getStringExtra("action");

        // A missing "action" extra throws here, so callers must always supply one.
        if (mAction.equals("edit")) {
            mAddressModel = Parcels.unwrap(getIntent().getParcelableExtra("userAddressModel"));

            if (mAddressModel != null) {
                //ustawienie danychz Modelu do formatki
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

        // The spinner and its tick image live inside an included layout, so they are found through
        // that view instead of being bound by ButterKnife.
        addressLine1S = addressLine1S_include.findViewById(R.id.spinner1);
        spinner1IM = addressLine1S_include.findViewById(R.id.spinner1IM);

        addressLine1LLET.setVisibility(View.VISIBLE);
        addressLine1LLET_Visibility = 1;

        findAdressBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener_button_findAdressBT();
            }
        });

        // Selecting a looked-up premise copies it into addressLine1ET. This lets
        // checkCorectDataIn, which only reads that text field, pass while the spinner row is
        // shown.
        addressLine1S.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 and negative ids are treated as no choice, which restores the plain
                // background and hides the tick.
                if (pos > 0 && id >= 0) {
                    Utility.hide_keybord(mActivity);
                    addressLine1S.setBackgroundResource(R.drawable.spinner_background_selekted_item);
                    spinner1IM.setVisibility(View.VISIBLE);
                    addressLine1ET.setText(addressLine1S.getSelectedItem().toString());

                    // The fallback entry switches back to the free-text row and clears every value
                    // that came from the lookup, so the user types the address by hand.
                    if (addressLine1S.getSelectedItem().toString().equals("Can't find yor address?")) {
                        setVisibility_addressLine1LL_parametr_is_visible("addressLine1LLET");
                        setNullinStardData();
                        setText_EditText_on_forms();
                        addressLine1S.setBackgroundResource(R.drawable.spinner_background_normal_item);
                        spinner1IM.setVisibility(View.INVISIBLE);
                        addressLine1ET.setText("");
                    }
                    setText_EditText_on_forms();

                } else {
                    addressLine1S.setBackgroundResource(R.drawable.spinner_background_normal_item);
                    spinner1IM.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // When the test-mode string resource is "1", the required fields are pre-filled so that
        // validation passes without typing.
        if (getResources().getString(R.string.flag_test_mode).equals("1")) {
            postcodeET.setText("test");
            addressLine1ET.setText("test");
            townCityET.setText("test");
            countyET.setText("test");
        }

        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        Utility.hide_keybord(mActivity);
    }

    /**
     * Copies the three lookup-derived values into their text fields; after setNullinStardData this
     * empties those fields.
     */
    private void setText_EditText_on_forms() {
        addressLine2ET.setText(addressLine2ET_fromXml);
        townCityET.setText(townCityET_fromXml);
        countyET.setText(countyET_fromXml);
    }

    /**
     * Resets the lookup state. An empty errorNumber_fromXml makes onPostExecute take its error
     * branch unless a new reply sets it to "0".
     */
    private void setNullinStardData() {
        addressLine2ET_fromXml = "";
        townCityET_fromXml = "";
        countyET_fromXml = "";
        error_fromXml = "";
        errorNumber_fromXml = "";
    }

    /**
     * Starts a postcode lookup on the worker task. With no connection it shows a dialog instead,
     * and any exception while starting falls back to manual entry.
     */
    private void onClickListener_button_findAdressBT() {
        Utility.hide_keybord(mActivity);
        try {
            if(Utility.hasConnection(context)) {
                // Clears the previous lookup's values from both the fields and the form before the
                // new request starts.
                setNullinStardData();
                setText_EditText_on_forms();
                postcode = postcodeET.getText().toString().trim();
                // A blank or whitespace-only postcode does nothing; the progress bar is only shown
                // when a request is really sent.
                if (postcode.length() > 0) {
                    // The account and password come from string resources, and the postcode is
                    // URL-encoded so that spaces and symbols stay in a single query value.
                    String args = "https://ws1.postcodesoftware.co.uk/lookup.asmx/getAddress?account=" + getResources().getString(R.string.youtube_account_server) + "&password=" + getResources().getString(R.string.youtube_password_server) + "&postcode=" + Uri.encode(postcode);
                    add_edit_addressbook_progress.setVisibility(View.VISIBLE);
                    new GetDataLoader(args).execute();
                }
            } else {

                // error_fromXml is used only as a holder for the dialog text and is emptied again
                // straight after.
                error_fromXml = getString(R.string.error_no_internet_conection);
                Utility.errorDialogShow(mActivity, error_fromXml);
                error_fromXml = "";
            }


        } catch (Exception ex) {
            setVisibility_addressLine1LL_parametr_is_visible("addressLine1LLET");
            setNullinStardData();
            setText_EditText_on_forms();
            Log.e(TAG, ex.toString());
        }
    }

    private void setVisibility_addressLine1LL_parametr_is_visible(String parametr) {
        if (parametr.equals("addressLine1LLET")) {
            addressLine1LLET_Visibility = 1;
            addressLine1LLET.setVisibility(View.VISIBLE);
            addressLine1LLS.setVisibility(View.INVISIBLE);
        } else if (parametr.equals("addressLine1LLS")) {
            addressLine1LLET_Visibility = 0;
            addressLine1LLET.setVisibility(View.INVISIBLE);
            addressLine1LLS.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends nothing unless validation passes; an action other than "add" or "edit" then does
     * nothing.
     */
    @OnClick(R.id.btn_nextBT)
    void onClick_btn_nextBT() {
        Utility.hide_keybord(mActivity);
        Log.d(TAG, "start onClick_btnLogin");
        Utility.hide_keybord(mActivity);
        if (checkCorectDataIn()) {
            if (mAction.equals("add")) {
                createNewAddress();
            } else if (mAction.equals("edit")) {
                editAddress();
            }
        }
    }

    /**
     * First step of adding an address. On success the reply's AddressId is passed to
     * setDefaultAddressInAPI, and that call finishes the screen.
     */
    private void createNewAddress() {
        Log.d(TAG, "start registerAccount");
        add_edit_addressbook_progress.setVisibility(View.VISIBLE);
        String addressLine1 = "";

        if (addressLine1LLET_Visibility == 1) {
            addressLine1 = addressLine1ET.getText().toString();
        } else {
            addressLine1 = addressLine1S.getSelectedItem().toString().trim();
        }

        // The new address is sent with "Default" set to "true", and setDefaultAddressInAPI then
        // also marks it as default by its id.
        FormBody formBody = new FormBody.Builder()
                .add("Postcode", postcodeET.getText().toString())
                .add("AddressLine1", addressLine1)
                .add("AddressLine2", addressLine2ET.getText().toString())
                .add("Town", townCityET.getText().toString())
                .add("County", countyET.getText().toString())
                .add("Company", companyNameET.getText().toString().trim())
                .add("Default", "true")
                .build();

        Request request = new Request.Builder()
                .url(URL_ADDRESSBOOK)
                .post(formBody)
                .header("Authorization", "Bearer " + mUserProfileModel.getmAccessToken())
                .header("X-ApiKey", getString(R.string.api_key))
                .header("Content-Type", "application/json")
                .build();

        // OkHttp runs these callbacks off the UI thread, so every dialog and progress-bar change
        // is posted through runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utility.errorDialogShow(mActivity, getString(R.string.error_response));
                        add_edit_addressbook_progress.setVisibility(View.INVISIBLE);
                    }
                });
                Log.d(TAG, "createNewAddress start Callback onFailure");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "createNewAddress start Callback onResponse");
                // Any non-2xx status shows the generic response error and hides the progress bar;
                // the body is only logged.
                if (!response.isSuccessful()) {
                    final String error = "error = " + response.body().string();
                    Log.d(TAG, error);

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.errorDialogShow(mActivity, getString(R.string.error_response));
                            add_edit_addressbook_progress.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    final String lYourAddress = response.body().string();
                    Log.d(TAG, "createNewAddress Callback = " + lYourAddress);

                    String lAddressId = "";
                    try {
                        // A reply without a string-readable AddressId throws JSONException and
                        // ends in the something-wrong dialog, without the set-default call.
                        lAddressId = new JSONObject(lYourAddress).getString("AddressId");

                        final String finalLAddressId = lAddressId;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The second request is started from the UI thread because
                                // setDefaultAddressInAPI touches the progress bar before sending.
                                setDefaultAddressInAPI(finalLAddressId);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utility.errorDialogShow(mActivity, getString(R.string.error_something_wrong));
                                add_edit_addressbook_progress.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Updates the address with a PUT. On success it copies the form into mAddressModel and returns
     * that model, so no second request is needed as it is for an add.
     */
    private void editAddress() {
        Log.d(TAG, "start editAddress");
        add_edit_addressbook_progress.setVisibility(View.VISIBLE);
        String addressLine1 = "";
        if (addressLine1LLET_Visibility == 1) {
            addressLine1 = addressLine1ET.getText().toString();
        } else {
            addressLine1 = addressLine1S.getSelectedItem().toString().trim();
        }

        // The id identifies which stored address to replace; every other field is sent trimmed.
        FormBody formBody = new FormBody.Builder()
                .add("AddressId", String.valueOf(mAddressModel.getAddressId()))
                .add("Postcode", postcodeET.getText().toString().trim())
                .add("AddressLine1", addressLine1)
                .add("AddressLine2", addressLine2ET.getText().toString().trim())
                .add("Town", townCityET.getText().toString().trim())
                .add("County", countyET.getText().toString().trim())
                .add("Company", companyNameET.getText().toString().trim())
                .build();

        Request request = new Request.Builder()
                .url(URL_ADDRESSBOOK)
                .put(formBody)
                .header("Authorization", "Bearer " + mUserProfileModel.getmAccessToken())
                .header("X-ApiKey", getString(R.string.api_key))
                .header("Content-Type", "application/json")
                .build();

        String finalAddressLine = addressLine1;
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utility.errorDialogShow(mActivity, getString(R.string.error_response));
                        add_edit_addressbook_progress.setVisibility(View.INVISIBLE);
                    }
                });

                Log.d(TAG, "start editAddress Callback onFailure");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "start editAddress Callback onResponse");
                if (!response.isSuccessful()) {
                    final String error = "editAddress error = " + response.body().string();
                    Log.d(TAG, error);

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.errorDialogShow(mActivity, getString(R.string.error_response));
                            add_edit_addressbook_progress.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    final String lYourAddress = response.body().string();
                    Log.d(TAG, "editAddress Callback = " + lYourAddress);

                    // The model is updated from the form's current text instead of from the reply
                    // body, which is only logged.
                    mAddressModel.setPostcode(postcodeET.getText().toString().trim());
                    mAddressModel.setAddressLine1(finalAddressLine);
                    mAddressModel.setAddressLine2(addressLine2ET.getText().toString().trim());
                    mAddressModel.setTown(townCityET.getText().toString().trim());
                    mAddressModel.setCounty(countyET.getText().toString().trim());
                    mAddressModel.setCompany(companyNameET.getText().toString().trim());

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            add_edit_addressbook_progress.setVisibility(View.INVISIBLE);
                            Intent intent = new Intent();
                            intent.putExtra("resultAddressBookAddEdit", "ok");
                            intent.putExtra("action", "edit");
                            // The address model travels back under the key "userProfileModel",
                            // with "action" telling the caller whether it was an add or an edit.
                            intent.putExtra("userProfileModel", Parcels.wrap(mAddressModel));
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Second step of adding: PUTs to the address's default path. The reply must be a full address
     * object, from which the returned model is built.
     */
    private void setDefaultAddressInAPI(String AddressId) {
        Log.d(TAG, "start setDefaultAddressInAPI");
        add_edit_addressbook_progress.setVisibility(View.VISIBLE);

        FormBody formBody = new FormBody.Builder()
                .add("id", String.valueOf(AddressId))
                .build();

        // The id appears both in the path and as the "id" form field.
        Request request = new Request.Builder()
                .url(URL_ADDRESSBOOK + "/" + AddressId + "/default")
                .put(formBody)
                .header("Authorization", "Bearer " + mUserProfileModel.getmAccessToken())
                .header("X-ApiKey", getString(R.string.api_key))
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utility.errorDialogShow(mActivity, getString(R.string.error_response));
                        add_edit_addressbook_progress.setVisibility(View.INVISIBLE);
                    }
                });
                Log.d(TAG, "createNewAddress start Callback onFailure");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "setDefaultAddressInAPI start Callback onResponse");
                if (!response.isSuccessful()) {
                    final String error = "error = " + response.body().string();
                    Log.d(TAG, error);

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.errorDialogShow(mActivity, getString(R.string.error_response));
                            add_edit_addressbook_progress.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    final String lYourAddress = response.body().string();
                    Log.d(TAG, "setDefaultAddressInAPI Callback = " + lYourAddress);

                    try {
                        // Every key is required; a missing or mistyped one throws JSONException
                        // and shows the something-wrong dialog instead of finishing.
                        int addressId = new JSONObject(lYourAddress).getInt("AddressId");
                        String postcodeK = new JSONObject(lYourAddress).getString("Postcode");
                        String addressLine1k = new JSONObject(lYourAddress).getString("AddressLine1");
                        String addressLine2k = new JSONObject(lYourAddress).getString("AddressLine2");
                        String townCityk = new JSONObject(lYourAddress).getString("Town");
                        String countyk = new JSONObject(lYourAddress).getString("County");
                        String Companyk = new JSONObject(lYourAddress).getString("Company");

                        // The final true marks the returned model as the default address, matching
                        // the call just made.
                        newAddressModel = new AddressModel(addressId, postcodeK, addressLine1k, addressLine2k, townCityk, countyk, Companyk, true);

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                add_edit_addressbook_progress.setVisibility(View.INVISIBLE);
                                Intent intent = new Intent();
                                intent.putExtra("resultAddressBookAddEdit", "ok");
                                intent.putExtra("action", "add");
                                intent.putExtra("userProfileModel", Parcels.wrap(newAddressModel));
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utility.errorDialogShow(mActivity, getString(R.string.error_something_wrong));
                                add_edit_addressbook_progress.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            }
        });
    }

    private boolean checkCorectDataIn() {
        boolean result = true;
        if (postcodeET.getText().toString().trim().length() == 0) result = false;
        if (addressLine1ET.getText().toString().trim().length() == 0) result = false;
        if (townCityET.getText().toString().trim().length() == 0) result = false;

        if (!result) {
            Utility.errorDialogShow(mActivity, getString(R.string.msg_fill_all_fields));
        }

        return result;
    }

    /**
     * Only finishes when the clicked view is the toolbar's back control; other views are ignored.
     */
    public void onClick_backClikMyToolbar(View view) {
        if (view.getId() == R.id.backClikMyToolbar) {
            finish();
        }
    }

    /**
     * Runs the lookup: downloading and parsing happen in doInBackground, and onPostExecute applies
     * the result to the spinner or the form on the UI thread.
     */
    private class GetDataLoader extends AsyncTask {

        Response response;
        String urlString;
        InputSource inputSource;
        /**
         * Flat list of (enclosing tag, text) pairs in document order, produced by parseXmlString.
         */
        private List<TegAndAtributXmlFile> xmlItemses;
        /**
         * Premises cut from PremiseData, each with the number used to sort it.
         */
        private List<AddressForSort> list_addressForSort;

        public GetDataLoader(String urlString) {
            this.urlString = urlString;
        }

        /**
         * The two steps must run in this order, because parsing reads the string that the download
         * stores in parseXmpString.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            downloadXmlfromUrl();
            parseXmlString();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Only an ErrorNumber of "0" in this reply builds the spinner; a failed download or a
            // reply without that tag leaves it empty and takes the error branch.
            if (errorNumber_fromXml.trim().equals("0")) {
                sort_addressList();
                // The list is copied into an array because ArrayAdapter is given a fixed item
                // array here.
                String[] simpleArray = new String[addressList.size()];
                simpleArray = addressList.toArray(simpleArray);

                Log.d(TAG, "SPINNER_VALUE = " + String.valueOf(simpleArray.length));

                addressLine1S_adapter = new ArrayAdapter<String>
                        (mActivity, R.layout.element_spinner_textviw, simpleArray);
                addressLine1S_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                addressLine1S.setPrompt(getString(R.string.title_please_choose));
                // The adapter is wrapped in SpinnerAdapter with a separate layout for the state
                // where nothing is chosen yet.
                addressLine1S.setAdapter(new SpinnerAdapter(addressLine1S_adapter, R.layout.spinner_row_nothing_selected, mActivity));

                addressLine1S.setBackgroundResource(R.drawable.spinner_background_normal_item);
                spinner1IM.setVisibility(View.INVISIBLE);

                // The spinner row replaces the free-text row only once there are entries to pick
                // from.
                setVisibility_addressLine1LL_parametr_is_visible("addressLine1LLS");
            } else {
                //pokazywanie choiaj aktualnego bleadu
                Utility.errorDialogShow(mActivity, error_fromXml);
                // The dialog shows the reply's ErrorMessage, or the generic response error set
                // after a failed download or parse.
                setNullinStardData();
                setText_EditText_on_forms();

                setVisibility_addressLine1LL_parametr_is_visible("addressLine1LLET");
            }
            // GONE here, unlike the INVISIBLE used by the HTTP callbacks.
            add_edit_addressbook_progress.setVisibility(View.GONE);
        }

        // Pobieranie pliku xml i zapisa nw String
        private void downloadXmlfromUrl() {
            // Blocking download, allowed because it runs inside doInBackground; the body is read
            // whole into parseXmpString.
            Request request = new Request.Builder()
                    .url(urlString)
                    .build();

            try {
                response = client.newCall(request).execute();

                parseXmpString = response.body().string();

                //przygotowanie inputsorce
                inputSource = new InputSource(new StringReader(parseXmpString));
                // Cleared here so a successful download never keeps the previous lookup's spinner
                // entries.
                addressList = new ArrayList<>();

            } catch (IOException e) {
                e.printStackTrace();
                // Nothing from an earlier lookup is parsed again; the dialog tells of the failure.
                parseXmpString = "";
                error_fromXml = getString(R.string.error_response);
            }
        }

        /**
         * Builds addressList in its final order: the fallback entry first, then entries starting
         * with a digit by their joined digit value, then the rest in ascending alphabetical order.
         * For example "14 Park Rd", "Rose Cottage", "2 Mill Ln" and a repeated "2 Mill Ln" become
         * the fallback entry, "2 Mill Ln", "14 Park Rd", "Rose Cottage".
         */
        private void sort_addressList() {
            // sortuje adresy telko nummerycnze
            Collections.sort(list_addressForSort, new AddressForSortComparator());

            // A new list is made instead of appending to the one the download created.
            addressList = new ArrayList<>();
            LinkedList<String> sortList_letters = new LinkedList<String>();
            LinkedList<String> sortList_numbers = new LinkedList<String>();
            LinkedList<String> uniqueAddresses = new LinkedList<String>();

            //usuwa duplikty
            for (int i = 0; i < list_addressForSort.size(); i++) {
                // Keeps only the first of equal strings; because Collections.sort is stable, that
                // is the one parsed first among its digit-value ties.
                boolean isNew = true;
                for (int j = 0; isNew && j < uniqueAddresses.size(); j++) {
                    if (list_addressForSort.get(i).adress.equals(uniqueAddresses.get(j).toString())) {
                        isNew = false;
                    }
                }
                if (isNew) {
                    // The numbers list inherits the numeric order of the sort above, so it is not
                    // sorted again.
                    uniqueAddresses.add(list_addressForSort.get(i).adress);
                    // Entries whose first character is a digit go into the numbers list. charAt(0)
                    // throws on an empty entry, so every entry must have at least one character.
                    if ("0123456789".indexOf(list_addressForSort.get(i).adress.charAt(0)) >= 0)
                        sortList_numbers.add(list_addressForSort.get(i).adress);
                    else
                        sortList_letters.add(list_addressForSort.get(i).adress);
                }
            }

            // Sorted in reverse and then read from the end below, which gives ascending
            // alphabetical order, for example "Flat 3, 14 Park Rd" before "Rose Cottage".
            Collections.sort(sortList_letters, Collections.reverseOrder());
            // This text must match the string compared in the spinner listener, which is how that
            // choice switches back to manual entry.
            addressList.add("Can't find yor address?");

            for (int i = 0; i < sortList_numbers.size(); i++) {
                addressList.add(sortList_numbers.get(i).toString());
            }

            for (int i = sortList_letters.size() - 1; i >= 0; i--) {
                addressList.add(sortList_letters.get(i).toString());
            }

            for (int i = 0; i < addressList.size(); i++) {
                Log.d(TAG, "sortList = " + addressList.get(i).toString());
            }
        }

        // bierze caly string i dzieli n oodpowienie sekcje
        private void parseXmlString() {
            // Pairs each nonblank text node with the name of the most recently opened tag. After
            // an inner element closes, any later text is still paired with that inner tag's name.
            xmlItemses = new ArrayList<TegAndAtributXmlFile>();
            String tag = "";
            try {
                XmlPullParser xpp = prepareXpp();
                // The loop starts from START_DOCUMENT and advances one event at a time until
                // END_DOCUMENT.
                while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                    switch (xpp.getEventType()) {
                        case XmlPullParser.START_TAG:
                            // With namespace awareness on, getName gives the local name, so a
                            // prefixed element still matches the plain tag names checked in
                            // parseXmlTag.
                            tag = xpp.getName();
                            break;
                        case XmlPullParser.TEXT:
                            // Whitespace-only text between elements is skipped, so indentation
                            // never creates pairs.
                            if (xpp.getText().trim().length() > 0)
                                xmlItemses.add(new TegAndAtributXmlFile(tag.trim(), xpp.getText().trim()));
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:

                            break;
                    }
                    xpp.next();
                }
                // Runs only when the whole document parsed; a parse error skips it and leaves
                // list_addressForSort unset.
                parseXmlTag();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                // Only a parse error sets the generic error text; an IOException here is just
                // logged.
                error_fromXml = getString(R.string.error_response);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // sortuje n osekcjie znalezine adersy i dane
        private void parseXmlTag() {
            // Reads the pairs in order, so a tag that appears more than once, such as Town, keeps
            // its last value, while every PremiseData element adds its premises to the same list.
            list_addressForSort = new ArrayList<AddressForSort>();
            for (int i = 0; i < xmlItemses.size(); i++) {
                // PremiseData is a run of ';'-terminated records with '|'-separated fields; each
                // record adds one entry. For "A|B|C;" the second '|' saves "B", and the ';' adds
                // "B" because the saved field is not empty.
                if (xmlItemses.get(i).tag.equals("PremiseData")) {
                    Log.d(TAG, "PremiseData+++");
                    String premiseData = xmlItemses.get(i).attribute;

                    // each ';'-terminated record keeps its second '|' field,
                    // or the field being read when there is no such field
                    String addres = "";
                    String addressFullAddres = "";
                    // Counts the '|' separators within the current record; the ';' case resets it
                    // to 0.
                    int counter = 0;

                    for (int j = 0; j < premiseData.length(); j++) {
                        String character = String.valueOf(premiseData.charAt(j));
                        Log.d(TAG, character);

                        if (character.equals("|")) {
                            // At every '|' other than the second, the field just read is dropped
                            // and the saved one restored. In "A|B|C|D;" the third '|' puts back
                            // "B", so "C" and "D" are lost.
                            if (counter != 1) {
                                addres = addressFullAddres;
                            }
                            counter++;
                            addressFullAddres = addres;
                            addres = "";
                        } else if (character.equals(";")) {
                            // When the saved field is empty, the field being read is used instead.
                            // "A;" gives "A" and "A||C;" gives "C", while "A|;" gives an empty
                            // entry.
                            if (addressFullAddres.length() > 0) {
                                list_addressForSort.add(new AddressForSort(addressFullAddres, stringWithoutChar(addressFullAddres)));
                            } else {
                                list_addressForSort.add(new AddressForSort(addres, stringWithoutChar(addres)));
                            }
                            addres = "";
                            addressFullAddres = "";
                            counter = 0;
                        } else {
                            addres += character;
                        }
                    }
                } else if (xmlItemses.get(i).tag.equals("Address1")) {
                    addressLine2ET_fromXml = xmlItemses.get(i).attribute;
                } else if (xmlItemses.get(i).tag.equals("Town")) {
                    townCityET_fromXml = xmlItemses.get(i).attribute;
                } else if (xmlItemses.get(i).tag.equals("County")) {
                    countyET_fromXml = xmlItemses.get(i).attribute;
                } else if (xmlItemses.get(i).tag.equals("ErrorNumber")) {
                    // onPostExecute compares this text, after trimming, with "0" to decide between
                    // success and the error branch.
                    errorNumber_fromXml = xmlItemses.get(i).attribute;
                } else if (xmlItemses.get(i).tag.equals("ErrorMessage")) {
                    error_fromXml = xmlItemses.get(i).attribute;
                }
            }
        }

        // przeygotwoanie xml przed parsowaniem
        private XmlPullParser prepareXpp() throws XmlPullParserException {
            // A new factory and parser are made for each lookup and read straight from
            // parseXmpString.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // This must stay on for getName to return plain local names, since parseXmlTag matches
            // exact names such as "Town".
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(parseXmpString));
            return xpp;
        }

        /**
         * Joins every digit in s, in order, into one number. "12 High St" gives 12, "Flat 3, 14
         * Park Rd" gives 314, and text without digits gives 0. A digit run longer than int can
         * hold gives Integer.MAX_VALUE, so it sorts last.
         */
        public Integer stringWithoutChar(String s) {

            char[] chars = "0123456789".toCharArray();
            char[] sArray = s.toString().toCharArray();
            StringBuilder sb = new StringBuilder();

            for (char k : sArray) {
                for (char h : chars) {
                    if (k == h) {
                        sb.append(h);
                    }
                }
            }

            if (sb.toString().trim().length() == 0)
                return 0;
            try {
                return Integer.valueOf(sb.toString());
            } catch (NumberFormatException e) {
                return Integer.MAX_VALUE;
            }
        }

        /**
         * One text node and the tag it was found under; the field called attribute holds element
         * text, not an XML attribute.
         */
        private class TegAndAtributXmlFile {
            String tag;
            String attribute;

            public TegAndAtributXmlFile(String tag, String attribute) {
                this.tag = tag;
                this.attribute = attribute;
            }
        }

        /**
         * A premise string with the digit value used to order it; after sorting, only the string
         * goes into the spinner.
         */
        private class AddressForSort {
            String adress;
            int number;

            public AddressForSort(String adress, int number) {
                this.adress = adress;
                this.number = number;
            }
        }

        /**
         * Orders premises ascending by their digit value with explicit comparisons, and returns 0
         * on ties so the stable sort keeps parse order among them.
         */
        public class AddressForSortComparator implements Comparator<AddressForSort> {
            @Override
            public int compare(AddressForSort o1, AddressForSort o2) {
                if (o1.number < o2.number) return -1;
                if (o1.number > o2.number) return 1;
                return 0;
            }
        }
    }
}
