package ru.renrevio.android.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixbetro.android.inject.LayoutInjector;

import ru.renrevio.android.R;
import ru.renrevio.android.fragment.LoaderPopup;
import ru.renrevio.android.sqlite.scheme.LastError;

/**
 * Activity whose layout and views come from its InjectLayout and InjectView annotations. It shows
 * each API error that a loader stores in LastError as a toast.
 */
public class AutoInjectActivity extends FragmentActivity {

	private final Handler mHandler = new Handler();

	private final LoaderManager.LoaderCallbacks<Cursor> mErrorCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {

			return new CursorLoader(getApplicationContext(), LastError.URI, null, null, null, null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

			// The error is shown once: the row is removed as soon as it is read.
			if (cursor.moveToFirst()) {

				showToast(LastError.getMessage(cursor));

				getContentResolver().delete(LastError.URI, null, null);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		LayoutInjector.inject(this);

		getSupportLoaderManager().initLoader(R.id.error_loader, null, mErrorCallbacks);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {

			finish();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public Handler getHandler() {

		return mHandler;
	}

	public void showToast(int resId) {

		showToast(getString(resId));
	}

	public void showToast(CharSequence text) {

		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the progress popup, which closes itself once no loader of this activity is running.
	 */
	public void showLoaderPopup() {

		// Posted, because this is also reached from onLoadFinished, where transactions are refused.
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				final String tag = LoaderPopup.class.getName();

				if (!isFinishing() && getSupportFragmentManager().findFragmentByTag(tag) == null) {

					new LoaderPopup().show(getSupportFragmentManager(), tag);
				}
			}
		});
	}
}
