/*
 * Runs one step of a multi-step form with ten dropdown questions, three text fields (colour, promo
 * code, extra information) and a switch, and gives the answers to its base class through getData
 * and getQA. onCreateView sets up every dropdown the same way: it finds the spinner and its marker
 * image inside an included layout, attaches an adapter built from a string array with a
 * placeholder row at position 0, and installs a listener that records the position and sets a
 * per-question flag. It then reselects any saved position. The next button moves to step 4 only
 * when VerifiDataInFragments.verifiFragment3 accepts the form. getData and getQA read the bound
 * views, the flags and the context, so they rely on onCreateView having run first.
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
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.adapters.SpinnerAdapter;
import lorlatra.eplatforms.utils.Utility;
import lorlatra.eplatforms.utils.VerifiDataInFragments;

/**
 * The delegate used for navigation is not declared here, so it is inherited through
 * BaseDataFragment, whose getData and getQA methods this class overrides.
 */
public class WorkDetails_3_Fragment extends BaseDataFragment {

    private static final String TAG = WorkDetails_3_Fragment.class.getName();

    /**
     * Length of spinnerValue: spinner number n uses index n - 1, so spinner1 uses index 0 and
     * spinner10 uses index 9.
     */
    private static final int SPINNER_COUNT = 10;

    /**
     * Application context taken from the host activity in onCreateView. getQA reads the option
     * arrays through it, so getQA cannot work before the view has been created.
     */
    Context context;
    /**
     * Host activity, passed to Utility.hide_keybord by every spinner listener and to the form
     * check behind the next button.
     */
    Activity activity;
    /**
     * Root of the inflated layout. Inside the next-button click handler, view means this field,
     * because the click parameter is named v.
     */
    View view;
    /**
     * One flag per dropdown. It turns true once the listener sees a position above 0, from the
     * user, a restored selection or test mode. getQA emits an answer only where the flag is true.
     * No code here sets a flag back to false while the view exists.
     */
    private boolean[] spinnerValue;

    /**
     * Bound by ButterKnife; its click runs validation and may move to fragment 4.
     */
    @BindView(R.id.nextBT)
    Button nextBT;

    /**
     * Each question is an included layout that reuses the ids spinner1 and spinner1IM. Its spinner
     * and image are therefore looked up through the include view, not bound directly by id.
     */
    @BindView(R.id.typeOfDamage_N1_include)
    View typeOfDamage_N1_include;
    /**
     * Assigned in onCreateView from the include above. The other nine spinner and image pairs
     * follow the same pattern.
     */
    Spinner spinner1_typeOfDamage;
    /**
     * Hidden marker that the listener makes visible once a real option is chosen.
     */
    ImageView spinner1_typeOfDamage_IM;


    @BindView(R.id.whatDamaged_N2_include)
    View whatDamaged_N2_include;
    Spinner spinner2_whatDamaged;
    ImageView spinner2_whatDamaged_IM;


    @BindView(R.id.madeOf_N3_include)
    View madeOf_N3_include;
    Spinner spinner3_madeOf;
    ImageView spinner3_madeOf_IM;

    @BindView(R.id.sizeDamage_N4_include)
    View sizeDamage_N4_include;
    Spinner spinner4_sizeDamage;
    ImageView spinner4_sizeDamage_IM;


    @BindView(R.id.howManyDamaged_N5_include)
    View howManyDamaged_N5_include;
    Spinner spinner5_howManyDamaged;
    ImageView spinner5_howManyDamaged_IM;

    @BindView(R.id.hearAboutUs_N6_include)
    View hearAboutUs_N6_include;
    Spinner spinner6_hearAboutUs;
    ImageView spinner6_hearAboutUs_IM;

    @BindView(R.id.howShinyET_N7_include)
    View howShinyET_N7_include;
    Spinner spinner7_howShiny;
    ImageView spinner7_howShiny_IM;

    @BindView(R.id.Workatheight_N8_include)
    View workatHeight_N8_include;
    Spinner spinner8_workatHeight;
    ImageView spinner8_workatHeight_IM;

    @BindView(R.id.internalexternal_N9_include)
    View internalexternal_N9_include;
    Spinner spinner9_internalexternal;
    ImageView spinner9_internalexternal_IM;

    @BindView(R.id.confirmspace_N10_include)
    View confirmspace_N10_include;
    Spinner spinner10_confirmspace;
    ImageView spinner10_confirmspace_IM;

    /**
     * Free text sent by getData under the key Color; test mode fills it with "test".
     */
    @BindView(R.id.colourET)
    EditText colourET;

    /**
     * Free text sent by getData under the key PromoCode.
     */
    @BindView(R.id.et_PromoCode)
    EditText promoCodeET;

    /**
     * Its text is sent by getData under the key MoreInformation.
     */
    @BindView(R.id.et_friends_email)
    EditText moreInfoET;

    /**
     * Its checked state becomes the string "true" or "false" under the key SurveyConsent.
     */
    @BindView(R.id.switcher_)
    Switch switcher_;

    /**
     * Last reported position of each spinner, where 0 means the placeholder row. onCreateView does
     * not reset these fields. If the same fragment instance gets a new view, they still hold the
     * earlier choices, and onCreateView reselects them.
     */
    public int positionSpinner1_typeOfDamage = 0;
    public int positionSpinner2_whatDamaged = 0;
    public int positionSpinner3_madeOf = 0;
    public int positionSpinner4_sizeDamage = 0;
    public int positionSpinner5_howManyDamaged = 0;
    public int positionSpinner6_hearAboutUs = 0;
    public int positionSpinner7_howShiny = 0;
    public int positionSpinner8_workatHeight = 0;
    public int positionSpinner9_internalexternal = 0;
    public int positionSpinner10_confirmspace = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework attaches the returned view to
        // container itself.
        view = inflater.inflate(R.layout.fragment_3_work_details, container, false);
        activity = getActivity();
        context = activity.getApplicationContext();
        // Fills every @BindView field from the inflated view. It must run before any bound field
        // or include view is used below.
        ButterKnife.bind(this, view);
        // Asks the host, through the inherited delegate, to show its navigation buttons while this
        // step is on screen.
        delegate.showNavinationButtons(true);

        // The flags are rebuilt for each new view. A restored selection sets its flag again
        // through the listener once the spinner reports that selection.
        spinnerValue = new boolean[SPINNER_COUNT];
        for (int i = 0; i < SPINNER_COUNT; i++) {
            spinnerValue[i] = false;
        }
        // Logs the saved position before any restore, to show what survived from an earlier view.
        Log.d(TAG, "SpinnerSaveSpinner1 = " + String.valueOf(positionSpinner1_typeOfDamage));

        spinner1_typeOfDamage = typeOfDamage_N1_include.findViewById(R.id.spinner1);
        spinner1_typeOfDamage_IM = typeOfDamage_N1_include.findViewById(R.id.spinner1IM);
        // Runs before an adapter is attached, so it logs the position of a spinner that has no
        // items yet.
        Log.d(TAG, "SpinnerSaveTest = " + String.valueOf(spinner1_typeOfDamage.getSelectedItemPosition()));
        // Options come from array_typeOfDamage. Closed items use element_spinner_textviw, and the
        // open list uses the platform's simple dropdown row.
        ArrayAdapter<CharSequence> adapterType1_typeOfDamage = ArrayAdapter.createFromResource(getActivity(),
                R.array.array_typeOfDamage, R.layout.element_spinner_textviw);
        adapterType1_typeOfDamage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1_typeOfDamage.setPrompt(getString(R.string.title_please_choose));
        // SpinnerAdapter wraps the array adapter and adds the spinner_row_nothing_selected row. As
        // getQA's index shift shows, position 0 is that placeholder and position n shows array
        // item n - 1. For example, picking the third option gives position 3, and getQA reads
        // index 2.
        spinner1_typeOfDamage.setAdapter(new SpinnerAdapter(adapterType1_typeOfDamage,
                R.layout.spinner_row_nothing_selected, getActivity()));

        // The listener is installed before the saved selection is restored below, so a restored
        // position also passes through it and sets the flag, background and image.
        spinner1_typeOfDamage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection change closes the soft keyboard, which may still be open from
                // one of the text fields.
                Utility.hide_keybord(activity);
                // Position 0 is the placeholder, so only positions above 0 mark the question as
                // answered, restyle the spinner and show its image. Picking the placeholder again
                // reverts none of these.
                if (position > 0) {
                    spinner1_typeOfDamage.setBackgroundResource(R.drawable.spinner_background_selekted_item);
                    spinner1_typeOfDamage_IM.setVisibility(View.VISIBLE);
                    spinnerValue[0] = true;
                }
                // Stored on every callback, including 0, so the field always tracks the spinner's
                // current position.
                positionSpinner1_typeOfDamage = spinner1_typeOfDamage.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // The keyboard is also hidden when the spinner reports that nothing is selected.
                Utility.hide_keybord(activity);
            }
        });

        // Only a saved real choice is restored; a stored 0 leaves the spinner on its placeholder.
        if (positionSpinner1_typeOfDamage > 0) {
            spinner1_typeOfDamage.setSelection(positionSpinner1_typeOfDamage);
        }

        // Spinners 2 to 10 repeat spinner 1's setup, each with its own include, string array and
        // flag index.
        spinner2_whatDamaged = whatDamaged_N2_include.findViewById(R.id.spinner1);
        spinner2_whatDamaged_IM = whatDamaged_N2_include.findViewById(R.id.spinner1IM);
        ArrayAdapter<CharSequence> adapterType2_whatDamaged = ArrayAdapter.createFromResource(getActivity(),
                R.array.array_whatDamage, R.layout.element_spinner_textviw);
        adapterType2_whatDamaged.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2_whatDamaged.setPrompt(getString(R.string.title_please_choose));
        spinner2_whatDamaged.setAdapter(new SpinnerAdapter(adapterType2_whatDamaged,
                R.layout.spinner_row_nothing_selected,
                getActivity()));

        spinner2_whatDamaged.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utility.hide_keybord(activity);
                if (position > 0) {
                    spinner2_whatDamaged.setBackgroundResource(R.drawable.spinner_background_selekted_item);
                    spinner2_whatDamaged_IM.setVisibility(View.VISIBLE);
                    // Index 1 belongs to spinner2; getQA checks the same index before reading
                    // array_whatDamage.
                    spinnerValue[1] = true;
                }
                positionSpinner2_whatDamaged = spinner2_whatDamaged.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Utility.hide_keybord(activity);
            }
        });
        // Restores spinner2's saved choice after its listener is in place, the same order as for
        // spinner1.
        if (positionSpinner2_whatDamaged > 0) {
            spinner2_whatDamaged.setSelection(positionSpinner2_whatDamaged);
        }

        spinner3_madeOf = madeOf_N3_include.findViewById(R.id.spinner1);
        spinner3_madeOf_IM = madeOf_N3_include.findViewById(R.id.spinner1IM);
        ArrayAdapter<CharSequence> adapterType3_madeOf = ArrayAdapter.createFromResource(getActivity(),
                R.array.array_madeOf, R.layout.element_spinner_textviw);
        adapterType3_madeOf.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner3_madeOf.setPrompt(getString(R.string.title_please_choose));
        spinner3_madeOf.setAdapter(new SpinnerAdapter(adapterType3_madeOf, R.layout.spinner_row_nothing_selected,
                getActivity()));

        spinner3_madeOf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utility.hide_keybord(activity);
                if (position > 0) {
                    spinner3_madeOf.setBackgroundResource(R.drawable.spinner_background_selekted_item);
                    spinner3_madeOf_IM.setVisibility(View.VISIBLE);
                    // Index 2 belongs to spinner3 and guards the array_madeOf lookup in getQA.
                    spinnerValue[2] = true;
                }
                positionSpinner3_madeOf = spinner3_madeOf.getSelectedItemPosition();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Utility.hide_keybord(activity);
            }
        });

        if (positionSpinner3_madeOf > 0) {
            spinner3_madeOf.setSelection(positionSpinner3_madeOf);
        }

        spinner4_sizeDamage = sizeDamage_N4_include.findViewById(R.id.spinner1);
        spinner4_sizeDamage_IM = sizeDamage_N4_include.findViewById(R.id.spinner1IM);
        ArrayAdapter<CharSequence> adapterType4_sizeDamage = ArrayAdapter.createFromResource(getActivity(),
                R.array.array_sizeDamage, R.layout.element_spinner_textviw);
        adapterType4_sizeDamage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner4_sizeDamage.setPrompt(getString(R.string.title_please_choose));
        spinner4_sizeDamage.setAdapter(new SpinnerAdapter(adapterType4_sizeDamage,
                R.layout.spinner_row_nothing_selected,
                getActivity()));
        spinner4_sizeDamage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utility.hide_keybord(activity);
                if (position > 0) {
                    spinner4_sizeDamage.setBackgroundResource(R.drawable.spinner_background_selekted_item);
                    spinner4_sizeDamage_IM.setVisibility(View.VISIBLE);
                    // Index 3 belongs to spinner4 and pairs with array_sizeDamage in getQA.
                    spinnerValue[3] = true;
                }
                positionSpinner4_sizeDamage = spinner4_sizeDamage.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Utility.hide_keybord(activity);
            }
        });

        if (positionSpinner4_sizeDamage > 0) {
            spinner4_sizeDamage.setSelection(positionSpinner4_sizeDamage);
        }

        spinner5_howManyDamaged = howManyDamaged_N5_include.findViewById(R.id.spinner1);
        spinner5_howManyDamaged_IM = howManyDamaged_N5_include.findViewById(R.id.spinner1IM);
        ArrayAdapter<CharSequence> adapterType5_howManyDamaged = ArrayAdapter.createFromResource(getActivity(),
                R.array.array_howManyDamage, R.layout.element_spinner_textviw);
        adapterType5_howManyDamaged.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner5_howManyDamaged.setPrompt(getString(R.string.title_please_choose));
        spinner5_howManyDamaged.setAdapter(new SpinnerAdapter(adapterType5_howManyDamaged,
                R.layout.spinner_row_nothing_selected,
                getActivity()));
        spinner5_howManyDamaged.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The blank line aside, spinner5 follows the same rule: hide the keyboard, then
                // flag only positions above 0.
                Utility.hide_keybord(activity);

                if (position > 0) {
                    spinner5_howManyDamaged.setBackgroundResource(R.drawable.spinner_background_selekted_item);
                    spinner5_howManyDamaged_IM.setVisibility(View.VISIBLE);
                    // Index 4 belongs to spinner5 and pairs with array_howManyDamage.
                    spinnerValue[4] = true;
                }
                positionSpinner5_howManyDamaged = spinner5_howManyDamaged.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Utility.hide_keybord(activity);
            }
        });

        if (positionSpinner5_howManyDamaged > 0) {
            spinner5_howManyDamaged.setSelection(positionSpinner5_howManyDamaged);
        }

        spinner6_hearAboutUs = hearAboutUs_N6_include.findViewById(R.id.spinner1);
        spinner6_hearAboutUs_IM = hearAboutUs_N6_include.findViewById(R.id.spinner1IM);
        ArrayAdapter<CharSequence> adapterType6_hearAboutUs = ArrayAdapter.createFromResource(getActivity(),
                R.array.array_howHearAboutUs, R.layout.element_spinner_textviw);
        adapterType6_hearAboutUs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner6_hearAboutUs.setPrompt(getString(R.string.title_please_choose));
        spinner6_hearAboutUs.setAdapter(new SpinnerAdapter(adapterType6_hearAboutUs,
                R.layout.spinner_row_nothing_selected,
                getActivity()));
        spinner6_hearAboutUs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utility.hide_keybord(activity);
                if (position > 0) {
                    spinner6_hearAboutUs.setBackgroundResource(R.drawable.spinner_background_selekted_item);
                    spinner6_hearAboutUs_IM.setVisibility(View.VISIBLE);
                    // Index 5 belongs to spinner6 and pairs with array_howHearAboutUs.
                    spinnerValue[5] = true;
                }
                positionSpinner6_hearAboutUs = spinner6_hearAboutUs.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Utility.hide_keybord(activity);
            }
        });
        if (positionSpinner6_hearAboutUs > 0) {
            spinner6_hearAboutUs.setSelection(positionSpinner6_hearAboutUs);
        }

        spinner7_howShiny = howShinyET_N7_include.findViewById(R.id.spinner1);
        spinner7_howShiny_IM = howShinyET_N7_include.findViewById(R.id.spinner1IM);
        ArrayAdapter<CharSequence> adapterType7_howShiny = ArrayAdapter.createFromResource(getActivity(),
                R.array.array_howShinyIsIt, R.layout.element_spinner_textviw);
        adapterType7_howShiny.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner7_howShiny.setPrompt(getString(R.string.title_please_choose));
        spinner7_howShiny.setAdapter(new SpinnerAdapter(adapterType7_howShiny,
                R.layout.spinner_row_nothing_selected,
                getActivity()));
        spinner7_howShiny.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utility.hide_keybord(activity);
                if (position > 0) {
                    spinner7_howShiny.setBackgroundResource(R.drawable.spinner_background_selekted_item);
                    spinner7_howShiny_IM.setVisibility(View.VISIBLE);
                    // Index 6 belongs to spinner7 and pairs with array_howShinyIsIt.
                    spinnerValue[6] = true;
                }
                positionSpinner7_howShiny = spinner7_howShiny.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Utility.hide_keybord(activity);
            }
        });
        if (positionSpinner7_howShiny > 0) {
            spinner7_howShiny.setSelection(positionSpinner7_howShiny);
        }

        spinner8_workatHeight = workatHeight_N8_include.findViewById(R.id.spinner1);
        spinner8_workatHeight_IM = workatHeight_N8_include.findViewById(R.id.spinner1IM);
        // Spinner8 reads array_workingatheight. getQA must use that same array for this spinner,
        // whatever order it loads the arrays in.
        ArrayAdapter<CharSequence> adapterType8_workatHeight = ArrayAdapter.createFromResource(getActivity(),
                R.array.array_workingatheight, R.layout.element_spinner_textviw);
        adapterType8_workatHeight.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner8_workatHeight.setPrompt(getString(R.string.title_please_choose));
        spinner8_workatHeight.setAdapter(new SpinnerAdapter(adapterType8_workatHeight,
                R.layout.spinner_row_nothing_selected,
                getActivity()));
        spinner8_workatHeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utility.hide_keybord(activity);
                if (position > 0) {
                    spinner8_workatHeight.setBackgroundResource(R.drawable.spinner_background_selekted_item);
                    spinner8_workatHeight_IM.setVisibility(View.VISIBLE);
                    // Index 7 belongs to spinner8, the question on working at height.
                    spinnerValue[7] = true;
                }
                positionSpinner8_workatHeight = spinner8_workatHeight.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Utility.hide_keybord(activity);
            }
        });

        if (positionSpinner8_workatHeight > 0) {
            spinner8_workatHeight.setSelection(positionSpinner8_workatHeight);
        }

        spinner9_internalexternal = internalexternal_N9_include.findViewById(R.id.spinner1);
        spinner9_internalexternal_IM = internalexternal_N9_include.findViewById(R.id.spinner1IM);
        ArrayAdapter<CharSequence> adapterType9_internalexternal = ArrayAdapter.createFromResource(getActivity(),
                R.array.array_internalexternal,
                R.layout.element_spinner_textviw);
        adapterType9_internalexternal.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner9_internalexternal.setPrompt(getString(R.string.title_please_choose));
        spinner9_internalexternal.setAdapter(new SpinnerAdapter(adapterType9_internalexternal,
                R.layout.spinner_row_nothing_selected,
                getActivity()));
        spinner9_internalexternal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utility.hide_keybord(activity);
                if (position > 0) {
                    spinner9_internalexternal.setBackgroundResource(R.drawable.spinner_background_selekted_item);
                    spinner9_internalexternal_IM.setVisibility(View.VISIBLE);
                    // Index 8 belongs to spinner9 and pairs with array_internalexternal.
                    spinnerValue[8] = true;
                }
                positionSpinner9_internalexternal = spinner9_internalexternal.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Utility.hide_keybord(activity);
            }
        });

        if (positionSpinner9_internalexternal > 0) {
            spinner9_internalexternal.setSelection(positionSpinner9_internalexternal);
        }

        spinner10_confirmspace = confirmspace_N10_include.findViewById(R.id.spinner1);
        spinner10_confirmspace_IM = confirmspace_N10_include.findViewById(R.id.spinner1IM);
        ArrayAdapter<CharSequence> adapterType10_confirmspace = ArrayAdapter.createFromResource(getActivity(),
                R.array.array_confirmspace, R.layout.element_spinner_textviw);
        adapterType10_confirmspace.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner10_confirmspace.setPrompt(getString(R.string.title_please_choose));
        spinner10_confirmspace.setAdapter(new SpinnerAdapter(adapterType10_confirmspace,
                R.layout.spinner_row_nothing_selected, getActivity()));
        spinner10_confirmspace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utility.hide_keybord(activity);
                if (position > 0) {
                    spinner10_confirmspace.setBackgroundResource(R.drawable.spinner_background_selekted_item);
                    spinner10_confirmspace_IM.setVisibility(View.VISIBLE);
                    // Index 9 is the last slot of the SPINNER_COUNT array; adding a question needs
                    // a larger count and a new index.
                    spinnerValue[9] = true;
                }
                positionSpinner10_confirmspace = spinner10_confirmspace.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Utility.hide_keybord(activity);
            }
        });
        if (positionSpinner10_confirmspace > 0) {
            spinner10_confirmspace.setSelection(positionSpinner10_confirmspace);
        }


        nextBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // verifiFragment3 receives the activity, this fragment's root view and the
                // context. Only a true result asks the delegate to show fragment 4; otherwise the
                // click does nothing further here.
                if (VerifiDataInFragments.verifiFragment3(activity, view, context)) {
                    delegate.showNeedFragment(4);
                }

            }
        });


        // When the string resource flag_test_mode equals "1", every spinner jumps to position 1,
        // its first real option, which is array index 0. Colour is filled with "test". This block
        // runs after the restore steps, so it overrides any saved positions.
        if (getResources().getString(R.string.flag_test_mode).equals("1")) {
            // These selections go through the listeners installed above, which set each flag and
            // position field as a user choice would.
            spinner1_typeOfDamage.setSelection(1);
            spinner2_whatDamaged.setSelection(1);
            spinner3_madeOf.setSelection(1);
            spinner4_sizeDamage.setSelection(1);
            spinner5_howManyDamaged.setSelection(1);
            spinner6_hearAboutUs.setSelection(1);
            spinner7_howShiny.setSelection(1);
            spinner8_workatHeight.setSelection(1);
            spinner9_internalexternal.setSelection(1);
            spinner10_confirmspace.setSelection(1);
            colourET.setText("test");
        }
        return view;
    }

    @Override
    public HashMap<String, String> getData() {
        HashMap<String, String> mapData = new HashMap<>();

        mapData.put("Color", colourET.getText().toString());
        mapData.put("PromoCode", promoCodeET.getText().toString());
        mapData.put("MoreInformation", moreInfoET.getText().toString());
        // The consent is stored as text, not as a boolean, because the map holds only strings.
        if (switcher_.isChecked()) {
            mapData.put("SurveyConsent", "true");
        } else {
            mapData.put("SurveyConsent", "false");
        }

        return mapData;
    }

    @Override
    public HashMap<String, String> getQA() {
        HashMap<String, String> mapData = new HashMap<>();
        // Each array is read again from resources. It must be the same array the matching adapter
        // was built from in onCreateView, or the shifted index would pick the wrong label.
        String[] array_typeOfDamage = context.getResources().getStringArray(R.array.array_typeOfDamage);
        String[] array_whatDamage = context.getResources().getStringArray(R.array.array_whatDamage);
        String[] array_madeOf = context.getResources().getStringArray(R.array.array_madeOf);
        String[] array_sizeDamage = context.getResources().getStringArray(R.array.array_sizeDamage);
        String[] array_howManyDamage = context.getResources().getStringArray(R.array.array_howManyDamage);
        String[] array_howHearAboutUs = context.getResources().getStringArray(R.array.array_howHearAboutUs);
        String[] array_howShinyIsIt = context.getResources().getStringArray(R.array.array_howShinyIsIt);
        String[] array_internalexternal = context.getResources().getStringArray(R.array.array_internalexternal);
        String[] array_workingatheight = context.getResources().getStringArray(R.array.array_workingatheight);
        String[] array_confirmspace = context.getResources().getStringArray(R.array.array_confirmspace);

        // Spinner position 0 is the "nothing selected" row, so array indices are shifted by one
        if (spinnerValue[0]) {
            // The index is the live selected position minus one. For example, position 1 reads
            // array_typeOfDamage[0], the first real option.
            mapData.put("Describe the type of damage", array_typeOfDamage[spinner1_typeOfDamage
                    .getSelectedItemPosition() - 1]);
        }
        if (spinnerValue[1]) {
            mapData.put("What has been damaged?", array_whatDamage[spinner2_whatDamaged.getSelectedItemPosition() - 1]);
        }
        if (spinnerValue[2]) {
            mapData.put("What is it made of?", array_madeOf[spinner3_madeOf.getSelectedItemPosition() - 1]);
        }
        if (spinnerValue[3]) {
            mapData.put("Size of damage?", array_sizeDamage[spinner4_sizeDamage.getSelectedItemPosition() - 1]);
        }
        if (spinnerValue[4]) {
            mapData.put("How many damaged areas or items?", array_howManyDamage[spinner5_howManyDamaged
                    .getSelectedItemPosition() - 1]);
        }
        if (spinnerValue[5]) {
            mapData.put("How did you hear about Lorlatra?", array_howHearAboutUs[spinner6_hearAboutUs
                    .getSelectedItemPosition() - 1]);
        }
        if (spinnerValue[6]) {
            mapData.put("How shiny is it?", array_howShinyIsIt[spinner7_howShiny.getSelectedItemPosition() - 1]);
        }
        if (spinnerValue[7]) {
            // Spinner8 pairs with array_workingatheight, matching its adapter, although that array
            // was loaded after array_internalexternal above.
            mapData.put("Working at height required?", array_workingatheight[spinner8_workatHeight
                    .getSelectedItemPosition() - 1]);
        }
        if (spinnerValue[8]) {
            mapData.put("Internal/External?", array_internalexternal[spinner9_internalexternal
                    .getSelectedItemPosition() - 1]);
        }
        if (spinnerValue[9]) {
            // Each key is the full question text written as a fixed string here. Any change to
            // these keys changes what consumers of this map receive.
            mapData.put("Confirm the space in which the repair is situated will be clean and clear of people",
                    array_confirmspace[spinner10_confirmspace.getSelectedItemPosition() - 1]);
        }
        // A new map is returned on each call, so callers may change it without affecting later
        // calls.
        return mapData;
    }
}
