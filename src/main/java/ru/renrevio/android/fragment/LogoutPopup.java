/*
 * Shows an indeterminate progress dialog that can't be cancelled while LogoutLoader runs, and
 * closes itself when the loader delivers its result.
 */
package ru.renrevio.android.fragment;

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
import ru.renrevio.android.loader.LogoutLoader;

/**
 * Modal progress dialog that runs the logout loader and closes when it finishes. The stored login
 * is gone then, so the screen behind sends the user to the login form.
 */
public class LogoutPopup extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setIndeterminate(true);
		pd.setMessage(getString(R.string.logout));
		return pd;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(R.id.logout_loader, null, this);
		// Back and outside taps can't close the dialog before logout has finished.
		setCancelable(false);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Only the logout id makes a loader; any other id gets null.
		return id == R.id.logout_loader ? new LogoutLoader(getActivity().getApplicationContext()) : null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == R.id.logout_loader) {
			// Dismissing is posted to run later on the main thread because a fragment transaction
			// is not allowed inside onLoadFinished. The state-loss variant still works if the
			// activity has saved its state by then.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					dismissAllowingStateLoss();
				}
			});
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}
