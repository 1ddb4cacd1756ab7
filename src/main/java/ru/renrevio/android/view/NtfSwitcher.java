/*
 * Labelled toggle switch that carries a preference key from XML. It wraps a ToggleButton and
 * passes its check changes to its own listener with itself as the source, so one listener can tell
 * several switches apart by getKey. Callers can set the state with or without a notification.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.inject.ViewInjector;

import ru.renrevio.android.R;

public class NtfSwitcher extends LinearLayout implements Checkable, CompoundButton.OnCheckedChangeListener {

	@InjectView(R.id.switcher_label)
	private TextView mLabel;

	@InjectView(R.id.switcher)
	private ToggleButton mSwitcher;

	private OnCheckedChangeListener mCheckedChangeListener;

	/**
	 * Read from styleable index 1; index 0 is the label text.
	 */
	private final String mKey;

	public NtfSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.notification_switcher, this);
		ViewInjector.inject(this, this);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NtfSwitcher);
		mLabel.setText(ta.getString(0));
		mKey = ta.getString(1);
		ta.recycle();
		mSwitcher.setOnCheckedChangeListener(this);
	}

	public String getKey() {
		return mKey;
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the state through the Checkable interface always notifies the listener.
		setChecked(checked, true);
	}

	@Override
	public boolean isChecked() {
		return mSwitcher.isChecked();
	}

	@Override
	public void toggle() {
		// Goes through the inner button, so the listener is notified in the same way as for a user
		// tap.
		mSwitcher.toggle();
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		if (mCheckedChangeListener != null) {
			mCheckedChangeListener.onCheckedChanged(this, checked);
		}
	}

	public void setChecked(boolean checked, boolean notify) {
		// detach the listener temporarily so the change is not reported
		if (!notify) {
			mSwitcher.setOnCheckedChangeListener(null);
		}
		mSwitcher.setChecked(checked);
		// Runs in both cases, so the listener is back in place for later user taps whether or not
		// it was detached.
		mSwitcher.setOnCheckedChangeListener(this);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		mCheckedChangeListener = l;
	}

	public interface OnCheckedChangeListener {

		void onCheckedChanged(NtfSwitcher buttonView, boolean checked);
	}

}
