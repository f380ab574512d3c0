/*
 * Shows an indeterminate spinner dialog with a message that the back key cannot close.
 * onCreateDialog builds a new ProgressDialog each time and reads message only at that moment, so
 * changing message later does not update a dialog already shown.
 */
package app.solmelix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment
{
    public String message = "Loading...";
    public ProgressDialog progressDialog;
    /**
     * Returning true for KEYCODE_BACK consumes both its down and up events, while other keys
     * return false and pass through.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener()
    {
        @Override
        public boolean onKey(DialogInterface dialog, int code, KeyEvent event)
        {
            // Swallow the back key
            return (code == KeyEvent.KEYCODE_BACK);
        }
    };

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        progressDialog = new ProgressDialog(getActivity(), 5);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(onKeyListener);

        return progressDialog;
    }
}
