/*
 * Stateless static helpers called from the screens: two kinds of dialog, hiding the soft keyboard,
 * a network check and an email format check.
 */
package lorlatra.eplatforms.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import lorlatra.eplatforms.R;

/**
 * Dialogs, keyboard and input checks shared by the screens.
 */
public class Utility {

    /**
     * Error dialog with a title and a single close button; its null listener only dismisses the
     * dialog.
     */
    public static void errorDialogShow(Activity activity, String errorMessage) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.error_title)
                .setMessage(errorMessage)
                .setNegativeButton(R.string.close, null)
                .show();
    }

    public static void massageDialogShow(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Hiding the keyboard needs a window token, taken here from the focused view; when nothing has
     * focus, the call is skipped.
     */
    public static void hide_keybord(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static boolean hasConnection(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and that counts as no
        // connection.
        return network != null && network.isConnected();
    }

    /**
     * An empty address is not valid.
     */
    public static boolean isValidEmailAddress(String email) {
        // The pattern must match the whole string, so text around an address fails;
        // VerifiDataInFragments trims the input before calling this.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
