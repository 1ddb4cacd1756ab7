/*
 * Spinner row for a disk type. It shows the name and a formatted volume from a cursor row and
 * keeps the row's backup price for the caller to read later.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.inject.ViewInjector;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.VdsHdd;

public class HddSpinnerItem extends LinearLayout implements CursorBinder {

	@InjectView(R.id.hdd_name)
	private TextView mHddName;

	@InjectView(R.id.hdd_volume)
	private TextView mHddVolume;

	private double mBackupPrice;

	public HddSpinnerItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public double getBackupPrice() {
		return mBackupPrice;
	}

	@Override
	public void bindCursor(Cursor item) {
		mHddName.setText(VdsHdd.getName(item));
		mHddVolume.setText(getResources().getString(R.string.hdd_volume_gb, VdsHdd.getVolume(item)));
		// Stored for getBackupPrice; the text fields are filled but this value is not shown.
		mBackupPrice = VdsHdd.getBackupPrice(item);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Injection runs here because the child views exist only after inflation has finished.
		ViewInjector.inject(this, this);
	}

}
