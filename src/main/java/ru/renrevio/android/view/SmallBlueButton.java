/*
 * Frame layout whose background drawable follows its enabled state.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ru.renrevio.android.R;

public class SmallBlueButton extends FrameLayout {

	public SmallBlueButton(Context context) {
		super(context);
		init();
	}

	public SmallBlueButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SmallBlueButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Applies the background for the starting enabled state, since the constructors would not
		// otherwise call the override.
		setEnabled(isEnabled());
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The background is set before the base class updates its enabled state.
		setBackgroundResource(enabled ? R.drawable.btn_blue_small_selector : R.drawable.btn_blue_small_disabled);
		super.setEnabled(enabled);
	}

}
