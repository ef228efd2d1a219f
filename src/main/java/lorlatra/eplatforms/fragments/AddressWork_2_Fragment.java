/*
 * Runs the work-address step of a multi-step form. The user enters a postcode, and a background
 * task fetches an XML reply from a remote postcode lookup service. The task flattens that reply
 * into tag/text pairs, reads premise records and shared address fields from it, and sorts the
 * premises into a spinner whose first entry switches back to manual entry. The `_fromXml` fields
 * carry the parsed values from the worker thread to the main thread. `getData` reads either the
 * manual text field or the spinner, depending on which one is showing.
 */
package lorlatra.eplatforms.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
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
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.adapters.SpinnerAdapter;
import lorlatra.eplatforms.utils.Utility;
import lorlatra.eplatforms.utils.VerifiDataInFragments;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AddressWork_2_Fragment extends BaseDataFragment {

    private static final String TAG = AddressWork_2_Fragment.class.getName();
    /**
     * 1 means the manual `addressLine1ET` row is showing and 0 means the spinner row is showing.
     * `getData` uses this flag to pick the source of "AddressLine1".
     */
    private int addressLine1LLET_Visibility;
    /**
     * These values are written by `parseXmlTag` on the worker thread and read on the main thread.
     * `setNullinStardData` resets all of them to "" before each lookup.
     */
    private String addressLine2ET_fromXml = "";
    private String townCityET_fromXml = "";
    private String countyET_fromXml = "";
    private String error_fromXml = "";
    private String errorNumber_fromXml = "";
    /**
     * Holds the raw response body. `prepareXpp` parses this string, not `inputSource`.
     */
    private String parseXmpString;
    private String postcode;
    /**
     * Holds the spinner entries, always led by the "Can't find yor address?" entry once
     * `sort_addressList` has run.
     */
    private ArrayList<String> addressList = new ArrayList<>();
    private OkHttpClient client = new OkHttpClient();
    private ArrayAdapter<String> addressLine1S_adapter;
    Activity activity;
    Context context;
    View view;
    Spinner addressLine1S;
    ImageView spinner1IM;
    @BindView(R.id.findAdressBT)
    Button findAdressBT;
    @BindView(R.id.postcodeET)
    EditText postcodeET;
    @BindView(R.id.addressLine2ET)
    EditText addressLine2ET;
    @BindView(R.id.townCityET)
    EditText townCityET;
    @BindView(R.id.countyET)
    EditText countyET;
    @BindView(R.id.companyNameET)
    EditText companyNameET;
    @BindView(R.id.addressLine1LLS)
    LinearLayout addressLine1LLS;
    @BindView(R.id.addressLine1LLET)
    LinearLayout addressLine1LLET;
    @BindView(R.id.addressLine1S_include)
    View addressLine1S_include;
    @BindView(R.id.progress_wheel)
    ProgressWheel progress_wheel;
    @BindView(R.id.addressLine1ET)
    EditText addressLine1ET;
    @BindView(R.id.nextBT)
    Button nextBT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_2_address_work, container, false);

        activity = getActivity();
        context = activity.getApplicationContext();

        // Binding must happen before any `@BindView` field is touched below.
        ButterKnife.bind(this, view);

        delegate.showNavinationButtons(true);

        // The spinner and its tick icon sit inside the included layout, so they are looked up
        // there rather than bound.
        addressLine1S = addressLine1S_include.findViewById(R.id.spinner1);
        spinner1IM = addressLine1S_include.findViewById(R.id.spinner1IM);

        // The step starts in manual-entry mode until a lookup succeeds.
        addressLine1LLET.setVisibility(View.VISIBLE);
        addressLine1LLET_Visibility = 1;

        findAdressBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener_button_findAdressBT();
            }
        });

        addressLine1S.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 and negative ids count as "no choice": the spinner keeps its normal
                // background and hides the tick.
                if (i > 0 && l >= 0) {

                    Utility.hide_keybord(activity);

                    addressLine1S.setBackgroundResource(R.drawable.spinner_background_selekted_item);
                    spinner1IM.setVisibility(View.VISIBLE);
                    // The choice is mirrored into the manual field, and the sentinel branch below
                    // clears it again.
                    addressLine1ET.setText(addressLine1S.getSelectedItem().toString());


                    // This must match, character for character, the entry that `sort_addressList`
                    // puts first. Choosing it returns to manual entry with every looked-up field
                    // blanked.
                    if (addressLine1S.getSelectedItem().toString().equals("Can't find yor address?") == true) {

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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        nextBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The step advances only when `verifiFragment2` returns true. Otherwise nothing
                // happens here.
                if (VerifiDataInFragments.verifiFragment2(activity, AddressWork_2_Fragment.this.view, context) == true) {

                    delegate.showNeedFragment(3);
                }

            }
        });

        // When the flag resource is "1", the required fields are prefilled with "test".
        if (getResources().getString(R.string.flag_test_mode).equals("1")) {

            postcodeET.setText("test");
            addressLine1ET.setText("test");
            townCityET.setText("test");
            countyET.setText("test");

        }


        return view;
    }

    private void setText_EditText_on_forms() {

        addressLine2ET.setText(addressLine2ET_fromXml);
        townCityET.setText(townCityET_fromXml);
        countyET.setText(countyET_fromXml);

    }

    /**
     * Clearing `errorNumber_fromXml` matters: a reply with no `ErrorNumber` tag then leaves it "",
     * and `onPostExecute` takes the error branch.
     */
    private void setNullinStardData() {

        addressLine2ET_fromXml = "";
        townCityET_fromXml = "";
        countyET_fromXml = "";
        error_fromXml = "";
        errorNumber_fromXml = "";

    }

    /**
     * Clears the old results first, then starts a lookup only when there is a connection and a
     * non-empty postcode. Otherwise it shows the no-connection dialog.
     */
    private void onClickListener_button_findAdressBT() {

        Utility.hide_keybord(activity);
        try {
            if (Utility.hasConnection(context) == true) {

                setNullinStardData();
                setText_EditText_on_forms();

                postcode = postcodeET.getText().toString().trim();

                // A postcode that is blank after trimming sends no request and leaves the progress
                // wheel hidden.
                if (postcode.length() > 0) {

                    // The account and password come from string resources. The trimmed postcode is
                    // appended exactly as typed.
                    String url = "https://ws1.postcodesoftware.co.uk/lookup.asmx/getAddress?account="
                            + getResources().getString(R.string.youtube_account_server)
                            + "&password="
                            + getResources().getString(R.string.youtube_password_server)
                            + "&postcode="
                            + postcode;

                    // `onPostExecute` hides the wheel again, unless the fragment has been detached
                    // by then.
                    progress_wheel.setVisibility(View.VISIBLE);
                    new GetDataLoader(url).execute();

                }

            } else {

                error_fromXml = getString(R.string.error_no_internet_conection);
                Utility.errorDialogShow(activity, error_fromXml);
                // The message is cleared after display so it cannot show up later as a lookup
                // error.
                error_fromXml = "";
            }
        } catch (Exception e) {

            // Any exception during setup falls back to manual entry with blank looked-up fields.
            setVisibility_addressLine1LL_parametr_is_visible("addressLine1LLET");
            setNullinStardData();
            setText_EditText_on_forms();
            Log.e(TAG, e.toString());

        }
    }

    /**
     * Only the two layout names are recognised; any other string changes nothing. Each branch
     * shows one row, hides the other and updates the mode flag.
     */
    private void setVisibility_addressLine1LL_parametr_is_visible(String parametr) {

        if (parametr.equals("addressLine1LLET") == true) {

            addressLine1LLET_Visibility = 1;
            addressLine1LLET.setVisibility(View.VISIBLE);
            addressLine1LLS.setVisibility(View.INVISIBLE);

        } else if (parametr.equals("addressLine1LLS") == true) {

            addressLine1LLET_Visibility = 0;
            addressLine1LLET.setVisibility(View.INVISIBLE);
            addressLine1LLS.setVisibility(View.VISIBLE);


        }
    }




    @Override
    public HashMap<String, String> getData() {

        HashMap<String, String> dateOfFragment = new HashMap<>();

        dateOfFragment.put("Postcode", postcodeET.getText().toString());

        // In manual mode the text field is read; otherwise the spinner's selected entry is read,
        // trimmed.
        if (addressLine1LLET_Visibility == 1) {

            dateOfFragment.put("AddressLine1", addressLine1ET.getText().toString());

        } else {

            dateOfFragment.put("AddressLine1", addressLine1S.getSelectedItem().toString().trim());
        }

        dateOfFragment.put("AddressLine2", addressLine2ET.getText().toString());
        dateOfFragment.put("Town", townCityET.getText().toString());
        dateOfFragment.put("County", countyET.getText().toString());
        dateOfFragment.put("Company", companyNameET.getText().toString());

        return dateOfFragment;
    }





    /**
     * `doInBackground` runs on a worker thread and `onPostExecute` runs on the main thread. Both
     * share the fragment's `_fromXml` fields and `addressList` with no locking.
     */
    private class GetDataLoader extends AsyncTask {

        private List<AddressForSort> list_addressForSort;
        private List<TegAndAtributXmlFile> xmlItemses;
        InputSource inputSource;
        Response response;
        String urlString;

        public GetDataLoader(String urlString) {

            this.urlString = urlString;

        }

        @Override
        protected Object doInBackground(Object[] params) {

            // Download must come first, since parsing reads the body the download stored.
            downloadXmlfromUrl();
            parseXmlString();

            return null;

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // The user has left this step meanwhile: its views are gone, and it looks up anew.
            if (!isAdded()) {
                return;
            }

            // Only an `ErrorNumber` of "0" counts as success. A missing tag, a failed download or
            // a parse error all end in the dialog.
            if (errorNumber_fromXml.trim().equals("0") == true) {

                sort_addressList();

                // Copies the sorted list into an array so `ArrayAdapter` gets a fixed snapshot.
                String[] addressList_stobySpinner = new String[addressList.size()];
                addressList_stobySpinner = addressList.toArray(addressList_stobySpinner);

                Log.d(TAG, "SPINNER_VALUE = " + String.valueOf(addressList_stobySpinner.length));


                // Create an ArrayAdapter using a simple spinner layout and the address array
                addressLine1S_adapter = new ArrayAdapter<String>(activity, R.layout.element_spinner_textviw, addressList_stobySpinner);
                // Set layout to use when the list of choices appear
                addressLine1S_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                addressLine1S.setPrompt(getString(R.string.title_please_choose));



                // Set Adapter to Spinner
                addressLine1S.setAdapter(
                        new SpinnerAdapter(
                                addressLine1S_adapter,
                                R.layout.spinner_row_nothing_selected,
                                activity));

                addressLine1S.setBackgroundResource(R.drawable.spinner_background_normal_item);
                spinner1IM.setVisibility(View.INVISIBLE);

                // After a successful lookup the address-line-1 input switches to the spinner row.
                setVisibility_addressLine1LL_parametr_is_visible("addressLine1LLS");

            } else {

                // Shows `error_fromXml`, which holds the service's `ErrorMessage` or a local error
                // text, then resets to manual entry.
                Utility.errorDialogShow(activity, error_fromXml);
                setNullinStardData();
                setText_EditText_on_forms();
                setVisibility_addressLine1LL_parametr_is_visible("addressLine1LLET");

            }

            progress_wheel.setVisibility(View.GONE);

        }

        private void downloadXmlfromUrl() {

            Request request = new Request.Builder()
                    .url(urlString)
                    .build();
            try {
                // A blocking call, which is fine here because this runs on the worker thread. The
                // whole body is read into memory.
                response = client.newCall(request).execute();

                parseXmpString = response.body().string();

                inputSource = new InputSource(new StringReader(parseXmpString));

                addressList = new ArrayList<>();


            } catch (IOException e) {
                e.printStackTrace();
                // Nothing from an earlier lookup is parsed again; the dialog tells of the failure.
                parseXmpString = "";
                error_fromXml = context.getString(R.string.error_response);
            }
        }

        /**
         * Builds `addressList` in several steps. It sorts premises by their digit key, drops
         * blanks and exact duplicates (keeping the first), and splits them by whether the first
         * character is a digit. The sentinel comes first, then digit-led addresses in key order,
         * then the rest in ascending `String` order. For example, "10 Rose Rd"(10), "2 Rose
         * Rd"(2), "Flat 1"(1) and "Abbey House"(0) become: sentinel, "2 Rose Rd", "10 Rose Rd",
         * "Abbey House", "Flat 1".
         */
        private void sort_addressList() {

            // `Collections.sort` is stable, so equal keys keep their order from the reply.
            Collections.sort(list_addressForSort, new AddressForSortComparator());


            addressList = new ArrayList<>();

            LinkedList<String> adressWithLatter = new LinkedList<>();
            LinkedList<String> adressWithnumbers = new LinkedList<>();
            LinkedList<String> uniqueAddresses = new LinkedList<>();

            Boolean isNew = true;

            for (int i = 0; i < list_addressForSort.size(); i++) {

                if (list_addressForSort.get(i).adress.trim().equals("") == false) {

                    isNew = true;

                    // This is a linear scan, so the check is quadratic in the number of premises,
                    // and the inner loop stops at the first match.
                    for (int j = 0; isNew == true && j < uniqueAddresses.size(); j++) {


                        if (list_addressForSort.get(i).adress.equals(uniqueAddresses.get(j).toString()) == true) {

                            isNew = false;
                        }

                    }
                    if (isNew == true) {

                        uniqueAddresses.add(list_addressForSort.get(i).adress);

                        // The `charAt(0)` call is reached only for non-blank strings, though a
                        // leading space would count as a letter here.
                        if ("0123456789".indexOf(list_addressForSort.get(i).adress.charAt(0)) >= 0) {

                            adressWithnumbers.add(list_addressForSort.get(i).adress);

                        } else {

                            adressWithLatter.add(list_addressForSort.get(i).adress);

                        }

                    }
                }

            }

            // Sorting in reverse and then reading from the tail, as below, gives ascending order.
            Collections.sort(adressWithLatter, Collections.reverseOrder());

            addressList.add("Can't find yor address?");

            for (int i = 0; i < adressWithnumbers.size(); i++) {

                addressList.add(adressWithnumbers.get(i).toString());
            }

            for (int i = adressWithLatter.size() - 1; i >= 0; i--) {

                addressList.add(adressWithLatter.get(i).toString());
            }


            for (int i = 0; i < addressList.size(); i++) {

                Log.d(TAG, "sortList = " + addressList.get(i).toString());
            }
        }

        /**
         * Flattens the XML into pairs of the most recently opened element name and the trimmed
         * text that follows it. End tags do not reset the name.
         */
        private void parseXmlString() {

            try {
                String tag = "";
                xmlItemses = new ArrayList<>();
                XmlPullParser parser = prepareXpp();
                while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    switch (parser.getEventType()) {
                        // начало тэга
                        case XmlPullParser.START_TAG:
                            tag = parser.getName();
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        case XmlPullParser.START_DOCUMENT:

                            break;
                        // текст внутри тега
                        case XmlPullParser.TEXT:
                            // Whitespace-only text between elements is skipped, so only real
                            // values become pairs.
                            if (parser.getText().trim().length() > 0) {

                                xmlItemses.add(new TegAndAtributXmlFile(tag.trim(), parser.getText().trim()));
                            }

                            break;
                        default:
                            break;
                    }
                    parser.next();
                }

                // This runs only when the whole document parsed without an exception.
                parseXmlTag();

            } catch (XmlPullParserException e) {
                e.printStackTrace();
                error_fromXml = context.getString(R.string.error_response);
            } catch (IOException e) {
                // An IO failure here is only logged, so the error fields keep whatever they held.
                e.printStackTrace();
            }
        }

        /**
         * Maps the flattened pairs onto the cached fields. A later pair with the same single-value
         * tag overwrites an earlier one, while every `PremiseData` pair adds its records to the
         * premise list.
         */
        private void parseXmlTag() {

            list_addressForSort = new ArrayList<>();


            for (int i = 0; i < xmlItemses.size(); i++) {

                if (xmlItemses.get(i).tag.equals("PremiseData") == true) {
                    Log.d(TAG, "PremiseData+++");


                    int premiseData_counter = 0;
                    String premiseData = xmlItemses.get(i).attribute;
                    String previousAddres = "";
                    String currentAddres = "";

                    // Records end at ';' and fields are split by '|'. If a record has a second
                    // '|', the field between the first and second '|' is used. Otherwise the text
                    // since the last '|' (or the record start) is used. So "x|12 High St|y;" gives
                    // "12 High St" with key 12, "a|b;" gives "b", and text after the last ';' is
                    // not added.
                    for (int j = 0; j < premiseData.length(); j++) {

                        String character = String.valueOf(premiseData.charAt(j));
                        Log.d(TAG, character);
                        if (character.equals("|") == true) {

                            // Only the second '|' captures a field; later '|' separators leave the
                            // captured field alone.
                            if (premiseData_counter == 1) {

                                previousAddres = currentAddres;

                            }
                            premiseData_counter++;
                            currentAddres = "";

                        } else if (character.equals(";") == true) {


                            if (previousAddres.length() > 0) {

                                list_addressForSort.add(new AddressForSort(
                                        previousAddres,
                                        stringWithoutChar(previousAddres)));

                            } else {
                                list_addressForSort.add(new AddressForSort(
                                        currentAddres,
                                        stringWithoutChar(currentAddres)));
                            }

                            currentAddres = "";
                            previousAddres = "";
                            // Resetting here makes each record independent of the one before.
                            premiseData_counter = 0;

                        } else {

                            currentAddres += character;

                        }
                    }

                } else if (xmlItemses.get(i).tag.equals("Address1") == true) {

                    addressLine2ET_fromXml = xmlItemses.get(i).attribute;

                } else if (xmlItemses.get(i).tag.equals("Town") == true) {

                    townCityET_fromXml = xmlItemses.get(i).attribute;

                } else if (xmlItemses.get(i).tag.equals("County") == true) {

                    countyET_fromXml = xmlItemses.get(i).attribute;

                } else if (xmlItemses.get(i).tag.equals("ErrorNumber") == true) {

                    errorNumber_fromXml = xmlItemses.get(i).attribute;

                } else if (xmlItemses.get(i).tag.equals("ErrorMessage") == true) {

                    error_fromXml = xmlItemses.get(i).attribute;
                }

            }
        }

        private XmlPullParser prepareXpp() throws XmlPullParserException {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, `getName` returns the local name, so tag matching ignores any
            // prefix.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(parseXmpString));
            return parser;
        }

        /**
         * Joins every ASCII digit in the string into one number, for example "Flat 3, 12 High St"
         * gives "312", i.e. 312. A string with no digits gives 0.
         */
        public Integer stringWithoutChar(String str) {

            String numbers = "0123456789";
            char[] chars1 = numbers.toCharArray();
            char[] chars2 = str.toString().toCharArray();

            StringBuilder digits = new StringBuilder();

            for (char c2 : chars2) {

                for (char c1 : chars1) {

                    if (c2 == c1) {

                        digits.append(c1);
                    }
                }
            }

            if (digits.toString().trim().length() == 0) {

                return 0;

            } else {

                try {
                    return Integer.valueOf(digits.toString());
                } catch (NumberFormatException e) {
                    // more digits than an int holds: sorted last
                    return Integer.MAX_VALUE;
                }
            }
        }

        private class TegAndAtributXmlFile {

            String tag;
            String attribute;

            public TegAndAtributXmlFile(String tag, String attribute) {

                this.tag = tag;
                this.attribute = attribute;
            }
        }

        /**
         * Orders premises by ascending digit key and returns 0 on ties, so the stable sort keeps
         * their reply order.
         */
        public class AddressForSortComparator implements Comparator<AddressForSort> {

            @Override
            public int compare(AddressForSort a1, AddressForSort a2) {

                if (a1.number < a2.number) {
                    return -1;
                } else if (a1.number > a2.number) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }

        /**
         * Pairs an address text with the digit key used for sorting.
         */
        private class AddressForSort {

            String adress;
            int number;

            public AddressForSort(String adres, int number) {

                this.adress = adres;
                this.number = number;
            }
        }

    }
}
