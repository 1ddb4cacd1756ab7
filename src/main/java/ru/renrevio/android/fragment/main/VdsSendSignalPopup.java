/*
 * Shows a non-cancelable progress dialog while a power signal is sent to one server, then reloads
 * that server's details and dismisses itself. newInstance stores the server id and the signal
 * name. onActivityCreated starts the send loader, or the details loader if ARG_SENT is already
 * set. A finished send marks ARG_SENT and restarts the details loader, and finished details post
 * dismiss. Each finished loader is destroyed in onLoadFinished.
 */
package ru.renrevio.android.fragment.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import ru.renrevio.android.R;
import ru.renrevio.android.loader.VdsDetailsLoader;
import ru.renrevio.android.loader.VdsSendSignalLoader;
import ru.renrevio.android.sqlite.scheme.Vds;

public class VdsSendSignalPopup extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String ARG_SIGNAL = "VdsSendSignalPopup_SIGNAL";
    private static final String ARG_SENT = "VdsSendSignalPopup_SENT";
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mSignal;
    private long mServerId;

    public static VdsSendSignalPopup newInstance(long serverId, Vds.Signal signal) {
        VdsSendSignalPopup popup = new VdsSendSignalPopup();
        Bundle args = new Bundle();
        args.putLong("server_id", serverId);
        // Stored as the enum name. onCreateDialog compares names, while onActivityCreated
        // lowercases it for the loader, so ON becomes "on".
        args.putString(ARG_SIGNAL, signal.name());
        popup.setArguments(args);
        return popup;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        String signal = getArguments().getString(ARG_SIGNAL);
        // Any signal name other than REBOOT or ON gets the shutdown message.
        if(TextUtils.equals(Vds.Signal.REBOOT.name(), signal)) {
            dialog.setMessage(getString(R.string.reboot_state));
        } else if(TextUtils.equals(Vds.Signal.ON.name(), signal)) {
            dialog.setMessage(getString(R.string.turn_on_state));
        } else {//Shutdown
            dialog.setMessage(getString(R.string.shutdown_state));
        }
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mServerId = getArguments().getLong("server_id");
        mSignal = getArguments().getString(ARG_SIGNAL).toLowerCase();
        // A popup recreated after the signal went out only reloads the details.
        getLoaderManager().initLoader(getArguments().getBoolean(ARG_SENT)
                ? R.id.vds_details_loader : R.id.vds_send_signal_loader, null, this);
        setCancelable(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any id other than the send or details loader yields null.
        return id == R.id.vds_send_signal_loader ?
                new VdsSendSignalLoader(getActivity().getApplicationContext(), mServerId, mSignal) :
                id == R.id.vds_details_loader ?
                        new VdsDetailsLoader(getActivity().getApplicationContext(), mServerId) :
                        null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if(loader.getId() == R.id.vds_send_signal_loader) {
            //Signal sent, reload VDS details before closing
            getArguments().putBoolean(ARG_SENT, true);
            // Restarted rather than initialised, so the details are loaded again after the signal
            // went out.
            getLoaderManager().restartLoader(R.id.vds_details_loader, null, this);
        } else if(loader.getId() == R.id.vds_details_loader) {
            // dismiss is posted to the main looper so it runs after this loader callback returns.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
        // Each loader is destroyed after its result is used. Together with ARG_SENT, this means a
        // recreated popup does not send the signal again.
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
