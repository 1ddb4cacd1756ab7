/*
 * Sign-up form for either a person or an organization, chosen by a radio group that shows or hides
 * the organization fields. Each labeled field gets a validation pattern and input filters once.
 * After that every text change, radio change or offer checkbox change reruns validateForm, which
 * enables Next only when the form is valid and the offer is accepted. Next packs the fields into a
 * Bundle for SignUpActivity.checkLoginAndNext, and tapping the offer text opens the offer link for
 * the current form type; the visibility of the organization layout decides the form type
 * throughout.
 */
package ru.renrevio.android.fragment.singup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;

import java.util.regex.Pattern;

import ru.renrevio.android.R;
import ru.renrevio.android.activity.SignUpActivity;
import ru.renrevio.android.text.RegexpFilter;
import ru.renrevio.android.widget.EditTextWithLabel;
import ru.renrevio.android.widget.PaymentSpinnerAdapter;
import ru.renrevio.android.widget.SimpleTextWatcher;

/**
 * Class used to represent sign up form screen.
 */
@InjectLayout(R.layout.fmt_sign_up_form)
public class SignUpFormFragment extends AutoInjectFragment
        implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    /**
     * At least four word, whitespace, dot, hyphen or comma characters, used for company name and
     * initials; "abcd" qualifies and "abc" does not.
     */
    private static final Pattern VALID_CHARS = Pattern.compile("[\\w\\s\\.\\-,]{4,}");
    /**
     * Same character set but six to ten long, matching the ten-character cap in USERNAME_FILTERS.
     */
    private static final Pattern VALID_USERNAME = Pattern.compile("[\\w\\s\\.\\-,]{6,10}");
    /**
     * One or more digits, used for the INN field.
     */
    private static final Pattern DIGITS_ONLY = Pattern.compile("(\\d)+");

    private static final int MAX_LENGTH = 32;
    /**
     * Typing filters: a 32-character cap and a RegexpFilter built on the same character class as
     * the validation patterns.
     */
    private static final InputFilter[] INPUT_FILTERS = new InputFilter[]{
            new InputFilter.LengthFilter(MAX_LENGTH),
            new RegexpFilter(Pattern.compile("[\\w\\s\\.\\-,]+"))
    };
    /**
     * Username input stops at ten characters, the upper bound of VALID_USERNAME.
     */
    private static final InputFilter[] USERNAME_FILTERS = new InputFilter[]{
            new InputFilter.LengthFilter(10),
            new RegexpFilter(Pattern.compile("[\\w\\s\\.\\-,]+"))
    };

    @SuppressWarnings("unused")
    @InjectView(R.id.form_type)
    private RadioGroup mFormType;

    @SuppressWarnings("unused")
    @InjectView(R.id.lay_juridical)
    private View mJuridicalLayout;

    @SuppressWarnings("unused")
    @InjectView(R.id.company_name)
    private EditTextWithLabel mCompanyName;

    @SuppressWarnings("unused")
    @InjectView(R.id.inn)
    private EditTextWithLabel mInn;

    @SuppressWarnings("unused")
    @InjectView(R.id.initials)
    private EditTextWithLabel mInitials;

    @SuppressWarnings("unused")
    @InjectView(R.id.email)
    private EditTextWithLabel mEmail;


    @SuppressWarnings("unused")
    @InjectView(R.id.username)
    private EditTextWithLabel mUsername;

    @SuppressWarnings("unused")
    @InjectView(R.id.payment_period)
    private Spinner mPaymentSpinner;

    @SuppressWarnings("unused")
    @InjectView(R.id.cb_offer)
    private CheckBox mOfferCheckBox;

    @SuppressWarnings("unused")
    @InjectView(R.id.offer)
    private TextView mOffer;

    @SuppressWarnings("unused")
    @InjectView(R.id.btn_next)
    private Button mNextButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mCompanyName.setValidationPattern(VALID_CHARS);
        mCompanyName.setFilters(INPUT_FILTERS);

        mInn.setValidationPattern(DIGITS_ONLY);
        // INN input is capped at 12 characters, since DIGITS_ONLY sets no length.
        mInn.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        mInitials.setValidationPattern(VALID_CHARS);
        mInitials.setFilters(INPUT_FILTERS);

        // Email is checked against the platform's email address pattern and is only length-limited
        // while typing.
        mEmail.setValidationPattern(Patterns.EMAIL_ADDRESS);
        mEmail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});

        mUsername.setValidationPattern(VALID_USERNAME);
        mUsername.setFilters(USERNAME_FILTERS);

        // Payment period options come from the payment_periods string array; the selected position
        // is what collectFormBundle sends.
        mPaymentSpinner.setAdapter(
                new PaymentSpinnerAdapter(getActivity().getApplicationContext(),
                        getResources().getStringArray(R.array.payment_periods))
        );
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the organization fields' visibility from the checked radio button before the
        // listener is attached, so a recreated screen matches its restored selection.
        switchFormType(mFormType.getCheckedRadioButtonId());
        mFormType.setOnCheckedChangeListener(this);

        mCompanyName.addTextWatcher(mInputsWatcher);
        mInn.addTextWatcher(mInputsWatcher);
        mInitials.addTextWatcher(mInputsWatcher);
        mEmail.addTextWatcher(mInputsWatcher);
        mUsername.addTextWatcher(mInputsWatcher);

        mOfferCheckBox.setOnCheckedChangeListener(this);
        mOffer.setOnClickListener(this);
        mNextButton.setOnClickListener(this);

        // Runs once on resume so the Next button reflects restored field values and checkbox
        // state.
        validateForm();
    }

    @Override
    public void onPause() {
        mFormType.setOnCheckedChangeListener(null);

        mCompanyName.removeTextWatcher(mInputsWatcher);
        mInn.removeTextWatcher(mInputsWatcher);
        mInitials.removeTextWatcher(mInputsWatcher);
        mEmail.removeTextWatcher(mInputsWatcher);
        mUsername.removeTextWatcher(mInputsWatcher);

        mOfferCheckBox.setOnCheckedChangeListener(null);
        mOffer.setOnClickListener(null);
        mNextButton.setOnClickListener(null);

        super.onPause();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switchFormType(checkedId);
        validateForm();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        validateForm();
    }

    @Override
    public void onClick(View button) {
        // Next sends the form; any other click, which can only be the offer text, opens the offer
        // link in a chooser.
        if (button == mNextButton) {
            ((SignUpActivity) getActivity()).checkLoginAndNext(collectFormBundle());
        } else {
            startActivity(Intent.createChooser(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(getOfferLink())), "")
            );
        }
    }

    private String getOfferLink() {
        return mJuridicalLayout.getVisibility() == View.VISIBLE
                ? getString(R.string.offer_link_organization)
                : getString(R.string.offer_link_person);
    }

    /**
     * Only the juridical button shows the organization fields and focuses the company name; any
     * other id, including none checked, means a person and focuses initials.
     */
    private void switchFormType(int checkedButtonId) {
        if (checkedButtonId == R.id.rb_juridical) {
            mJuridicalLayout.setVisibility(View.VISIBLE);
            mCompanyName.requestInputFocus();
        } else {
            mJuridicalLayout.setVisibility(View.GONE);
            mInitials.requestInputFocus();
        }
    }

    /**
     * Enable/disable form navigation button depending on offer check box and text fields
     * validation state.
     */
    private void validateForm() {
        mNextButton.setEnabled(isFormValid() && mOfferCheckBox.isChecked());
    }

    private boolean isFormValid() {
        // Company name and INN are required only for an organization. Initials and email are
        // always required, and a login may be left empty. The Next button also needs the offer
        // box checked.
        return ((mJuridicalLayout.getVisibility() != View.VISIBLE)
                || (mCompanyName.isValid() && mInn.isValid()))
                && mInitials.isValid() && mEmail.isValid()
                && (TextUtils.isEmpty(mUsername.getText()) || mUsername.isValid());
    }

    /**
     * Company and INN are put even for a person, carrying whatever the hidden fields hold;
     * "period" is the spinner position, not its label.
     */
    private Bundle collectFormBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("type",
                mJuridicalLayout.getVisibility() == View.VISIBLE ? "org" : "person");
        bundle.putString("company", mCompanyName.getText());
        bundle.putString("inn", mInn.getText());
        bundle.putString("fio", mInitials.getText());
        bundle.putString("email", mEmail.getText());
        bundle.putString("login", mUsername.getText());
        bundle.putInt("period", mPaymentSpinner.getSelectedItemPosition());
        return bundle;
    }

    /**
     * Shared by all five text fields, so any edit revalidates the whole form.
     */
    private final TextWatcher mInputsWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            validateForm();
        }
    };
}
