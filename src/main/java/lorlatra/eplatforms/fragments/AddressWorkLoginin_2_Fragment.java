/*
 * Shows a signed-in user's address book in a RecyclerView and lets them pick, add, edit, delete
 * and mark a default address. The list is loaded from the server with the profile's access token,
 * parsed from a JSON array into AddressModel items and copied into mAddressItems on the UI thread;
 * AddressAdapter is built over that same list and this fragment as its callback target. Adding and
 * editing happen in AddressBookAddEdit_corect, whose result comes back through onActivityResult
 * under request code 1888. Delete and default changes are sent to the server, and a successful
 * delete reloads the whole list. The chosen address is kept for getData, which hands its fields on
 * as a map.
 */
package lorlatra.eplatforms.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.activities.AddressBookAddEdit_corect;
import lorlatra.eplatforms.adapters.AddressAdapter;
import lorlatra.eplatforms.interfases.AddressInterface;
import lorlatra.eplatforms.model.AddressModel;
import lorlatra.eplatforms.model.UserProfileModel;
import lorlatra.eplatforms.utils.Utility;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * The AddressInterface methods below take a position that is used directly as an index into
 * mAddressItems.
 */
public class AddressWorkLoginin_2_Fragment extends BaseDataFragment implements AddressInterface
{
    private static final String TAG = AddressWorkLoginin_2_Fragment.class.getName();
    Context mContext;
    Activity mActivity;
    View mView;

    // служебные константы - пути на сервере
    private static final String URL_ADDRESSBOOK = "https://services.backend.example/app/api/addressbook";

    /**
     * One client serves the load, delete and default requests; each call is enqueued, so its
     * callbacks run off the UI thread.
     */
    OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared list: the adapter is built over this same object, so a reload clears and refills it
     * in place rather than replacing it, and the edit, add, select and default methods change its
     * items directly.
     */
    public List<AddressModel> mAddressItems = new ArrayList<>();
    /**
     * Taken from the delegate; its access token goes into the Authorization header of every
     * request, and it is passed to the add/edit activity.
     */
    private UserProfileModel mProfileModel;
    private AddressModel mAddressModel_forSend;
    /**
     * Last address found flagged as default by setDefaultAddressInAPI; while it is still null that
     * method returns without sending a request.
     */
    private AddressModel mDefaultAddress;

    // индекс выбранного адреса в списке, -1 если адрес не выбран
    private int numberSelectAddress;
    /**
     * Set by editAddress and read by onActivityResult to know which item a returned edit applies
     * to.
     */
    int EditPosition;

    private RecyclerView mRecyclerView;
    @BindView(R.id.btn_addNewAddress)  Button btn_addNewAddress;
    @BindView(R.id.get_address_progress) ProgressBar get_address_progress;


    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

// показываем список адресов с полями "редактировать/удалить" и выбор адреса
// при нажатии на кнопку "добавить новый адрес", переход в AddressBookAddEdit_corect и ожидание ответа



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(TAG, "start AddressWorkLoginin_2_Fragment onCreateView");

        mView = inflater.inflate(R.layout.fragment_2_address_work_loginin_user, container, false);
        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();
        // Binding must follow inflation: it fills btn_addNewAddress and get_address_progress and
        // wires the add button's click, and the load below needs the progress bar.
        ButterKnife.bind(this, mView);

        mRecyclerView = mView.findViewById(R.id.address_frag_recycler_view);
        mLayoutManager = new LinearLayoutManager(mActivity);  // используем свой вариант, например LinearLayoutManager
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new AddressAdapter(mActivity, mAddressItems, this);
        mRecyclerView.setAdapter(mAdapter);


        // проверка, получен или нет список адресов
        if (mAddressItems.size() == 0) {
            get_mProfileModel(0);
            // The selection is reset only together with a fresh load; when items are already
            // present the previous index is kept.
            numberSelectAddress = -1;
        }
        delegate.showNavinationButtons(false);

        return mView;
    }


    @OnClick(R.id.btn_addNewAddress)
    void onClick_btn_addNewAddress () {
        Log.d(TAG, "start onClick_btn_addNewAddress");
        // The profile goes along so the add activity has the token; request code 1888 is the one
        // onActivityResult checks.
        Intent intent = new Intent(mActivity, AddressBookAddEdit_corect.class);
        // передача профайла, и данные акка (в т.ч. AccessToken)
        intent.putExtra("userProfileModel", Parcels.wrap(mProfileModel));
        intent.putExtra("action", "add");
        startActivityForResult(intent, 1888);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // проверка, тот же ли это реквест код
        if (requestCode == 1888) {

            if(data != null) {
                // проверка прошло ли редактирование успешно
                String resultAddressBookAddEdit = data.getStringExtra("resultAddressBookAddEdit");

                // Only a result marked "ok" changes the list; the action extra tells whether the
                // returned address updates the item at EditPosition or is appended.
                if (resultAddressBookAddEdit.equals("ok")) {
                    String action = data.getStringExtra("action");

                    if(action.equals("edit")) {
                        Log.d(TAG, "onActivityResult edit");
                        // принимаем адрес
                        AddressModel mAddressModel = Parcels.unwrap(data.getParcelableExtra("userProfileModel"));
                        // применение изменений на лист
                        if(mAddressModel != null) {
                            // Six fields are copied onto the existing item instead of replacing
                            // it, so its AddressId and default and selected flags stay as they
                            // were; for example, with EditPosition 2, item 2 keeps its id.
                            mAddressItems.get(EditPosition).setPostcode(mAddressModel.getPostcode());
                            mAddressItems.get(EditPosition).setAddressLine1(mAddressModel.getAddressLine1());
                            mAddressItems.get(EditPosition).setAddressLine2(mAddressModel.getAddressLine2());
                            mAddressItems.get(EditPosition).setTown(mAddressModel.getTown());
                            mAddressItems.get(EditPosition).setCounty(mAddressModel.getCounty());
                            mAddressItems.get(EditPosition).setCompany(mAddressModel.getCompany());
                            // обновление листа
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Log.d(TAG, "mAddressModel = null");
                        }
                    } else {
                        if(action.equals("add")) {
                            Log.d(TAG, "onActivityResult add");
                            // принимаем адрес
                            AddressModel mAddressModel = Parcels.unwrap(data.getParcelableExtra("userProfileModel"));
                            if(mAddressModel != null) {
                                mAddressItems.add(mAddressModel);
                                // The new item is last: with three addresses before the add, size
                                // becomes 4 and id is 3, so the new address becomes the default
                                // both locally and on the server.
                                int id = mAddressItems.size()-1;
                                setDefaultAddress(id);
                            } else {
                                Log.d(TAG, "mAddressModel = null");
                            }
                        }
                    }

                }
            }
        }
    }


    // метод, отслеживающий нажатие кнопки удалить адрес
    @Override
    public void deleteAddress(int position) {
        Log.d(TAG, "start deleteAddress");
        AddressModel mAddressModel = mAddressItems.get(position);
        // The item stays in mAddressItems until the DELETE request succeeds.
        delete_UserAddresInAPI(mAddressModel);

        // Cleared because positions shift after a delete, and set_mRecyclerView would otherwise
        // re-mark the old index in the reloaded list.
        numberSelectAddress = -1;
    }

    // метод, открывающий активность редактирования адреса при нажатии кнопки редактировать
    @Override
    public void editAddress(int position) {
        Log.d(TAG, "start editAddress");
        AddressModel mAddressModel = mAddressItems.get(position);
        EditPosition = position;

        // передача данных в AddressBookAddEdit
        Intent intent = new Intent(mActivity, AddressBookAddEdit_corect.class);
        // передача профайла, и данные акка (в т.ч. AccessToken)
        intent.putExtra("userProfileModel", Parcels.wrap(mProfileModel));
        intent.putExtra("userAddressModel", Parcels.wrap(mAddressModel));
        intent.putExtra("action", "edit");
        startActivityForResult(intent, 1888);
    }


    // метод, запоминающий выбранный адрес для отправки и переходящий к следующему фрагменту
    @Override
    public void chouseAddress(int position) {
        Log.d(TAG, "start chouseAddress");
        // getData reads this item, so it has to be set here before getData is called.
        mAddressModel_forSend = mAddressItems.get(position);
        // перейти к следующему фрагменту
        delegate.showNeedFragment(3);
    }


    // метод назначает выбранный адрес в качестве дефолтного
    @Override
    public void setDefaultAddress(int position) {

        // задать дефолтный адрес в листе
        for (int i = 0; i<mAddressItems.size(); i++) {
            // Exactly one item ends up flagged when position is in range; an out-of-range position
            // clears every flag.
            if(i == position) {
                mAddressItems.get(i).setDefault(true);
            } else {
                mAddressItems.get(i).setDefault(false);
            }
        }
        // назначить другой дефолтный адрес и уведомить об этом сервер
        setDefaultAddressInAPI();
        // обновление листа!
        mAdapter.notifyDataSetChanged();
    }


    // метод, выбирающий адрес по нажатию кнопки
    @Override
    public void selectAddress(int numberSelectAddress) {
        // Same single-flag pattern as setDefaultAddress, applied to the selection mark.
        for (int i = 0; i < mAddressItems.size(); i++) {
            if(i == numberSelectAddress) {
                mAddressItems.get(i).setSelected(true);
            } else {
                mAddressItems.get(i).setSelected(false);
            }
        }
        // The parameter shadows the field, so "this." is needed; set_mRecyclerView re-applies this
        // index after each reload.
        this.numberSelectAddress = numberSelectAddress;
        // обновление листа
        mAdapter.notifyDataSetChanged();
    }



    private void get_mProfileModel(int reload) {

        // When the delegate has no profile, nothing is requested and the progress bar is never
        // shown; reload is passed through to the parser.
        mProfileModel = delegate.return_userProfileModel();
        if (mProfileModel != null) {
            Log.d(TAG, "CustomerId = " + mProfileModel.getmCustomerId());
            Log.d(TAG, "Title = " + mProfileModel.getmTitle());
            Log.d(TAG, "FirstName = " + mProfileModel.getmFirstName());
            Log.d(TAG, "Surname = " + mProfileModel.getmSurname());
            Log.d(TAG, "ContactTelephoneNumber = " + mProfileModel.getmContactTelephoneNumber());
            Log.d(TAG, "EmailAddress = " + mProfileModel.getmEmailAddress());
            Log.d(TAG, "Company = " + mProfileModel.getmCompany());
            get_AddressBookInAPI(reload);
        }
    }


    private void get_AddressBookInAPI(final int reload) {

        Log.d(TAG, "start get_Addressbook");
        // Hidden again by onFailure, showServerError or set_mRecyclerView, depending on which path
        // the response takes.
        get_address_progress.setVisibility(View.VISIBLE);

        Request request = new Request.Builder()
                .url(URL_ADDRESSBOOK)
                .header("Authorization", "Bearer " + mProfileModel.getmAccessToken())
                .header("X-ApiKey", mActivity.getString(R.string.api_key))
                .build();

        // enqueue returns at once; both callbacks run on an OkHttp worker thread, which is why
        // every view change below goes through runOnUiThread.
        client.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // A network failure only hides the progress; unlike a refused or unreadable
                // answer, it shows no dialog.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        get_address_progress.setVisibility(View.INVISIBLE);
                    }
                });
                Log.d(TAG, "start Callback onFailure get_Addressbook");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                Log.d(TAG, "start Callback onResponse get_Addressbook");
                if (!response.isSuccessful())
                {
                    // The body can be read once, so it is read into a string and then logged.
                    String message = "error = " + response.body().string();
                    Log.d(TAG, message);
                    showServerError();
                }
                else
                {
                    String body = response.body().string();
                    Log.d(TAG, "Callback = " + body);
                    try {
                        // The answer must be a JSON array of address objects; anything else throws
                        // JSONException and ends in showServerError.
                        JSONArray AddressArray = new JSONArray(body);

                        int lenth = AddressArray.length();
                        ArrayList<AddressModel> addressModelList = new ArrayList<>();

                        for (int i = 0; i < lenth; i++)
                        {
                            // AddressId is kept on the model because the delete and default
                            // requests build their paths from it.
                            int AddressId = AddressArray.getJSONObject(i).getInt("AddressId");
                            String Postcode = "";
                            // For a JSON null, getString returns the text "null", so it is mapped
                            // to an empty field. A missing key throws JSONException, which ends
                            // parsing with the list as it was.
                            if (!AddressArray.getJSONObject(i).getString("Postcode").equals("null")) {
                                Postcode = AddressArray.getJSONObject(i).getString("Postcode");
                            }
                            String AddressLine1 = "";
                            if (!AddressArray.getJSONObject(i).getString("AddressLine1").equals("null")) {
                                AddressLine1 = AddressArray.getJSONObject(i).getString("AddressLine1");
                            }
                            String AddressLine2 = "";
                            if (!AddressArray.getJSONObject(i).getString("AddressLine2").equals("null")) {
                                AddressLine2 = AddressArray.getJSONObject(i).getString("AddressLine2");
                            }
                            String Town = "";
                            if (!AddressArray.getJSONObject(i).getString("Town").equals("null")) {
                                Town = AddressArray.getJSONObject(i).getString("Town");
                            }
                            String County = "";
                            if (!AddressArray.getJSONObject(i).getString("County").equals("null")) {
                                County = AddressArray.getJSONObject(i).getString("County");
                            }
                            String Company = "";
                            if (!AddressArray.getJSONObject(i).getString("Company").equals("null")) {
                                Company = AddressArray.getJSONObject(i).getString("Company");
                            }
                            boolean isDefault = AddressArray.getJSONObject(i).getBoolean("Default");

                            Log.d(TAG, "AddressId = " + AddressId);
                            Log.d(TAG, "Postcode = " + Postcode);
                            Log.d(TAG, "AddressLine1 = " + AddressLine1);
                            Log.d(TAG, "AddressLine2 = " + AddressLine2);
                            Log.d(TAG, "Town = " + Town);
                            Log.d(TAG, "County = " + County);
                            Log.d(TAG, "Company = " + Company);
                            Log.d(TAG, "Default = " + isDefault);

                            // добавляем новый адрес
                            if(isDefault) {
                                // With reload 1 the server order is kept; otherwise each default
                                // address is inserted at the front, so server order A, B
                                // (default), C becomes B, A, C.
                                if(reload == 1) {
                                    addressModelList.add(new AddressModel(AddressId, Postcode, AddressLine1, AddressLine2, Town, County, Company, isDefault));
                                } else {
                                    addressModelList.add(0, new AddressModel(AddressId, Postcode, AddressLine1, AddressLine2, Town, County, Company, isDefault));
                                }
                            } else {
                                addressModelList.add(new AddressModel(AddressId, Postcode, AddressLine1, AddressLine2, Town, County, Company, isDefault));
                            }
                        }

                        Log.d(TAG, addressModelList.toString());

                        // применение листа на адаптер
                        set_mRecyclerView(addressModelList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showServerError();
                    }

                }
            }
        });
    }


    // удаление адреса
    private void delete_UserAddresInAPI (AddressModel addressModel) {

        Log.d(TAG, "start delete_UserAddresInAPI");
        get_address_progress.setVisibility(View.VISIBLE);

        // The address id is appended to the collection path, so id 42 gives URL_ADDRESSBOOK +
        // "/42".
        String url = URL_ADDRESSBOOK + "/" + String.valueOf(addressModel.getAddressId());

        Request request = new Request.Builder()
                .url(url)
                .header("Authorization", "Bearer " + mProfileModel.getmAccessToken())
                .header("X-ApiKey", mActivity.getString(R.string.api_key))
                .delete()
                .build();

        client.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        get_address_progress.setVisibility(View.INVISIBLE);
                    }
                });
                Log.d(TAG, "start Callback onFailure delete_UserAddresInAPI");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                Log.d(TAG, "start Callback onResponse delete_UserAddresInAPI");
                if (!response.isSuccessful())
                {
                    String message = "error = " + response.body().string();
                    Log.d(TAG, message);
                    showServerError();
                }
                else
                {
                    String body = response.body().string();
                    Log.d(TAG, "delete_UserAddresInAPI Callback = " + body);
                    // A successful delete reloads the whole book with reload 0 instead of removing
                    // the item locally, so the list matches the server.
                    get_mProfileModel(0);
                }
            }
        });
    }


    // назначение дефолтного адреса
    private void setDefaultAddressInAPI () {

        Log.d(TAG, "start setDefaultAddressInAPI");

        // находим дефолтный адрес в листе
        for (int i = 0; i < mAddressItems.size(); i++) {
            if(mAddressItems.get(i).isDefault()) {
                mDefaultAddress = mAddressItems.get(i);
            }
        }
        if (mDefaultAddress == null) { return; }

        // The id is sent in the form body and also in the path, so id 7 goes to URL_ADDRESSBOOK +
        // "/7/default".
        FormBody body = new FormBody.Builder()
                .add("id", String.valueOf(mDefaultAddress.getAddressId()))
                .build();
        String url =  URL_ADDRESSBOOK + "/" +
                String.valueOf(mDefaultAddress.getAddressId()) + "/default";

        Request request = new Request.Builder()
                .url(url)
                .put(body)
                .header("Authorization", "Bearer " + mProfileModel.getmAccessToken())
                .header("X-ApiKey", getString(R.string.api_key))
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback()
        {
            // Failures here are only logged: the local flags set by setDefaultAddress stay
            // changed, and no progress bar or dialog is involved.
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "createNewAddress start Callback onFailure");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                Log.d(TAG, "setDefaultAddressInAPI start Callback onResponse");
                if (!response.isSuccessful())
                {
                    String message = "error = " + response.body().string();
                    Log.d(TAG, message);
                }
                else
                {
                    String body = response.body().string();
                    Log.d(TAG, "setDefaultAddressInAPI Callback = " + body);
                }
            }
        });
    }


    /**
     * For a refused or unreadable answer: hides the progress and shows the error dialog, on the UI
     * thread.
     */
    private void showServerError() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                get_address_progress.setVisibility(View.INVISIBLE);
                Utility.errorDialogShow(mActivity, mActivity.getString(R.string.error_response));
            }
        });
    }


    // метод для назначения RecyclerView.Adapter и установка адаптера
    private void set_mRecyclerView (List<AddressModel> mAddressItems_new) {

        // The saved selection is a position, so after a reload it marks whichever address now sits
        // at that index.
        if (numberSelectAddress >=0) {
            mAddressItems_new.get(numberSelectAddress).setSelected(true);
        }

        // A new adapter replaces the old one on every load. The progress bar is hidden here on the
        // success path. mAddressItems, which the shown list reads, takes the loaded addresses on
        // the UI thread only.
        mAdapter = new AddressAdapter(mActivity, mAddressItems, this);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                get_address_progress.setVisibility(View.INVISIBLE);
                // чистим список
                mAddressItems.clear();
                mAddressItems.addAll(mAddressItems_new);
                mRecyclerView.setAdapter(mAdapter);
            }
        });
    }


    // возвращает поля выбранного адреса для следующих фрагментов
    @Override
    public HashMap<String, String> getData() {

        HashMap<String, String> data = new HashMap<>();

        // Keys match the JSON field names used by the parser; a value is an empty string where the
        // server sent null.
        data.put("Postcode", mAddressModel_forSend.getPostcode());
        data.put("AddressLine1", mAddressModel_forSend.getAddressLine1());
        data.put("AddressLine2", mAddressModel_forSend.getAddressLine2());
        data.put("Town", mAddressModel_forSend.getTown());
        data.put("County", mAddressModel_forSend.getCounty());
        data.put("Company", mAddressModel_forSend.getCompany());

        return data;
    }
}
