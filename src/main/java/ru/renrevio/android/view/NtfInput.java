/*
 * Text field with an optional action button, configured from XML attributes. The button is enabled
 * only while the field has text. Unless the button is marked always visible, it is also shown only
 * while there is text. When the plus mode is on, a focus listener adds a leading "+" to the input
 * and removes a lone "+" when focus leaves. A button click reports this view's id and the current
 * text to the listener.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.inject.ViewInjector;

import ru.renrevio.android.R;
import ru.renrevio.android.widget.AutoCompleteTwTextView;

public class NtfInput extends LinearLayout implements TextWatcher, View.OnClickListener {

	private static final String PLUS = "+";

	@InjectView(R.id.edit)
	private AutoCompleteTwTextView mInput;

	@InjectView(R.id.button_label)
	private TextView mButtonLabel;

	@InjectView(R.id.button)
	private View mButton;

	/**
	 * Attached only by setPlusCharEnabled(true). When focus arrives on an empty field, the field
	 * gets "+" with the cursor after it at index 1. When focus leaves, a field holding only "+" is
	 * cleared back to empty.
	 */
	private final View.OnFocusChangeListener mFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			String inputText = mInput.getText().toString();
			if (hasFocus) {
				if (TextUtils.isEmpty(inputText)) {
					mInput.setText(PLUS);
					mInput.setSelection(1);
				} else if (!inputText.startsWith(PLUS)) {
					mInput.setText(PLUS + inputText);
				}
			} else {
				if (TextUtils.equals(inputText, PLUS)) {
					mInput.setText("");
				}
			}
		}

	};

	/**
	 * Set false by setShowButtonEnabled, which hides the button and stops afterTextChanged from
	 * showing it again.
	 */
	private boolean mShowButtonEnabled = true;

	/**
	 * When true, the button is always shown, and afterTextChanged changes only its enabled state.
	 */
	private boolean mButtonVisible;

	private OnButtonClickListener mButtonClickListener;

	public NtfInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.notification_input, this);
		ViewInjector.inject(this, this);
		// Styleable indices: 0 is the button label, 1 the hint, 2 the input type, 3
		// always-visible, 4 the maximum length.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NtfInput);
		mInput.setHint(ta.getString(1));
		mInput.setInputType(ta.getInt(2, EditorInfo.TYPE_CLASS_TEXT));
		mButtonLabel.setText(ta.getString(0));
		mButtonVisible = ta.getBoolean(3, false);
		// The default of -1 means no length filter is installed, as do 0 and any other
		// non-positive value.
		int maxLength = ta.getInt(4, -1);
		ta.recycle();
		mButton.setVisibility(mButtonVisible ? VISIBLE : GONE);
		mInput.addTextChangedListener(this);
		if (maxLength > 0) {
			mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		}
		mButton.setOnClickListener(this);
		// Starts disabled because the field starts with no text; afterTextChanged updates it after
		// that.
		mButton.setEnabled(false);
	}

	public void setShowButtonEnabled(boolean enable) {
		mShowButtonEnabled = enable;
		if (!enable) {
			mButton.setVisibility(GONE);
		}
	}

	public <T extends ListAdapter & Filterable> void setAutoCompleteAdapter(T adapter) {
		mInput.setAdapter(adapter);
	}

	public void setButtonEnabled(boolean enabled) {
		mButton.setEnabled(enabled);
	}

	public void setOnButtonClickListener(OnButtonClickListener l) {
		mButtonClickListener = l;
	}

	public String getText() {
		return mInput.getText().toString();
	}

	public void setText(CharSequence text) {
		mInput.setText(text);
	}

	public void setPlusCharEnabled(boolean enabled) {
		if (enabled) {
			mInput.setOnFocusChangeListener(mFocusChangeListener);
			mInput.setEmptySymbol(PLUS);
		} else {
			mInput.setOnFocusChangeListener(null);
			mInput.setEmptySymbol(null);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!mButtonVisible && mShowButtonEnabled) {
			// A field holding only the inserted "+" counts as non-empty, so gaining focus can show
			// and enable the button.
			mButton.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
		}
		mButton.setEnabled(!TextUtils.isEmpty(s));
	}

	@Override
	public void onClick(View v) {
		if (mButtonClickListener != null) {
			mButtonClickListener.onButtonClick(getId(), mInput.getText().toString());
		}
	}

	public interface OnButtonClickListener {

		void onButtonClick(int w, String text);
	}

}
