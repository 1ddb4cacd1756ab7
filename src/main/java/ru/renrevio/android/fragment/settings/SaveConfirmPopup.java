/*
 * Yes/No dialog asking to confirm saving the configuration; Yes forwards to the listener given
 * through setYesButtonClickListener, and No only closes the dialog.
 */
package ru.renrevio.android.fragment.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ru.renrevio.android.R;

public class SaveConfirmPopup extends DialogFragment {

    /**
     * Held only in this field, not in arguments or saved state, so it must be set on each
     * instance; while null, Yes just dismisses.
     */
    private DialogInterface.OnClickListener mYesClickListener;

    public void setYesButtonClickListener(DialogInterface.OnClickListener l) {
        mYesClickListener = l;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.save_config_confirm)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mYesClickListener != null) {
                            mYesClickListener.onClick(dialog, which);
                        }
                    }
                })
                .setNegativeButton(R.string.no, null)
                .create();
    }
}
