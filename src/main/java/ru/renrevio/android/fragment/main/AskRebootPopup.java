/*
 * Asks the user to confirm rebooting one server. On yes, it hands off to VdsSendSignalPopup with
 * the reboot signal; no only closes the dialog.
 */
package ru.renrevio.android.fragment.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.Vds;

public class AskRebootPopup extends DialogFragment {

    /**
     * Keeps the server id in the fragment arguments rather than in a field, so onCreateDialog and
     * the click handler can still read it after the framework recreates the fragment.
     */
    public static AskRebootPopup newInstance(long serverId) {
        AskRebootPopup popup = new AskRebootPopup();
        Bundle args = new Bundle();
        args.putLong("server_id", serverId);
        popup.setArguments(args);
        return popup;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.ask_reboot)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the id back under the same "server_id" key that newInstance wrote.
                        // A mismatched key would make Bundle.getLong return 0, so the signal would
                        // go to server 0.
                        VdsSendSignalPopup.newInstance(getArguments().getLong("server_id"), Vds.Signal.REBOOT)
                                .show(getFragmentManager(), VdsSendSignalPopup.class.getName());
                    }

                })
                .setNegativeButton(R.string.no, null)
                .create();
    }

}
