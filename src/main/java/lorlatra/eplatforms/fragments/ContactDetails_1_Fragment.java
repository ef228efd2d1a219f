/*
 * Runs the first step of a contact-details form: a place-of-business spinner, a title spinner and
 * four text fields, filled in from a profile model that the delegate supplies. On Next the inputs
 * are validated. If a profile exists, title, names, phone and company are sent as a PUT form to
 * the profile endpoint, and step 2 opens only after a successful response. Without a profile, step
 * 2 opens at once. Spinner positions run one ahead of their string arrays, because position 0 is
 * treated as "no choice".
 */
package lorlatra.eplatforms.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.IOException;
import java.util.HashMap;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.adapters.SpinnerAdapter;
import lorlatra.eplatforms.model.UserProfileModel;
import lorlatra.eplatforms.utils.Utility;
import lorlatra.eplatforms.utils.VerifiDataInFragments;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Extends BaseDataFragment, which provides the delegate used here for navigation and for getting
 * the profile model.
 */
public class ContactDetails_1_Fragment extends BaseDataFragment {

    private static final String TAG = ContactDetails_1_Fragment.class.getName();

    /**
     * Endpoint that receives the PUT request built in updateUserProfileOnServer.
     */
    private static final String URL_UPDATEPROFILE = "https://services.example/app/api/profile";

    View view;
    Activity activity;
    Context context;

    /**
     * Root of an included spinner layout; the Spinner and its check ImageView inside it are found
     * by id in onCreateView, not bound by ButterKnife.
     */
    @BindView(R.id.spiner1_include_contact_details)
    View spiner1_include_contact_details;
    Spinner spinner1_placeOfBusiness;

    @BindView(R.id.spiner2_include)
    View spiner2_include;
    Spinner spinner2;

    @BindView(R.id.nextBT)
    Button nextBT;

    @BindView(R.id.firstNameET)
    EditText firstNameET;
    @BindView(R.id.surnameET)
    EditText surnameET;
    @BindView(R.id.contactTelephoneNumberET)
    EditText contactTelephoneNumberET;
    @BindView(R.id.emailAddressET)
    EditText emailAddressET;

    @BindView(R.id.progress_fragment1)
    ProgressBar progress_fragment1;

    /**
     * Set near the end of onCreateView from the delegate; when non-null, the Next click takes the
     * server-update path instead of going straight to step 2.
     */
    private UserProfileModel userProfileModel;

    OkHttpClient client = new OkHttpClient();

    ImageView spinner1IM_placeOfBusiness;
    ImageView spinner2IM;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_1_contact_details, container, false);
        activity = getActivity();
        context = activity.getApplicationContext();
        // Must run before any @BindView field is used; the included roots read just below come
        // from this binding.
        ButterKnife.bind(this, view);
        delegate.showNavinationButtons(true);

        // spinner1_placeOfBusiness
        spinner1_placeOfBusiness = spiner1_include_contact_details
                .findViewById(R.id.spinner1_include_contact_details);
        spinner1IM_placeOfBusiness = spiner1_include_contact_details
                .findViewById(R.id.spinner1IM_include_contact_details);
        // The adapter is wrapped in SpinnerAdapter with a nothing-selected row layout, and the
        // listener, getData and stringArray_indexOf all treat position 0 as that empty row, so
        // real items start at 1.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.array_placeOfBusiness, R.layout.element_spinner_textviw);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1_placeOfBusiness.setPrompt(getString(R.string.title_please_choose));
        spinner1_placeOfBusiness.setAdapter(new SpinnerAdapter(adapter, R.layout.spinner_row_nothing_selected, getActivity()));
        spinner1_placeOfBusiness.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Utility.hide_keybord(activity);
                // Only a real choice marks the spinner; picking position 0 again leaves the
                // selected background and icon as they were.
                if (i > 0) {
                    spinner1_placeOfBusiness.setBackgroundResource(R.drawable.spinner_background_selekted_item);
                    spinner1IM_placeOfBusiness.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Utility.hide_keybord(activity);
            }
        });

        // spinner2
        spinner2 = spiner2_include.findViewById(R.id.spinner1);
        spinner2IM = spiner2_include.findViewById(R.id.spinner1IM);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(getActivity(), R.array.array_title, R.layout.element_spinner_textviw);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setPrompt(getString(R.string.title_please_choose));
        spinner2.setAdapter(new SpinnerAdapter(adapter2, R.layout.spinner_row_nothing_selected, getActivity()));
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Utility.hide_keybord(activity);
                if (i > 0) {
                    spinner2.setBackgroundResource(R.drawable.spinner_background_selekted_item);
                    spinner2IM.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Utility.hide_keybord(activity);
            }
        });

        // nextBT
        nextBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validation gets the fragment's root view, so it can check every field on this
                // step; nothing happens on failure.
                if (VerifiDataInFragments.verifiFragment1(activity, ContactDetails_1_Fragment.this.view, context)) {

                    if (userProfileModel != null) {
                        // update user profile on server
                        getData();
                        // Step 2 is not shown here; it opens only from the success branch of the
                        // request callback.
                        updateUserProfileOnServer();

                    } else {
                        getData();
                        delegate.showNeedFragment(2);
                    }

                }
            }
        });

        // test mode
        if (getResources().getString(R.string.flag_test_mode).equals("1")) {
            spinner1_placeOfBusiness.setSelection(1);
            spinner2.setSelection(1);
            firstNameET.setText("test");
            surnameET.setText("test");
            contactTelephoneNumberET.setText("111111");
            emailAddressET.setText("test@test.test");
        }

        // fill input fields from the local userProfileModel
        userProfileModel = delegate.return_userProfileModel();

        // The profile texts go straight into the fields. Spinners are set only when the stored
        // string matches an array entry.
        if (userProfileModel != null) {

            Log.d(TAG, "CustomerId = " + userProfileModel.getmCustomerId());
            Log.d(TAG, "Title = " + userProfileModel.getmTitle());
            Log.d(TAG, "FirstName = " + userProfileModel.getmFirstName());
            Log.d(TAG, "Surname = " + userProfileModel.getmSurname());
            Log.d(TAG, "ContactTelephoneNumber = " + userProfileModel.getmContactTelephoneNumber());
            Log.d(TAG, "EmailAddress = " + userProfileModel.getmEmailAddress());
            Log.d(TAG, "Company = " + userProfileModel.getmCompany());

            firstNameET.setText(userProfileModel.getmFirstName());
            surnameET.setText(userProfileModel.getmSurname());
            contactTelephoneNumberET.setText(userProfileModel.getmContactTelephoneNumber());
            emailAddressET.setText(userProfileModel.getmEmailAddress());

            String[] ranges_place_business_array = context.getResources().getStringArray(R.array.array_placeOfBusiness);
            String[] titleArray = context.getResources().getStringArray(R.array.array_title);

            // update title
            if (stringArray_indexOf(titleArray, userProfileModel.getmTitle()) >= 0) {

                spinner2.setSelection(stringArray_indexOf(titleArray, userProfileModel.getmTitle()));
            }

            // update place of business
            if (stringArray_indexOf(ranges_place_business_array, userProfileModel.getmCompany()) >= 0) {

                spinner1_placeOfBusiness.setSelection(stringArray_indexOf(ranges_place_business_array, userProfileModel.getmCompany()));
            }

        } else {
            Log.d(TAG, "userProfileModel = null");
        }

        return view;
    }

    /**
     * Linear search returning the array index plus one, so the result is a spinner position. A
     * null key never matches equals, an empty array returns -1, and duplicates resolve to the
     * first match.
     */
    public int stringArray_indexOf(String[] array, String key) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].toString().equals(key)) {

                Log.d(TAG, key);
                Log.d(TAG, array[i]);
                Log.d(TAG, "stringArray_indexOf = " + String.valueOf(i + 1));
                return i + 1;
            }
        }
        return -1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the four field texts under keys named after the fields; spinner selections are
        // not saved.
        outState.putString("firstNameET", firstNameET.getText().toString());
        outState.putString("surnameET", surnameET.getText().toString());
        outState.putString("contactTelephoneNumberET", contactTelephoneNumberET.getText().toString());
        outState.putString("emailAddressET", emailAddressET.getText().toString());

        super.onSaveInstanceState(outState);
    }


    @Override
    public HashMap<String, String> getData() {
        HashMap<String, String> result = new HashMap<String, String>();

        String[] repair_array = context.getResources().getStringArray(R.array.array_placeOfBusiness);
        String[] titleArray = context.getResources().getStringArray(R.array.array_title);

        result.put("FirstName", firstNameET.getText().toString());
        result.put("Surname", surnameET.getText().toString());
        result.put("ContactTelephoneNumber", contactTelephoneNumberET.getText().toString());
        result.put("EmailAddress", emailAddressET.getText().toString());

        // Subtracting one maps the spinner position back to the array entry, e.g. position 1 →
        // array_title[0]. Position 0 would index -1 and throw ArrayIndexOutOfBoundsException.
        result.put("Title", titleArray[spinner2.getSelectedItemPosition() - 1]);
        // The place-of-business string is stored under "Repair"; the same value is sent as
        // "Company" in the server update.
        result.put("Repair", repair_array[spinner1_placeOfBusiness.getSelectedItemPosition() - 1]);

        return result;
    }

    private void updateUserProfileOnServer() {
        Log.d(TAG, "start updateUserProfileOnServer");
        // Stays visible until one of the request callbacks hides it on the UI thread.
        progress_fragment1.setVisibility(View.VISIBLE);

        String[] repair_array = context.getResources().getStringArray(R.array.array_placeOfBusiness);
        String[] title_array = context.getResources().getStringArray(R.array.array_title);
        // Reads the current inputs into a url-encoded form; spinner positions are mapped back by
        // minus one, as in getData.
        FormBody formBody = new FormBody.Builder()
                .add("Title", title_array[spinner2.getSelectedItemPosition() - 1])
                .add("FirstName", firstNameET.getText().toString())
                .add("Surname", surnameET.getText().toString())
                .add("ContactTelephoneNumber", contactTelephoneNumberET.getText().toString())
                .add("Company", repair_array[spinner1_placeOfBusiness.getSelectedItemPosition() - 1])

                .build();

        // headers
        Request request = new Request.Builder()
                .url(URL_UPDATEPROFILE)
                .put(formBody)
                .header("Authorization", "Bearer " + userProfileModel.getmAccessToken())
                .header("X-ApiKey", getString(R.string.api_key))
                .header("Content-Type", "application/json")
                .build();

        // enqueue returns at once and runs the callbacks on an OkHttp worker thread, so every view
        // change is posted through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                // On a network failure only the spinner is hidden; no dialog is shown, and the
                // user stays on this step.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_fragment1.setVisibility(View.INVISIBLE);
                    }
                });

                Log.d(TAG, "start editAddress Callback onFailure");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "start editAddress Callback onResponse");

                if (!response.isSuccessful()) {
                    // string() reads and consumes the response body, so it is read once, here,
                    // just for the log.
                    String message = "editAddress error = " + response.body().string();
                    Log.d(TAG, message);
                    // The user stays on this step, told that the update failed.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress_fragment1.setVisibility(View.INVISIBLE);
                            Utility.errorDialogShow(activity, activity.getString(R.string.error_response));
                        }
                    });
                } else {

                    // The success body is only logged; nothing from it updates the model or the
                    // views.
                    String body = response.body().string();
                    Log.d(TAG, "editAddress Callback = " + body);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progress_fragment1.setVisibility(View.INVISIBLE);
                            // Navigation to step 2 runs on the UI thread, after the progress
                            // indicator is hidden.
                            delegate.showNeedFragment(2);
                        }
                    });
                }
            }
        });
    }

}
