/*
 * Runs a four-step form whose steps are fragments shown one at a time in frgmCont1 and picked with
 * four radio buttons, using a user profile passed in through the intent. Each button tap goes
 * through onClick, which swaps the fragment, sets the title and updates active_fragment (step
 * shown) and allow_fragment (highest step reached). The fragments move the user on through
 * showNeedFragment and submit through sendData. Both counters are saved with the instance state
 * and read back by initUI, and the photo step asks this activity for permissions and UI-thread
 * updates.
 */
package lorlatra.eplatforms.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.fragments.AddressWorkLoginin_2_Fragment;
import lorlatra.eplatforms.fragments.AddressWork_2_Fragment;
import lorlatra.eplatforms.fragments.BaseDataFragment;
import lorlatra.eplatforms.fragments.ContactDetails_1_Fragment;
import lorlatra.eplatforms.fragments.UploadPhotos_4_Fragment;
import lorlatra.eplatforms.fragments.WorkDetails_3_Fragment;
import lorlatra.eplatforms.interfases.AdapterInterface;
import lorlatra.eplatforms.model.PhotoModel;
import lorlatra.eplatforms.model.UserProfileModel;
import lorlatra.eplatforms.utils.ApiUserLoginHelper;
import lorlatra.eplatforms.utils.DataSender;
import lorlatra.eplatforms.utils.Utility;

import org.parceler.Parcels;

/**
 * Implements AdapterInterface so that each step fragment, given this activity as its delegate, can
 * switch steps, submit, request photo permissions, read the profile and toggle the bottom bar.
 */
public class MyFragmentActivity extends FragmentActivity implements AdapterInterface {
    private static final String TAG = MyFragmentActivity.class.getName();

    @BindView(R.id.mytoolbar_title)
    TextView mytoolbar_title;

    @BindView(R.id.contactRB1)
    RadioButton contactRB1;

    @BindView(R.id.addressRB2)
    RadioButton addressRB2;

    @BindView(R.id.detailsRB3)
    RadioButton detailsRB3;

    @BindView(R.id.photosRB4)
    RadioButton photosRB4;

    @BindView(R.id.bottomTollBar)
    RelativeLayout bottomTollBar;

    /**
     * Unwrapped from the "userProfileModel" extra and may be null; onCreate only logs that case,
     * and return_userProfileModel hands the value to the fragments as it is.
     */
    private UserProfileModel mUserProfileModel;


    /**
     * Reused field; every path begins a fresh transaction before changing fragments and commits it
     * afterwards.
     */
    FragmentTransaction fTrans1;
    /**
     * The fragment now in frgmCont1; onClick removes it before adding the next one, and skips the
     * swap when the chosen step is already shown.
     */
    Fragment lastFrag;
    /**
     * Steps 1 to 3 share BaseDataFragment so sendData can read each one's answers through getData;
     * step 4 has its own type for the photo list and upload feedback.
     */
    BaseDataFragment frag1, frag2, frag3;
    UploadPhotos_4_Fragment frag4;

    ApiUserLoginHelper mApiUserLoginHelper;

    /**
     * Used as permission request codes, so onRequestPermissionsResult can tell which photo action
     * to resume.
     */
    private static final int FLAG_PERMISSIONS_CAMERA = 3;
    private static final int FLAG_PERMISSIONS_GALARY = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        ButterKnife.bind(this);
        // With no such extra the model stays null.
        mUserProfileModel = Parcels.unwrap(getIntent().getParcelableExtra("userProfileModel"));
        mApiUserLoginHelper = new ApiUserLoginHelper();
        //Тут можно проверить данные профи
        if (mUserProfileModel != null) {
            Log.d(TAG, "CustomerId = " + mUserProfileModel.getmCustomerId());
            Log.d(TAG, "Title = " + mUserProfileModel.getmTitle());
            Log.d(TAG, "FirstName = " + mUserProfileModel.getmFirstName());
            Log.d(TAG, "Surname = " + mUserProfileModel.getmSurname());
            Log.d(TAG, "ContactTelephoneNumber = " + mUserProfileModel.getmContactTelephoneNumber());
            Log.d(TAG, "EmailAddress = " + mUserProfileModel.getmEmailAddress());
            Log.d(TAG, "Company = " + mUserProfileModel.getmCompany());
        } else {
            Log.d(TAG, "mUserProfileModel = null");
        }

        // Must run before the enable checks below, because it sets allow_fragment, either to 1 or
        // to the saved value.
        initUI(savedInstanceState);

        //Включаем кнопки если сборка тестовая
        if (getResources().getString(R.string.flag_test_mode).equals("1")) {
            addressRB2.setEnabled(true);
            detailsRB3.setEnabled(true);
            photosRB4.setEnabled(true);
        } else {
            // Steps up to the highest one reached stay open, also after the activity is recreated.
            addressRB2.setEnabled(allow_fragment >= 2);
            detailsRB3.setEnabled(allow_fragment >= 3);
            photosRB4.setEnabled(allow_fragment >= 4);
        }

    }

    //INTERFACE METOD
    @Override
    public void showNeedFragment(int fragmentNumber) {
        // Enabling the button before performClick keeps that step reachable by later taps, and the
        // click then goes through onClick, which shows the fragment and raises allow_fragment.
        // Numbers outside 1 to 4 do nothing, and any exception is shown in an error dialog.
        try {
            switch (fragmentNumber) {
                case 1:
                    contactRB1.performClick();
                    break;
                case 2:
                    addressRB2.setEnabled(true);
                    addressRB2.performClick();
                    break;
                case 3:
                    detailsRB3.setEnabled(true);
                    detailsRB3.performClick();
                    break;

                case 4:
                    photosRB4.setEnabled(true);
                    photosRB4.performClick();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.errorDialogShow(MyFragmentActivity.this,e.toString());
        }

    }

    //INTERFACE METOD
    @Override
    public void sendData() {

        HashMap<String, String> keyVal = new HashMap<String, String>();
//        Обьединяем все ответы
        keyVal.putAll(frag1.getData());
        keyVal.putAll(frag2.getData());
        keyVal.putAll(frag3.getData());
        HashMap<String, String> photoVal = frag3.getQA();
        List<PhotoModel> photos = frag4.get_photoItemses();

        //Send data
        DataSender sender = new DataSender();
        sender.sendRequest(keyVal, photoVal, MyFragmentActivity.this, photos);


        //TEST
        Log.d(TAG, "KEYS = " + keyVal.keySet().toString());
        Log.d(TAG, "VALUES = " + keyVal.values().toString());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.d(TAG, "onRequestPermissions requestCode = " + String.valueOf(requestCode));

        // grantResults is empty when the request is cancelled, so the length check stops that case
        // from resuming; only the first result is read because each request here asks for one
        // permission.
        if (requestCode == FLAG_PERMISSIONS_CAMERA) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                frag4.addCameraPhoto();
            }
        } else if (requestCode == FLAG_PERMISSIONS_GALARY) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                frag4.addGalleryPhoto();
            }
        }
    }

    @Override
    public int setPermissionsPhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    FLAG_PERMISSIONS_CAMERA);
            return 0;
        } else {
            getPermissionsStorage(FLAG_PERMISSIONS_CAMERA);
            return 1;
        }

    }

    @Override
    public int setPermissionsGalery() {
        getPermissionsStorage(FLAG_PERMISSIONS_GALARY);
        return 1;
    }

    /**
     * Checks write storage before read storage and asks for at most one of them per call, using
     * needAction as the request code so the result resumes the right action; returns 1 only when
     * both are held and 0 when a request was made.
     */
    private int getPermissionsStorage(int needAction) {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    needAction);
            return 0;
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        needAction);
                return 0;
            } else {
                return 1;
            }
        }
    }

    //METODS FOR OUR APP *******************************************************************************************
    public void onClick(View view) {
        /*Убираем клавиатуру при переходе*/
        View keep = this.getCurrentFocus();
        if (keep != null) {
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(keep.getWindowToken(), 0);
        }

        // A transaction is opened and committed on every tap; it stays empty when the tapped step
        // is already shown or the back button finishes the activity.
        fTrans1 = getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.backClikMyToolbar:
                finish();
                break;
            case R.id.contactRB1:
                if (lastFrag != frag1) {
                    fTrans1.remove(lastFrag);
                    fTrans1.add(R.id.frgmCont1, frag1);
                    lastFrag = frag1;
                    mytoolbar_title.setText(R.string.title_page1_contact);
                    active_fragment = 1;
                }
                break;
            case R.id.addressRB2:
                if (lastFrag != frag2) {
                    fTrans1.remove(lastFrag);
                    fTrans1.add(R.id.frgmCont1, frag2);
                    lastFrag = frag2;
                    mytoolbar_title.setText(R.string.title_page2_address);
                    active_fragment = 2;
                    // allow_fragment only rises: going back to step 2 after reaching 3 leaves it
                    // at 3, so later steps stay enabled.
                    if (allow_fragment < active_fragment) {
                        allow_fragment = 2;
                    }
                }
                break;
            case R.id.detailsRB3:
                if (lastFrag != frag3) {
                    fTrans1.remove(lastFrag);
                    fTrans1.add(R.id.frgmCont1, frag3);
                    lastFrag = frag3;
                    mytoolbar_title.setText(R.string.title_page3_work_details);
                    active_fragment = 3;
                    if (allow_fragment < active_fragment) {
                        allow_fragment = 3;
                    }
                }

                break;
            case R.id.photosRB4:
                if (lastFrag != frag4) {
                    fTrans1.remove(lastFrag);
                    fTrans1.add(R.id.frgmCont1, frag4);
                    lastFrag = frag4;
                    mytoolbar_title.setText(R.string.title_page4_upload_photos);
                    active_fragment = 4;
                    if (allow_fragment < active_fragment) {
                        allow_fragment = 4;
                    }
                }
                break;
        }
        fTrans1.commit();

    }

    /**
     * These five methods may be called from any thread; each hands its call to frag4 on the UI
     * thread, running at once if already there.
     */
    public void stopLoading() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frag4.stopLoading();
            }
        });
    }

    public void showLoading() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frag4.showLoading();
            }
        });
    }

    public void sendPhotoProgress_setProgress(int progres) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frag4.sendPhotoProgress_setProgress(progres);
            }
        });
    }

    public void sendPhotoProgress_setVisibility(int visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frag4.sendPhotoProgress_setVisibility(visibility);

            }
        });
    }

    public void errorDialogShow(String errorText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frag4.errorDialogShow(errorText);
            }
        });

    }

    //SAVE INSTANTE STATE
    private static final String BUNDLE_ACTIVE_FARAGMENT = "active_fragment";
    private static final String BUNDLE_ALLOW_FARAGMENT = "allow_fragment";
    /**
     * Both are 0 before initUI runs and 1 to 4 afterwards on a first start.
     */
    int active_fragment = 0;
    int allow_fragment = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // initUI reads these two keys back on recreation; a missing key reads as 0.
        outState.putInt(BUNDLE_ACTIVE_FARAGMENT,active_fragment);
        outState.putInt(BUNDLE_ALLOW_FARAGMENT,allow_fragment);

        Log.d(TAG,"start onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds or restores the four step fragments, sets this activity as each one's delegate and
     * shows the active step with its title and checked button.
     */
    private void initUI(Bundle savedInstanceState){

        //LIFE-CYCLE activity
        if (savedInstanceState == null) {

            /*установим интерфейс для фрагментов*/
            frag1 = new ContactDetails_1_Fragment();
            frag1.delegate = this;

            if (mApiUserLoginHelper.getLocalRefreshToken(this).length()>0){
                frag2 = new AddressWorkLoginin_2_Fragment();
                frag2.delegate = this;
            }else {
                frag2 = new AddressWork_2_Fragment();
                frag2.delegate = this;
            }

            frag3 = new WorkDetails_3_Fragment();
            frag3.delegate = this;
            frag4 = new UploadPhotos_4_Fragment();
            frag4.delegate = this;
            active_fragment = 1;
            allow_fragment = 1;
            // Only step 1 is attached here; the others are created now and added by onClick when
            // their buttons are used.
            fTrans1 = getSupportFragmentManager().beginTransaction();
            fTrans1.add(R.id.frgmCont1, frag1);
            lastFrag = frag1;
            fTrans1.commit();
            fTrans1.show(frag1);
            mytoolbar_title.setText(R.string.title_page1_contact);
            contactRB1.setChecked(true);

            Log.d(TAG, "SAVE_INSTANTE_STATE = IS NULL");
            showNavinationButtons(true);

        }else {
            Log.d(TAG, "SAVE_INSTANTE_STATE = IS NOT NULL");

            //TEST
            Log.d(TAG, String.valueOf(savedInstanceState.getString("test")));
            // A missing key gives 0, which matches no case of the switch below, so no fragment is
            // then shown.
            active_fragment = savedInstanceState.getInt(BUNDLE_ACTIVE_FARAGMENT);
            allow_fragment = savedInstanceState.getInt(BUNDLE_ALLOW_FARAGMENT);

            //frag1
            frag1 = (BaseDataFragment) getSupportFragmentManager().getFragment(savedInstanceState, "frag1");
            // Step 1 is always fetched from the saved state, since allow_fragment is at least 1
            // after a first start.
            frag1.delegate = this;

            //frag2
            if (allow_fragment>=2){
                frag2 = (BaseDataFragment) getSupportFragmentManager().getFragment(savedInstanceState, "frag2");
                frag2.delegate = this;
            }else if(mApiUserLoginHelper.getLocalRefreshToken(this).length()>0){
                frag2 = new AddressWorkLoginin_2_Fragment();
                frag2.delegate = this;
            }else {
                frag2 = new AddressWork_2_Fragment();
                frag2.delegate = this;
            }

            //frag3
            if (allow_fragment>=3){
                frag3 = (BaseDataFragment) getSupportFragmentManager().getFragment(savedInstanceState, "frag3");
                frag3.delegate = this;
            }else {
                frag3 = new WorkDetails_3_Fragment();
                frag3.delegate = this;
            }

            //frag4
            if (allow_fragment>=4){
                frag4 = (UploadPhotos_4_Fragment) getSupportFragmentManager().getFragment(savedInstanceState, "frag4");
                frag4.delegate = this;
            }else {
                frag4 = new UploadPhotos_4_Fragment();
                frag4.delegate = this;
            }

            //Показываем активный фрагмент
            switch (active_fragment) {
                case 1:
                    fTrans1 = getSupportFragmentManager().beginTransaction();
                    fTrans1.replace(R.id.frgmCont1, frag1);
                    lastFrag = frag1;
                    fTrans1.commit();
                    fTrans1.show(frag1);
                    mytoolbar_title.setText(R.string.title_page1_contact);
                    contactRB1.setChecked(true);
                    break;
                case 2:
                    fTrans1 = getSupportFragmentManager().beginTransaction();
                    fTrans1.replace(R.id.frgmCont1, frag2);
                    lastFrag = frag2;
                    fTrans1.commit();
                    fTrans1.show(frag2);
                    mytoolbar_title.setText(R.string.title_page2_address);
                    addressRB2.setChecked(true);
                    break;
                case 3:
                    fTrans1 = getSupportFragmentManager().beginTransaction();
                    fTrans1.replace(R.id.frgmCont1, frag3);
                    lastFrag = frag3;
                    fTrans1.commit();
                    fTrans1.show(frag3);
                    mytoolbar_title.setText(R.string.title_page3_work_details);
                    detailsRB3.setChecked(true);
                    // Only steps 3 and 4 call showNavinationButtons here; steps 1 and 2 leave the
                    // bar's visibility unchanged.
                    showNavinationButtons(true);
                    break;
                case 4:
                    fTrans1 = getSupportFragmentManager().beginTransaction();
                    fTrans1.replace(R.id.frgmCont1, frag4);
                    lastFrag = frag4;
                    fTrans1.commit();
                    fTrans1.show(frag4);
                    mytoolbar_title.setText(R.string.title_page4_upload_photos);
                    photosRB4.setChecked(true);
                    showNavinationButtons(true);
                    break;
            }
        }
    }

    @Override
    public UserProfileModel return_userProfileModel() {
        return mUserProfileModel;
    }

    @Override
    public void showNavinationButtons(boolean show) {
        // GONE also frees the bar's space in the layout, unlike INVISIBLE.
        if (show) bottomTollBar.setVisibility(View.VISIBLE);
        else bottomTollBar.setVisibility(View.GONE);
    }

}
