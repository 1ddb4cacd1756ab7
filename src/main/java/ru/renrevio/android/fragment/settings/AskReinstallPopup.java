/*
 * Asks the user to confirm an OS reinstall; yes passes the stored OS id to the host
 * SettingsActivity, and no just closes the dialog.
 */
package ru.renrevio.android.fragment.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ru.renrevio.android.R;
import ru.renrevio.android.activity.SettingsActivity;

public class AskReinstallPopup extends DialogFragment {

    /**
     * The id goes into the fragment arguments, which are restored with the fragment, so it
     * survives a recreated dialog.
     */
    public static AskReinstallPopup newInstance(long osId) {
        AskReinstallPopup popup = new AskReinstallPopup();
        Bundle args = new Bundle();
        args.putLong("os_id", osId);
        popup.setArguments(args);
        return popup;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.ask_reinstall)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    // The host must be a SettingsActivity, or the cast throws ClassCastException.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((SettingsActivity) getActivity()).reinstallOs(getArguments().getLong("os_id"));
                    }

                })
                .setNegativeButton(R.string.no, null)
                .create();
    }
}
