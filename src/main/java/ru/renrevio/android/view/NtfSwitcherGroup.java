/*
 * Container that reads and writes the state of the NtfSwitcher children placed directly inside it,
 * linked by each switcher's key. Other children are skipped.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class NtfSwitcherGroup extends LinearLayout implements CursorBinder {

	public NtfSwitcherGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Bundle getKeyValueBundle() {
		int childCount = getChildCount();
		Bundle kw = new Bundle();
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			if (v instanceof NtfSwitcher) {
				NtfSwitcher ntfSwitcher = (NtfSwitcher) v;
				// Each key maps to "1" when on and "0" when off.
				kw.putString(ntfSwitcher.getKey(), ntfSwitcher.isChecked() ? "1" : "0");
			}
		}
		return kw;
	}

	@Override
	public void bindCursor(Cursor c) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			if (v instanceof NtfSwitcher) {
				NtfSwitcher ntfSwitcher = (NtfSwitcher) v;
				// Boolean.parseBoolean gives true only for the text "true", ignoring case. The
				// one-argument setChecked notifies each switcher's listener.
				ntfSwitcher.setChecked(Boolean.parseBoolean(c.getString(c.getColumnIndex(ntfSwitcher.getKey()))));
			}
		}
	}
}
