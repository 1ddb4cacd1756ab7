/*
 * Shows a splash while a CursorLoader reads the last-login row, then picks the next screen. If the
 * row reports at least one server it opens the main activity, and if it reports none it opens the
 * create-server screen with the no-server flag set. With no row at all it opens the login screen.
 * The chosen screen is started one second after the data arrives, and the pending start is
 * cancelled if the splash is destroyed before then.
 */
package ru.renrevio.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.ixbetro.android.inject.InjectLayout;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.LastLogin;

@InjectLayout(R.layout.ac_splash)
public class SplashActivity extends AutoInjectActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Delay in milliseconds between the loaded result and starting the next screen.
	 */
	private static final int DELAY = 1000;

	private final Handler mHandler = new Handler();

	private final Runnable mFinishSplashCmd = new Runnable() {

		@Override
		public void run() {

			startActivity(mMainIntent);
		}
	};

	/**
	 * Set in onLoadFinished before mFinishSplashCmd is posted, so the command always has an intent
	 * to start.
	 */
	private Intent mMainIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getSupportLoaderManager().initLoader(R.id.login_loader, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		Loader<Cursor> loader = null;

		if (id == R.id.login_loader) {

			loader = new CursorLoader(getApplicationContext(), LastLogin.URI_1,
					null, null, null, null);
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		if (loader.getId() == R.id.login_loader) {

			if (cursor.moveToFirst()) {

				// For example, a count of 0 leads to the create-server screen rather than the main
				// one.
				if (LastLogin.getVdsCount(cursor) > 0) {

					mMainIntent = new Intent(getApplicationContext(), MainActivity.class);

				} else {

					mMainIntent = new Intent(getApplicationContext(), CreateVdsActivity.class);
					mMainIntent.putExtra("CreateVdsActivity_NO_VDS", true);
				}

			} else {

				mMainIntent = new Intent(getApplicationContext(), LoginActivity.class);
			}

			mHandler.postDelayed(mFinishSplashCmd, DELAY);
		}
	}

	@Override
	protected void onDestroy() {

		// A splash left during the delay opens nothing.
		mHandler.removeCallbacks(mFinishSplashCmd);

		super.onDestroy();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}
}
