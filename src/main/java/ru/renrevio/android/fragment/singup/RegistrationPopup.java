/*
 * Shows a non-cancelable, indeterminate progress dialog while RegistrationLoader runs with this
 * fragment's arguments, and dismisses it once the loader reports a result.
 */
package ru.renrevio.android.fragment.singup;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import ru.renrevio.android.R;
import ru.renrevio.android.loader.RegistrationLoader;

/**
 * Class that performs requests to server and display progress for sign up form.
 */
public class RegistrationPopup extends DialogFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Main-thread handler used to run dismiss after onLoadFinished has returned.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.registration_popup_text));
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getLoaderManager().initLoader(R.id.registration_loader, null, this);
        setCancelable(false); // user can't cancel the dialog
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == R.id.registration_loader) {
            return new RegistrationLoader(getActivity().getApplicationContext(), getArguments());
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The loader is destroyed first so its result is not delivered again. The cursor is never
        // read, so any result, empty or not, closes the dialog. Dismiss is posted because fragment
        // transactions are not allowed inside onLoadFinished.
        if (loader.getId() == R.id.registration_loader) {
            getLoaderManager().destroyLoader(loader.getId());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // nothing to do
    }
}
