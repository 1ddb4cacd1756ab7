/*
 * Builds a new virtual server order from four option sets, CPU, channel, disk and OS, each read
 * from a content provider by its own cursor loader. The sliders take their cursors directly. The
 * OS cursor feeds both the spinner adapter and two lookup tables of OS ids and prices. Every
 * change to a slider, the spinner or a finished load recomputes the monthly total. On the create
 * button, the form is validated and the collected options go to the host activity, which must be
 * either SignUpActivity or CreateVdsActivity.
 */
package ru.renrevio.android.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbetro.android.Android;
import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;

import ru.renrevio.android.R;
import ru.renrevio.android.activity.AutoInjectActivity;
import ru.renrevio.android.activity.CreateVdsActivity;
import ru.renrevio.android.activity.SignUpActivity;
import ru.renrevio.android.sqlite.scheme.ChannelOps;
import ru.renrevio.android.sqlite.scheme.CpuOps;
import ru.renrevio.android.sqlite.scheme.HddOps;
import ru.renrevio.android.sqlite.scheme.OsOps;
import ru.renrevio.android.utils.Numbers;
import ru.renrevio.android.view.ChannelSlider;
import ru.renrevio.android.view.CpuSlider;
import ru.renrevio.android.view.HddSlider;
import ru.renrevio.android.widget.NoValueSpinner;
import ru.renrevio.android.widget.OsSpinnerAdapter;

@InjectLayout(R.layout.fmt_create_vds)
public class CreateVdsFragment extends AutoInjectFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		CpuSlider.OnVdsOpsChangeListener, ChannelSlider.OnChannelOpsChangeListener, HddSlider.OnValueChangeListener,
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	@InjectView(R.id.cpu_slider) private CpuSlider mCpuSlider;
	@InjectView(R.id.channel_slider) private ChannelSlider mChannelSlider;
	@InjectView(R.id.hdd_slider) private HddSlider mHddSlider;
	@InjectView(R.id.os_spinner) private NoValueSpinner mOsSpinner;
	/**
	 * Created in onActivityCreated and only attached to the spinner once the OS cursor arrives, so
	 * the spinner has no adapter until then.
	 */
	private CursorAdapter mOsSpinnerAdapter;

	/**
	 * Maps the OS row key from OsOps.getId to the OS id sent to the server. Lookups use the
	 * spinner's selected item id cast to int, so both must refer to the same row key.
	 */
	private final SparseIntArray mOsArray = new SparseIntArray();
	/**
	 * OS price per row key, under the same keys as mOsArray. It is read with a 0.0 default so an
	 * unmatched or missing selection adds nothing to the total.
	 */
	private final SparseArray<Double> mOsPriceArray = new SparseArray<Double>();
	@InjectView(R.id.vds_total_cost) private TextView mVdsTotalCost;
	@InjectView(R.id.vds_name) private EditText mVdsName;
	@InjectView(R.id.btn_create_vds) private Button mCreateVdsButton;
	/**
	 * Caps the server name at 32 characters through the LengthFilter below.
	 */
	private static final int MAX_LENGTH = 32;
	private static final InputFilter[] INPUT_FILTERS = new InputFilter[] {
		new InputFilter.LengthFilter(MAX_LENGTH),
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mVdsName.setFilters(INPUT_FILTERS);

		mOsSpinnerAdapter = new OsSpinnerAdapter(getActivity().getApplicationContext());
		mOsSpinner.setPromptViewResource(R.layout.li_os_spinner);

		// All four loaders report to this fragment; onCreateLoader and onLoadFinished tell them
		// apart by id.
		getLoaderManager().initLoader(R.id.vds_ops_loader, null, this);
		getLoaderManager().initLoader(R.id.channel_ops_loader, null, this);
		getLoaderManager().initLoader(R.id.hdd_ops_loader, null, this);
		getLoaderManager().initLoader(R.id.os_ops_loader, null, this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Listeners are attached only while resumed and removed in onPause, so control changes
		// made while paused do not refresh the total.
		mCpuSlider.setOnOpsChangeListener(this);
		mChannelSlider.setOnOpsChangeListener(this);
		mHddSlider.setValueChangeListener(this);
		mOsSpinner.setOnItemSelectedListener(this);

		mCreateVdsButton.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		mCpuSlider.setOnOpsChangeListener(null);
		mChannelSlider.setOnOpsChangeListener(null);
		mHddSlider.setValueChangeListener(null);
		mOsSpinner.setOnItemSelectedListener(null);

		mCreateVdsButton.setOnClickListener(null);
		super.onPause();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;
		switch (id) {
			case R.id.vds_ops_loader:
				loader = new CursorLoader(getActivity().getApplicationContext(), CpuOps.URI, null, null, null, null);
				break;
			case R.id.channel_ops_loader:
				loader = new CursorLoader(getActivity().getApplicationContext(), ChannelOps.URI, null, null, null, null);
				break;
			case R.id.hdd_ops_loader:
				loader = new CursorLoader(getActivity().getApplicationContext(), HddOps.URI, null, null, null, null);
				break;
			case R.id.os_ops_loader:
				loader = new CursorLoader(getActivity().getApplicationContext(), OsOps.URI, null, null, null, null);
				break;
		}
		// An unknown id yields null, which the loader manager receives as no loader.
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// An empty cursor is ignored: its control stays unbound and the total is not refreshed for
		// that load.
		if (data.moveToFirst()) {
			switch (loader.getId()) {
				case R.id.vds_ops_loader:
					mCpuSlider.bindCursor(data);
					break;
				case R.id.channel_ops_loader:
					mChannelSlider.bindCursor(data);
					break;
				case R.id.hdd_ops_loader:
					mHddSlider.bindCursor(data, true);
					break;
				case R.id.os_ops_loader:
					// The cursor is swapped into the adapter before setAdapter, so the spinner
					// shows the rows at once. populateOsArrays then rescans the same cursor from
					// its first row.
					mOsSpinnerAdapter.swapCursor(data);
					mOsSpinner.setAdapter(mOsSpinnerAdapter);
					populateOsArrays(data);
					break;
			}
			// Runs after each non-empty load, so the total reflects whichever option sets have
			// arrived so far.
			showTotalCost();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onCpuOpsChanged(int configId, double price) {
		showTotalCost();
	}

	@Override
	public void onChannelOpsChanged(int configId, double price) {
		showTotalCost();
	}

	@Override
	public void onValueChanged(int hddId, int configId, double price, boolean main) {
		showTotalCost();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		showTotalCost();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		if (v == mCreateVdsButton) {
			final StringBuilder error = new StringBuilder();
			if (TextUtils.isEmpty(mVdsName.getText())) {
				error.append(getString(R.string.error_empty_vds_name));
			}
			// A negative position means no OS has been chosen. The spinner can start with no
			// selection.
			if (mOsSpinner.getSelectedItemPosition() < 0) {
				if (error.length() > 0) {
					error.append("\n");
				}
				error.append(getString(R.string.error_empty_os));
			}
			// Both messages can appear together, for example an empty name and no OS give two
			// lines joined by a newline.
			if (error.length() > 0) {
				((AutoInjectActivity)getActivity()).showToast(error.toString());
			} else {
				// A sign-up flow finishes registration without a network check. Any other host is
				// cast to CreateVdsActivity and is called only when a network is available.
				if (getActivity() instanceof SignUpActivity) {
					((SignUpActivity)getActivity()).finishRegistration(collectVdsOps());
				} else {
					if (Android.isNetworkAvailable(getActivity().getApplicationContext())) {
						((CreateVdsActivity)getActivity()).createVds(collectVdsOps());
					} else {
						((AutoInjectActivity)getActivity()).showToast(R.string.no_internet);
					}
				}
			}
		}
	}

	/**
	 * Every id is sent as a string. vds_cost stays a double and equals the total shown on screen
	 * at that moment.
	 */
	private Bundle collectVdsOps() {
		final Bundle ops = new Bundle();
		ops.putString("config_id", String.valueOf(mCpuSlider.getOpsId()));
		ops.putString("channel_id", String.valueOf(mChannelSlider.getOpsId()));
		ops.putString("hdd_id", String.valueOf(mHddSlider.getConfigId()));
		ops.putString("os_id", String.valueOf(mOsArray.get((int)mOsSpinner.getSelectedItemId())));
		ops.putString("name", mVdsName.getText().toString());
		ops.putDouble("vds_cost", calculateTotalCost());
		return ops;
	}

	private void populateOsArrays(Cursor data) {
		mOsArray.clear();
		mOsPriceArray.clear();
		// Both tables are cleared first, so a reloaded cursor replaces entries instead of merging
		// with stale ones.
		if (data.moveToFirst()) {
			do {
				final int id = OsOps.getId(data);
				mOsArray.put(id, OsOps.getOsId(data));
				mOsPriceArray.put(id, OsOps.getOsPrice(data));
			} while (data.moveToNext());
		}
	}

	/**
	 * Sums the three slider prices and the selected OS price. For example, 300 + 100 + 50 with an
	 * OS of 0.0 gives 450.
	 */
	private double calculateTotalCost() {
		return mCpuSlider.getPrice() + mChannelSlider.getPrice() +
				mHddSlider.getPrice() + mOsPriceArray.get((int)mOsSpinner.getSelectedItemId(), 0.0);
	}

	private void showTotalCost() {
		mVdsTotalCost.setText(getString(R.string.price_month_format,
				Numbers.formatCurrency(calculateTotalCost(), "")));
	}
}
