/*
 * Shows one disk as a labelled seek bar whose positions step through the available size options in
 * ascending id order. The bar's progress is an index into a private sorted copy of the option
 * table, and that index is mapped back to an option id for prices and listener calls. The option
 * table can come from the parent list through setOps or from an options cursor. The selected id
 * can come from a disk row through bindCursor. Either order works, because each path calls
 * initSliderValue again to resize and reposition the bar. The bar stays disabled until there is at
 * least one option.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.inject.ViewInjector;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.HddOps;
import ru.renrevio.android.sqlite.scheme.VdsHdd;

public class HddSlider extends LinearLayout implements CursorBinder, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	@InjectView(R.id.hdd_name)
	private TextView mHddName;

	@InjectView(R.id.volume)
	private TextView mVolume;

	@InjectView(R.id.slider)
	private SeekBar mSlider;

	@InjectView(R.id.btn_delete_hdd)
	private ImageButton mDeleteHddButton;

	private OnValueChangeListener mValueChangeListener;

	private OnHddDeleteListener mHddDeleteListener;

	/**
	 * Kept in ascending key order, so progress 0 is the smallest id; for example, ids {3, 7, 9}
	 * give progress 0..2 and progress 1 means id 7.
	 */
	private final SparseIntArray mVolumeArray;

	private final SparseArray<Double> mPriceArray;

	/**
	 * Option id read from the disk row; 0 means none has been bound, and the bar's progress is
	 * then left alone.
	 */
	private int mConfigId;

	/**
	 * Also sent as the inverse "main" flag in onValueChanged, so the slider that cannot be deleted
	 * reports itself as the main disk.
	 */
	private boolean mCanBeDelete;

	public HddSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVolumeArray = new SparseIntArray();
		mPriceArray = new SparseArray<Double>();
		initView(context, false);
	}

	public HddSlider(Context context, boolean canBeDelete) {
		super(context);
		mVolumeArray = new SparseIntArray();
		mPriceArray = new SparseArray<Double>();
		initView(context, canBeDelete);
	}

	@Override
	public void bindCursor(Cursor hdd) {
		mConfigId = VdsHdd.getConfigId(hdd);
		mHddName.setText(VdsHdd.getName(hdd));
		initSliderValue();
	}

	/**
	 * Loads the options straight from an options cursor that must already be on its first row, and
	 * shows the generic disk label instead of a name.
	 */
	public void bindCursor(Cursor opsCursor, boolean hddTypes) {
		mVolumeArray.clear();
		mPriceArray.clear();
		mHddName.setText(R.string.hdd);
		do {
			int id = HddOps.getId(opsCursor);
			mVolumeArray.put(id, HddOps.getVolume(opsCursor));
			mPriceArray.put(id, HddOps.getPrice(opsCursor));
		} while (opsCursor.moveToNext());
		initSliderValue();
	}

	/**
	 * Pairs each volume entry with the price entry at the same index, so both arrays must hold the
	 * same ids. The copy means later clear() calls on the source do not empty this slider.
	 */
	public void setOps(SparseIntArray aVolume, SparseArray<Double> aPrice) {
		mVolumeArray.clear();
		mPriceArray.clear();
		int size = aVolume.size();
		for (int i = 0; i < size; i++) {
			mVolumeArray.put(aVolume.keyAt(i), aVolume.valueAt(i));
			mPriceArray.put(aPrice.keyAt(i), aPrice.valueAt(i));
		}
		initSliderValue();
	}

	public void setValueChangeListener(OnValueChangeListener l) {
		mValueChangeListener = l;
	}

	public void setHddDeleteListener(OnHddDeleteListener l) {
		mHddDeleteListener = l;
	}

	public int getConfigId() {
		// Turns the current bar position back into an option id; gives 0 when there are no
		// options.
		return mVolumeArray.size() > 0 ? mVolumeArray.keyAt(mSlider.getProgress()) : 0;
	}

	public double getPrice() {
		// Gives 0.0 when there are no options, or when the selected id has no price entry.
		return mPriceArray.get(getConfigId(), 0.0);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The label updates for every change, including ones set in code, but the listener hears
		// only about changes made by the user.
		int id = mVolumeArray.keyAt(progress);
		mVolume.setText(getResources().getString(R.string.hdd_volume_gb, mVolumeArray.get(id)));
		if (fromUser && mValueChangeListener != null) {
			mValueChangeListener.onValueChanged(getId(), id, mPriceArray.get(id), !mCanBeDelete);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		if (mHddDeleteListener != null) {
			mHddDeleteListener.onHddDeleted(getId());
		}
	}

	private void initView(Context context, boolean canBeDelete) {
		mCanBeDelete = canBeDelete;
		inflate(context, R.layout.hdd_slider, this);
		ViewInjector.inject(this, this);
		mSlider.setOnSeekBarChangeListener(this);
		if (canBeDelete) {
			mDeleteHddButton.setVisibility(VISIBLE);
			mDeleteHddButton.setOnClickListener(this);
		} else {
			mDeleteHddButton.setVisibility(GONE);
		}
		// Disabled at first; initSliderValue turns it on once options are present.
		mSlider.setEnabled(false);
	}

	private void initSliderValue() {
		if (mVolumeArray.size() > 0) {
			// One step per option: for example, 3 options give a range of 0..2.
			mSlider.setMax(mVolumeArray.size() - 1);
			if (mConfigId > 0) {
				mSlider.setProgress(mVolumeArray.indexOfKey(mConfigId));
			}
			mSlider.setEnabled(true);
		} else {
			mSlider.setProgress(0);
			mSlider.setEnabled(false);
		}
	}

	public interface OnHddDeleteListener {

		void onHddDeleted(int hddId);

	}

	public interface OnValueChangeListener {

		void onValueChanged(int hddId, int configId, double price, boolean main);

	}

}
