/*
 * Validates the three form steps by reading views from the step's root view, and shows at most one
 * error dialog per call. Each verifiFragment method checks its fields in order and stops at the
 * first empty text field or unselected spinner, with the fill-all-fields message. Step 1 then also
 * checks the email's format. Text counts as empty after trimming, and a spinner counts as chosen
 * only when it is past its placeholder row.
 */
package lorlatra.eplatforms.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import lorlatra.eplatforms.R;

/**
 * Checks the required inputs of each form step, looked up in the step's root view: exactly those
 * that test mode fills. A missing one shows a dialog and gives false.
 */
public class VerifiDataInFragments {

    /**
     * Each id is an included layout, and every one holds a spinner with the same id, spinner1.
     * verifiFragment3 therefore searches inside each include to tell them apart.
     */
    private static final int[] WORK_DETAILS_SPINNERS = {R.id.typeOfDamage_N1_include, R.id.whatDamaged_N2_include,
            R.id.madeOf_N3_include, R.id.sizeDamage_N4_include, R.id.howManyDamaged_N5_include,
            R.id.hearAboutUs_N6_include, R.id.howShinyET_N7_include, R.id.Workatheight_N8_include,
            R.id.internalexternal_N9_include, R.id.confirmspace_N10_include};

    public static boolean verifiFragment1(Activity activity, View view, Context context) {
        // spiner2_include is an included layout that is searched for its spinner1, while
        // spinner1_include_contact_details is passed directly as the spinner id.
        if (isEmpty(view, R.id.firstNameET) || isEmpty(view, R.id.surnameET)
                || isEmpty(view, R.id.contactTelephoneNumberET) || isEmpty(view, R.id.emailAddressET)
                || !isChosen(view.findViewById(R.id.spiner2_include), R.id.spinner1)
                || !isChosen(view, R.id.spinner1_include_contact_details)) {
            return fail(activity, context, R.string.msg_fill_all_fields);
        }
        // The format check runs only once the field is known to be non-empty, so an empty email
        // gets the fill-all-fields message and not the invalid-email one.
        if (!Utility.isValidEmailAddress(((EditText) view.findViewById(R.id.emailAddressET)).getText().toString().trim())) {
            return fail(activity, context, R.string.error_email_invalid);
        }
        return true;
    }

    public static boolean verifiFragment2(Activity activity, View view, Context context) {
        if (isEmpty(view, R.id.postcodeET) || isEmpty(view, R.id.addressLine1ET)
                || isEmpty(view, R.id.townCityET) || isEmpty(view, R.id.countyET)) {
            return fail(activity, context, R.string.msg_fill_all_fields);
        }
        return true;
    }

    public static boolean verifiFragment3(Activity activity, View view, Context context) {
        for (int include : WORK_DETAILS_SPINNERS) {
            if (!isChosen(view.findViewById(include), R.id.spinner1)) {
                return fail(activity, context, R.string.msg_fill_all_fields);
            }
        }
        if (isEmpty(view, R.id.colourET)) {
            return fail(activity, context, R.string.msg_fill_all_fields);
        }
        return true;
    }

    /**
     * Whitespace-only text counts as empty.
     */
    private static boolean isEmpty(View root, int editTextId) {
        return ((EditText) root.findViewById(editTextId)).getText().toString().trim().length() == 0;
    }

    /**
     * Position 0 is the "nothing selected" row.
     */
    private static boolean isChosen(View root, int spinnerId) {
        return ((Spinner) root.findViewById(spinnerId)).getSelectedItemPosition() > 0;
    }

    /**
     * Returns false so a caller can show the dialog and return in one statement.
     */
    private static boolean fail(Activity activity, Context context, int message) {
        Utility.errorDialogShow(activity, context.getString(message));
        return false;
    }
}
