/*
 * Shows a vertical stack of disk sliders, one per disk row, and keeps a running total of their
 * prices. bindOps loads the shared table of size options and their prices, then pushes a copy of
 * it into every slider already present. bindCursor builds the sliders from disk rows and hands
 * each one that same table. When the user moves a slider, the total is summed again from all
 * children and passed to the change listener. Delete clicks from the sliders are passed on to the
 * delete listener.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.LinearLayout;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.HddOps;
import ru.renrevio.android.sqlite.scheme.VdsHdd;

public class HddList extends LinearLayout implements CursorBinder, HddSlider.OnValueChangeListener,
		HddSlider.OnHddDeleteListener {

	/**
	 * Volume of each size option, keyed by option id; filled by bindOps and copied into each
	 * slider.
	 */
	private final SparseIntArray mVolumeArray;

	/**
	 * Price of each option under the same ids as mVolumeArray, so index i in both arrays describes
	 * the same option.
	 */
	private final SparseArray<Double> mPriceArray;

	private final int mDividerHeight;

	private HddSlider.OnHddDeleteListener mHddDeleteListener;

	private OnHddListChangeListener mHddListChangeListener;

	private double mTotalPrice;

	public HddList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVolumeArray = new SparseIntArray(20);
		mPriceArray = new SparseArray<Double>(20);
		mDividerHeight = getResources().getDimensionPixelSize(R.dimen.stroke_1);
	}

	public void setOnHddDeleteListener(HddSlider.OnHddDeleteListener l) {
		mHddDeleteListener = l;
	}

	public void setOnPriceChangeListener(OnHddListChangeListener l) {
		mHddListChangeListener = l;
	}

	public double getTotalPrice() {
		return mTotalPrice;
	}

	public int getFirstHddConfigId() {
		// Gives 1 when no options have been loaded yet, otherwise the id at index 0, which is the
		// smallest id because sparse arrays keep keys in ascending order.
		return mVolumeArray.size() > 0 ? mVolumeArray.keyAt(0) : 1;
	}

	public double getFirstHddPrice() {
		return mPriceArray.size() > 0 ? mPriceArray.valueAt(0) : 0.0;
	}

	/**
	 * Uses do/while, so the cursor must already sit on its first row; that row is read before
	 * moveToNext is called.
	 */
	public void bindOps(Cursor c) {
		mVolumeArray.clear();
		mPriceArray.clear();
		do {
			int id = HddOps.getId(c);
			mVolumeArray.put(id, HddOps.getVolume(c));
			mPriceArray.put(id, HddOps.getPrice(c));
		} while (c.moveToNext());
		// Sliders created earlier by bindCursor got the old or empty table, so they are refreshed
		// before the total is summed from their prices.
		notifyOpsChanged();
		calculateTotalPrice();
	}

	@Override
	public void bindCursor(Cursor c) {
		removeAllViews();
		do {
			// Only the slider for the row at position 0 is built without a delete button; every
			// later row can be removed.
			HddSlider slider = new HddSlider(getContext(), c.getPosition() > 0);
			slider.setId(VdsHdd.getId(c));
			slider.setOps(mVolumeArray, mPriceArray);
			slider.bindCursor(c);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The divider margin goes on every slider except the first, so the stack has gaps only
			// between sliders.
			if (getChildCount() > 0) {
				lp.topMargin = mDividerHeight;
			}
			addView(slider, lp);
			slider.setValueChangeListener(this);
			slider.setHddDeleteListener(this);
		} while (c.moveToNext());
		// If bindOps has not run yet, the sliders have no prices, so the total is left as it was.
		if (mVolumeArray.size() > 0) {
			calculateTotalPrice();
		}
	}

	@Override
	public void onValueChanged(int hddId, int configId, double price, boolean main) {
		calculateTotalPrice();
		if (mHddListChangeListener != null) {
			mHddListChangeListener.onHddOpsChanged(hddId, configId, price, main);
			mHddListChangeListener.onHddTotalPriceChanged(mTotalPrice);
		}
	}

	@Override
	public void onHddDeleted(int hddId) {
		if (mHddDeleteListener != null) {
			mHddDeleteListener.onHddDeleted(hddId);
		}
	}

	private void notifyOpsChanged() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			((HddSlider) getChildAt(i)).setOps(mVolumeArray, mPriceArray);
		}
	}

	/**
	 * Each child is cast to HddSlider, so the list must hold only the sliders that bindCursor
	 * adds. With no children the total is 0.
	 */
	private void calculateTotalPrice() {
		double totalPrice = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			totalPrice += ((HddSlider) getChildAt(i)).getPrice();
		}
		mTotalPrice = totalPrice;
	}

	public interface OnHddListChangeListener {

		void onHddOpsChanged(int hddId, int configId, double price, boolean main);

		void onHddTotalPriceChanged(double totalPrice);

	}

}
