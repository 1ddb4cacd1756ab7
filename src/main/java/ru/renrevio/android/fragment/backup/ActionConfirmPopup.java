/*
 * Asks the user to confirm one snapshot action and, on Yes, passes the snapshot id and action code
 * to the BackupFragment found under R.id.fmt_backup. newInstance puts the id, action code and
 * display name into the arguments bundle, which onCreateDialog and the Yes handler both read back
 * later. The No button only closes the dialog.
 */
package ru.renrevio.android.fragment.backup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.DialogFragment;

import ru.renrevio.android.R;

public class ActionConfirmPopup extends DialogFragment {

    private static final String ARG_ACTION_ID = "ActionConfirmPopup_ACTION_ID";

    private static final String ARG_ACTION_NAME = "ActionConfirmPopup_ACTION_NAME";

    /**
     * Создание диалогового окна
     *
     * @param snapId     идентификатор снапшота
     * @param actionId   действие
     * @param actionName название действия
     * @return диалоговое окно
     */
    public static ActionConfirmPopup newInstance(long snapId, int actionId, String actionName) {
        ActionConfirmPopup popup = new ActionConfirmPopup();
        Bundle args = new Bundle();
        // The snapshot id goes under BaseColumns._ID, the same key BackupMenuFragment and
        // BackupFragment use for it.
        args.putLong(BaseColumns._ID, snapId);
        args.putInt(ARG_ACTION_ID, actionId);
        args.putString(ARG_ACTION_NAME, actionName);
        popup.setArguments(args);
        return popup;
    }

    /**
     * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The action name is lowercased into the ask_backup_action message; a missing name falls
        // back to an empty string.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.ask_backup_action, getArguments().getString(ARG_ACTION_NAME, "").toLowerCase()))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    /**
                     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
                     */
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // передаем событие вызывающему фрагменту
                        BackupFragment backupFragment = (BackupFragment) getFragmentManager().findFragmentById(R.id.fmt_backup);
                        // If no fragment with that id is in the fragment manager, Yes just closes
                        // the dialog and nothing runs.
                        if (backupFragment != null) {
                            // BackupFragment turns these two values into a bundle and restarts its
                            // snapshot action loader.
                            backupFragment.onBackupMenuItemSelected(getArguments().getLong(BaseColumns._ID), getArguments().getInt(ARG_ACTION_ID));
                        }
                    }
                })
                .setNegativeButton(R.string.no, null)
                .create();
    }
}
