/*
 * Callback for OneDrive SDK calls. success does nothing here. failure logs the exception message
 * under the runtime class's simple name and shows an error dialog in the stored context, with a
 * close button that only dismisses it.
 */
package lorlatra.eplatforms.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;

import lorlatra.eplatforms.R;

public class DefaultCallback<T> implements ICallback<T> {
    private static final String SUCCESS_MUST_BE_IMPLEMENTED = "Success must be implemented";
    private final Context mContext;

    public DefaultCallback(final Context context) {
        mContext = context;
    }

    @Override
    public void success(final T t) {
    }

    @Override
    public void failure(ClientException ex) {
        // getClass() resolves at run time, so a subclass logs under its own name rather than
        // DefaultCallback.
        final String LOG_TAG = getClass().getSimpleName();
        // A null exception produces neither a log line nor a dialog.
        if ( ex != null ) {
            Log.e(LOG_TAG, ex.getMessage());
            (new AlertDialog.Builder(mContext)).setTitle(R.string.error_title)
                    .setMessage(ex.getMessage())
                    .setNegativeButton(R.string.close,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
        }
    }
}
