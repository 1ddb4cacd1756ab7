package ru.renrevio.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.ixbetro.android.inject.InjectLayout;

import ru.renrevio.android.R;
import ru.renrevio.android.loader.CreateVdsLoader;
import ru.renrevio.android.loader.VdsOpsLoader;
import ru.renrevio.android.sqlite.Response;

/**
 * Orders a new server; a created server is paid for next.
 */
@InjectLayout(R.layout.ac_create_vds)
public class CreateVdsActivity extends AuthScopeActivity {

	private Bundle mVdsOps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The very first server is created from here, so there is nowhere to go up to then.
		if (!getIntent().getBooleanExtra("CreateVdsActivity_NO_VDS", false)) {

			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		getSupportLoaderManager().initLoader(R.id.vds_ops_loader, null, this);
	}

	public void createVds(Bundle vdsOps) {

		mVdsOps = vdsOps;

		getSupportLoaderManager().restartLoader(R.id.create_vds_loader, vdsOps, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		if (id == R.id.vds_ops_loader) {

			return new VdsOpsLoader(getApplicationContext());

		} else if (id == R.id.create_vds_loader) {

			showLoaderPopup();

			return new CreateVdsLoader(getApplicationContext(), args);
		}

		return super.onCreateLoader(id, args);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		if (loader.getId() == R.id.create_vds_loader) {

			getSupportLoaderManager().destroyLoader(loader.getId());

			// The reply's data is the new server's id.
			if (cursor.moveToFirst() && "ok".equals(Response.getType(cursor))) {

				final Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
				intent.putExtra("server_id", Long.parseLong(Response.getData(cursor)));
				intent.putExtra("vds_cost", mVdsOps.getDouble("vds_cost"));

				startActivity(intent);

				finish();
			}

		} else if (loader.getId() != R.id.vds_ops_loader) {

			super.onLoadFinished(loader, cursor);
		}
	}
}
