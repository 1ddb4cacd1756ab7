package ru.renrevio.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.LastLogin;

/**
 * Screen that needs a login. Once the stored login is gone (logout), the user is sent to the
 * login screen.
 */
public class AuthScopeActivity extends AutoInjectActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getSupportLoaderManager().initLoader(R.id.login_loader, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		return id == R.id.login_loader
				? new CursorLoader(getApplicationContext(), LastLogin.URI, null, null, null, null)
				: null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		if (loader.getId() == R.id.login_loader && !cursor.moveToFirst()) {

			final Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			startActivity(intent);

			finish();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}
}
