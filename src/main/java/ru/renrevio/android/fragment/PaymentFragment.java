/*
 * A payment form for one server, whose id, cost and optional period come from the host activity's
 * intent. A spinner of payment periods is priced from the server cost, and discounts loaded for
 * that server adjust it. Any edit or period change revalidates every field and enables the pay
 * button only when all are valid. On pay, the form goes to PaymentActivity and the billing name
 * and email are saved to default shared preferences, which prefill the form on the next visit.
 */
package ru.renrevio.android.fragment;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;

import java.util.regex.Pattern;

import ru.renrevio.android.R;
import ru.renrevio.android.activity.PaymentActivity;
import ru.renrevio.android.sqlite.scheme.Discounts;
import ru.renrevio.android.text.RegexpFilter;
import ru.renrevio.android.widget.EditTextWithLabel;
import ru.renrevio.android.widget.PaymentSpinnerAdapter;

@InjectLayout(R.layout.fmt_payment)
public class PaymentFragment extends AutoInjectFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, TextWatcher, AdapterView.OnItemSelectedListener {

	@InjectView(R.id.payment_spinner) private Spinner mSpinner;
	private PaymentSpinnerAdapter mSpinnerAdapter;
	/**
	 * Server id from the intent extra server_id, defaulting to 0. It filters the discount query
	 * and is sent as a string.
	 */
	private long mVdsId;
	@InjectView(R.id.first_name) private EditTextWithLabel mFirstName;
	@InjectView(R.id.last_name) private EditTextWithLabel mLastName;
	@InjectView(R.id.email) private EditTextWithLabel mEmail;
	@InjectView(R.id.amount) private EditTextWithLabel mAmount;
	@InjectView(R.id.btn_pay) private Button mPayButton;
	@InjectView(R.id.remember) private CheckBox mRemember;
	private SharedPreferences mPrefs;

	/**
	 * One or more digits. It validates the amount field and is passed to a RegexpFilter for it.
	 */
	private static final Pattern AMOUNT = Pattern.compile("([\\d]+)");
	/**
	 * Letters in any script, whitespace, dots, hyphens and commas, used for both name fields.
	 */
	private static final Pattern VALID_CHARS = Pattern.compile("[\\p{L}\\s\\.\\-,]+");

	private static final int MAX_LENGTH = 32;
	/**
	 * Nine characters at most keeps a digit-only amount at or below 999,999,999, below
	 * Integer.MAX_VALUE, so Integer.parseInt cannot overflow.
	 */
	private static final InputFilter[] AMOUNT_FILTERS = new InputFilter[] {
		new InputFilter.LengthFilter(9),
		new RegexpFilter(AMOUNT),
	};
	private static final InputFilter[] INPUT_FILTERS = new InputFilter[] {
		new InputFilter.LengthFilter(MAX_LENGTH),
		new RegexpFilter(VALID_CHARS),
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mVdsId = getActivity().getIntent().getLongExtra("server_id", 0);
		final double vdsCost = getActivity().getIntent().getDoubleExtra("vds_cost", 0);

		mSpinnerAdapter = new PaymentSpinnerAdapter(getActivity().getApplicationContext(),
				getResources().getStringArray(R.array.payment_period_labels), vdsCost);
		mSpinnerAdapter.setDropDownViewResource(R.layout.li_payment_period_dropdown);
		mSpinner.setAdapter(mSpinnerAdapter);
		final Bundle args = getActivity().getIntent().getExtras();
		// The period extra is optional. Without it the spinner keeps its default selection.
		if (args.containsKey("period")) {
			mSpinner.setSelection(args.getInt("period"));
		}

		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

		mAmount.setValidationPattern(AMOUNT);
		mAmount.setFilters(AMOUNT_FILTERS);
		mFirstName.setValidationPattern(VALID_CHARS);
		mFirstName.setFilters(INPUT_FILTERS);
		mLastName.setValidationPattern(VALID_CHARS);
		mLastName.setFilters(INPUT_FILTERS);
		mEmail.setValidationPattern(Patterns.EMAIL_ADDRESS);
		mEmail.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_LENGTH), });

		mFirstName.setText(mPrefs.getString("billing_first_name", ""));
		mLastName.setText(mPrefs.getString("billing_last_name", ""));
		mEmail.setText(mPrefs.getString("billing_email", ""));
		// The checkbox starts checked whenever a saved first name exists.
		mRemember.setChecked(!TextUtils.isEmpty(mFirstName.getText()));

		getLoaderManager().initLoader(R.id.discounts_loader, null, this);
		// Runs once here so the button state matches the prefilled fields before any text watcher
		// is attached.
		validateForm();
	}

	@Override
	public void onResume() {
		super.onResume();
		mPayButton.setOnClickListener(this);
		mFirstName.addTextWatcher(this);
		mLastName.addTextWatcher(this);
		mEmail.addTextWatcher(this);
		mAmount.addTextWatcher(this);
		mSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onPause() {
		mPayButton.setOnClickListener(null);
		mFirstName.removeTextWatcher(this);
		mLastName.removeTextWatcher(this);
		mEmail.removeTextWatcher(this);
		mAmount.removeTextWatcher(this);
		mSpinner.setOnItemSelectedListener(null);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v == mPayButton) {
			((PaymentActivity)getActivity()).pay(collectForm());
			// Billing details are stored after pay is called, with commit writing them
			// synchronously.
			mPrefs.edit()
				.putString("billing_first_name", mFirstName.getText())
				.putString("billing_last_name", mLastName.getText())
				.putString("billing_email", mEmail.getText())
				.commit();
		}
	}

	private Bundle collectForm() {
		final Bundle bundle = new Bundle();
		bundle.putString("server_id", String.valueOf(mVdsId));
		// Sends the typed amount, or the rounded period amount when the field is hidden.
		bundle.putString("amount", String.valueOf(getAmount()));
		bundle.putString("firstname", mFirstName.getText());
		bundle.putString("lastname", mLastName.getText());
		bundle.putString("mail", mEmail.getText());
		return bundle;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;
		if (id == R.id.discounts_loader) {
			// Discounts are limited to rows whose server_id equals this server's id.
			loader = new CursorLoader(getActivity().getApplicationContext(), Discounts.URI,
					null, "server_id=?", new String[] {String.valueOf(mVdsId)}, null);
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (data.moveToFirst()) {
			if (loader.getId() == R.id.discounts_loader) {
				// Each discount row is applied to the adapter in turn. An empty cursor leaves the
				// periods undiscounted.
				do {
					mSpinnerAdapter.applyDiscount(data);
				} while (data.moveToNext());
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		validateForm();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A period with a positive amount hides the amount field. Otherwise the field is shown for
		// manual entry and receives focus.
		mAmount.setVisibility(mSpinnerAdapter.getAmount(position) > 0 ? View.GONE : View.VISIBLE);
		if (mAmount.getVisibility() == View.VISIBLE) {
			mAmount.requestInputFocus();
		}
		validateForm();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void validateForm() {
		mPayButton.setEnabled(mFirstName.isValid() && mLastName.isValid() &&
				mEmail.isValid() && validateAmount());
	}

	private boolean validateAmount() {
		// A hidden field always passes. A visible one must match the pattern and parse above zero,
		// so "0" keeps pay disabled.
		return mAmount.getVisibility() != View.VISIBLE ||
				(mAmount.isValid() && Integer.parseInt(mAmount.getText()) > 0);
	}

	private long getAmount() {
		// For example, a hidden field with a period amount of 1499.5 sends 1500, since Math.round
		// rounds half up.
		return mAmount.getVisibility() == View.VISIBLE ? Integer.parseInt(mAmount.getText()) :
				Math.round(mSpinnerAdapter.getAmount(mSpinner.getSelectedItemPosition()));
	}
}
