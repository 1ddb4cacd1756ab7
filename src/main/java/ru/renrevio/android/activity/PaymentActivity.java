/*
 * Lets the user pay for a server in two loader steps. On create it starts the options loader for
 * the server in the "server_id" extra, and those results go on to the base activity. pay() then
 * runs the invoice loader with the form as its arguments. Once an invoice row comes back, its
 * fields go into extras and UnitellerActivity is started.
 */
package ru.renrevio.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.ixbetro.android.inject.InjectLayout;

import ru.renrevio.android.R;
import ru.renrevio.android.loader.BillingInvoiceLoader;
import ru.renrevio.android.loader.VdsOpsLoader;
import ru.renrevio.android.sqlite.BillingInvoice;

/**
 * Pays for a server (extras "server_id", "vds_cost"): the invoice is made by the API and paid on
 * the card page.
 */
@InjectLayout(R.layout.ac_payment)
public class PaymentActivity extends AuthScopeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The server's options hold the discounts of its payment periods.
		getSupportLoaderManager().initLoader(R.id.vds_ops_loader, null, this);
	}

	public void pay(Bundle form) {

		// restartLoader, not initLoader, so a second payment gets a new loader built from the new
		// form instead of the old result.
		getSupportLoaderManager().restartLoader(R.id.billing_invoice_loader, form, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		if (id == R.id.vds_ops_loader) {

			// With the extra missing the id is 0, and VdsOpsLoader then sends no server_id.
			return new VdsOpsLoader(getApplicationContext(), getIntent().getLongExtra("server_id", 0));

		} else if (id == R.id.billing_invoice_loader) {

			// The popup is shown each time an invoice loader is created, which restartLoader does
			// on every pay() call.
			showLoaderPopup();

			return new BillingInvoiceLoader(getApplicationContext(), args);
		}

		return super.onCreateLoader(id, args);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		if (loader.getId() == R.id.billing_invoice_loader) {

			// Without this, the LoaderManager would keep the finished loader and hand its cursor
			// back when the activity starts again, opening the card page a second time.
			getSupportLoaderManager().destroyLoader(loader.getId());

			if (cursor.moveToFirst()) {

				final Intent intent = new Intent(getApplicationContext(), UnitellerActivity.class);
				intent.putExtra("Order_IDP", cursor.getString(cursor.getColumnIndex(BillingInvoice.Columns._ID)));
				intent.putExtra("Comment", cursor.getString(cursor.getColumnIndex(BillingInvoice.Columns.COMMENT)));
				intent.putExtra("Shop_IDP", cursor.getString(cursor.getColumnIndex(BillingInvoice.Columns.SHOP_IDP)));
				intent.putExtra("Signature", cursor.getString(cursor.getColumnIndex(BillingInvoice.Columns.SIGNATURE)));
				intent.putExtra("Subtotal_P", cursor.getString(cursor.getColumnIndex(BillingInvoice.Columns.SUBTOTAL_P)));

				startActivity(intent);
			}

		} else {

			super.onLoadFinished(loader, cursor);
		}
	}
}
