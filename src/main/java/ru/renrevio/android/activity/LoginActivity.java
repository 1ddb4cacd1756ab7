package ru.renrevio.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.ixbetro.android.inject.InjectLayout;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.LastLogin;

/**
 * Login form. Once LoginLoader has stored the login, the user goes on as from the splash screen.
 */
@InjectLayout(R.layout.ac_login)
public class LoginActivity extends AutoInjectActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getSupportLoaderManager().initLoader(R.id.login_loader, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		return new CursorLoader(getApplicationContext(), LastLogin.URI, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		if (cursor.moveToFirst()) {

			final Intent intent;

			if (LastLogin.getVdsCount(cursor) > 0) {

				intent = new Intent(getApplicationContext(), MainActivity.class);

			} else {

				intent = new Intent(getApplicationContext(), CreateVdsActivity.class);
				intent.putExtra("CreateVdsActivity_NO_VDS", true);
			}

			startActivity(intent);

			finish();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}
}
