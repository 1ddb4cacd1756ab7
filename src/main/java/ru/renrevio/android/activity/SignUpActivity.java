/*
 * Runs sign-up as a chain of fragments, beginning with the sign-up form. Each step passes its
 * extras to checkLoginAndNext or finishRegistration, and these merge them into mSignUpBundle. When
 * a non-empty login is present, a check loader runs first, and the next step opens only when the
 * reply type is "ok" and its data is not "busy". next() replaces the frame with CreateVdsFragment
 * and hands it the collected bundle. finishRegistration starts the registration loader; when that
 * returns a row, the payment screen opens with every collected extra plus the new server id, and
 * this activity finishes.
 */
package ru.renrevio.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.ixbetro.android.inject.InjectLayout;

import ru.renrevio.android.R;
import ru.renrevio.android.fragment.CreateVdsFragment;
import ru.renrevio.android.fragment.singup.SignUpFormFragment;
import ru.renrevio.android.loader.CheckUserLoginLoader;
import ru.renrevio.android.loader.RegistrationLoader;
import ru.renrevio.android.loader.VdsOpsLoader;
import ru.renrevio.android.sqlite.Response;
import ru.renrevio.android.sqlite.scheme.LastLogin;

@InjectLayout(R.layout.ac_sign_up)
public class SignUpActivity extends AutoInjectActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	public static final String TYPE_JURIDICAL = "org";
	public static final String TYPE_PHYSICAL = "person";

	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_FIO = "fio";
	public static final String EXTRA_COMPANY = "company";
	public static final String EXTRA_INN = "inn";
	public static final String EXTRA_EMAIL = "email";
	public static final String EXTRA_LOGIN = "login";
	public static final String EXTRA_PERIOD = "period";

	/**
	 * Bundle key for the collected sign-up extras in the saved state.
	 */
	private static final String STATE_SIGN_UP = SignUpActivity.class.getSimpleName() + "_SIGN_UP";

	/**
	 * Collects the extras from every form step. A later step overwrites keys it repeats, and the
	 * loaders read their values from here. It is kept in the saved state.
	 */
	private final Bundle mSignUpBundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);

		// The form is added only on first creation; after recreation the fragment manager restores
		// the fragments, and only the collected extras need putting back.
		if (savedInstanceState == null) {

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fmt_master_frame, new SignUpFormFragment())
					.commit();
		} else {

			mSignUpBundle.putAll(savedInstanceState.getBundle(STATE_SIGN_UP));
		}

		getSupportLoaderManager().initLoader(R.id.vds_ops_loader, null, this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		outState.putBundle(STATE_SIGN_UP, mSignUpBundle);
	}

	public void finishRegistration(Bundle extras) {

		mSignUpBundle.putAll(extras);

		// The loader reads mSignUpBundle rather than these args, and that bundle already holds
		// these extras.
		getSupportLoaderManager().restartLoader(R.id.registration_loader, extras, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		// Shows the progress popup for each loader created; an id not listed here yields a null
		// loader.
		showLoaderPopup();

		Loader<Cursor> loader = null;

		if (id == R.id.vds_ops_loader) {

			loader = new VdsOpsLoader(getApplicationContext());

		} else if (id == R.id.check_username_loader) {

			loader = new CheckUserLoginLoader(getApplicationContext(),
					mSignUpBundle.getString(EXTRA_LOGIN));

		} else if (id == R.id.registration_loader) {

			loader = new RegistrationLoader(getApplicationContext(), mSignUpBundle);
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		final int id = loader.getId();

		if (id == R.id.vds_ops_loader) {

			onVdsOpsLoaded(cursor);

		} else if (id == R.id.check_username_loader) {

			onUserLoginChecked(cursor);

		} else if (id == R.id.registration_loader) {

			onRegistrationFinished(cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	public void checkLoginAndNext(Bundle extras) {

		mSignUpBundle.putAll(extras);

		// The check looks at the merged bundle, so a login given in an earlier step still triggers
		// a check.
		if (mSignUpBundle.containsKey(EXTRA_LOGIN) &&
				!TextUtils.isEmpty(mSignUpBundle.getString(EXTRA_LOGIN))) {

			getSupportLoaderManager().restartLoader(R.id.check_username_loader, extras, this);

		} else {

			next();
		}
	}

	private void onVdsOpsLoaded(Cursor cursor) {

	}

	/**
	 * A non-"ok" reply or an empty cursor does nothing, leaving the user on the current step.
	 */
	private void onUserLoginChecked(Cursor cursor) {

		if (cursor.moveToFirst()) {

			final String type = Response.getType(cursor);

			if ("ok".equals(type)) {

				final String data = Response.getData(cursor);

				if (!("busy".equals(data))) {

					next();

				} else {

					showToast(R.string.warning_login_busy);
				}
			}
		}
	}

	private void onRegistrationFinished(Cursor cursor) {

		if (cursor.moveToFirst()) {

			final Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
			intent.putExtras(mSignUpBundle);
			// The server id comes from the registration result row and is passed as the
			// "server_id" extra.
			intent.putExtra("server_id", LastLogin.getVdsId(cursor));

			startActivity(intent);

			finish();
		}
	}

	private void next() {

		// Fragment transactions are not allowed directly inside onLoadFinished, so the change is
		// posted to run after the callback returns; the back stack entry lets Back return to the
		// previous step.
		getHandler().post(new Runnable() {

			@Override
			public void run() {

				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fmt_master_frame,
								Fragment.instantiate(getApplicationContext(),
										CreateVdsFragment.class.getName(), mSignUpBundle))
						.addToBackStack(null)
						.commit();
			}
		});
	}
}
