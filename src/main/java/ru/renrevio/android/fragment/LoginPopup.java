/*
 * A non-cancelable progress dialog that runs LoginLoader with the login and password passed in its
 * arguments. It dismisses itself when the loader delivers a result. The cursor itself is not read
 * here.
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
import ru.renrevio.android.loader.LoginLoader;

public class LoginPopup extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final String ARG_LOGIN = "login";
	private static final String ARG_PASSWORD = "password";

	/**
	 * The CharSequences are stored as Strings in the arguments, so the credentials survive the
	 * fragment being recreated.
	 */
	public static LoginPopup newInstance(CharSequence login, CharSequence password) {
		LoginPopup popup = new LoginPopup();
		Bundle args = new Bundle();
		args.putString(ARG_LOGIN, login.toString());
		args.putString(ARG_PASSWORD, password.toString());
		popup.setArguments(args);
		return popup;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setIndeterminate(true);
		pd.setMessage(getString(R.string.authorization));
		return pd;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLoader reconnects to an existing loader with this id instead of starting a second
		// login after recreation.
		getLoaderManager().initLoader(R.id.login_loader, null, this);
		setCancelable(false);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;
		if (id == R.id.login_loader) {
			loader = new LoginLoader(getActivity().getApplicationContext(),
					getArguments().getString(ARG_LOGIN), getArguments().getString(ARG_PASSWORD));
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == R.id.login_loader) {
			// Dismissing commits a fragment transaction, so it is posted to the main looper to run
			// after this loader callback returns rather than inside it.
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
	}

	/**
	 * A field initialiser, so the handler exists at construction, before any load can finish.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
}
