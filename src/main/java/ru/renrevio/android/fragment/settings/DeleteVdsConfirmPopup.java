/*
 * Builds a yes/no dialog from the server id and name that newInstance puts in its arguments, and
 * on yes hands the deletion to the host activity.
 */
package ru.renrevio.android.fragment.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ru.renrevio.android.R;
import ru.renrevio.android.activity.MainActivity;
import ru.renrevio.android.activity.SettingsActivity;

/**
 * Asks before a server is deleted; yes deletes it through the screen that shows it.
 */
public class DeleteVdsConfirmPopup extends DialogFragment {

    /**
     * Both values go in the arguments so they are kept when the fragment is recreated; the name
     * becomes the dialog title.
     */
    public static DeleteVdsConfirmPopup newInstance(long serverId, String name) {
        DeleteVdsConfirmPopup popup = new DeleteVdsConfirmPopup();
        Bundle args = new Bundle();
        args.putLong("server_id", serverId);
        args.putString("name", name);
        popup.setArguments(args);
        return popup;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("name"))
                .setMessage(R.string.delete_server_ask)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // SettingsActivity deletes without being given the id here. Any other host
                        // must be a MainActivity, which gets the id from the arguments, or the
                        // cast throws ClassCastException.
                        if (getActivity() instanceof SettingsActivity) {
                            ((SettingsActivity) getActivity()).deleteVds();
                        } else {
                            ((MainActivity) getActivity()).deleteVds(getArguments().getLong("server_id"));
                        }
                    }

                })
                .setNegativeButton(R.string.no, null)
                .create();
    }
}
