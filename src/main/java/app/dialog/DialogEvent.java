/*
 * Builds an AlertDialog from public fields that the caller sets before the fragment is shown;
 * onCreateDialog reads them once, when the dialog is made, so changing title or message afterwards
 * does not reach a dialog already on screen.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A message dialog whose buttons report to its listener: for the logout check (dialogId 5)
 * onLogout / onLogoutCancelled, for the app's update, disable and no-network dialogs (told apart by
 * dialogTag, the fragment's tag) onDialogUpdate / onDialogOpenUrl.
 */
public class DialogEvent extends DialogFragment {

    public static final int DIALOG_LOGOUT = 5;

    /**
     * Every callback has an empty default, so a listener implements only the ones its dialogs use.
     */
    public interface DialogListener {
        default void onDialogOpenUrl(DialogEvent dialogEvent) {
        }

        default void onDialogUpdate(DialogEvent dialogEvent) {
        }

        default void onLogout(DialogEvent dialogEvent) {
        }

        default void onLogoutCancelled(DialogEvent dialogEvent) {
        }
    }

    public String title;

    public String message;

    public boolean hasCancelButton;

    public int dialogId;

    public String dialogTag;

    public DialogListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any dialogTag set before showing is overwritten here by the tag the fragment was shown
        // with.
        dialogTag = getTag();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener the tap reports nothing and the dialog just closes.
                        if (listener == null) return;
                        // Every dialogId other than DIALOG_LOGOUT, 0 included, goes to
                        // onDialogUpdate.
                        if (dialogId == DIALOG_LOGOUT) listener.onLogout(DialogEvent.this);
                        else listener.onDialogUpdate(DialogEvent.this);
                    }
                });
        // Without this flag the dialog has only OK, so onLogoutCancelled and onDialogOpenUrl are
        // never called from it.
        if (hasCancelButton) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener == null) return;
                    if (dialogId == DIALOG_LOGOUT) listener.onLogoutCancelled(DialogEvent.this);
                    else listener.onDialogOpenUrl(DialogEvent.this);
                }
            });
        }
        return builder.create();
    }
}
