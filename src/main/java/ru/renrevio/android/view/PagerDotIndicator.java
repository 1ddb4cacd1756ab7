/*
 * Row of dots for a ViewPager, with one dot marked active. setPageCount must build the dots before
 * page selections can mark any of them.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ru.renrevio.android.R;

public class PagerDotIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private final List<ImageView> mDots = new ArrayList<ImageView>();

	private final int mHorizontalSpacing;

	public PagerDotIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHorizontalSpacing = getResources().getDimensionPixelSize(R.dimen.padding_small);
	}

	/**
	 * Rebuilds the row from scratch, and every dot starts inactive until setCurrentPage runs.
	 */
	public void setPageCount(int count) {
		removeAllViews();
		mDots.clear();
		ImageView dot;
		for (int i = 0; i < count; i++) {
			dot = new ImageView(getContext());
			dot.setImageResource(R.drawable.ic_pager_dot_inactive);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Spacing goes only to the left of dots after the first, so the row has no leading
			// gap.
			lp.leftMargin = i > 0 ? mHorizontalSpacing : 0;
			addView(dot, lp);
			mDots.add(dot);
		}
	}

	/**
	 * A position outside 0..size-1 matches no dot, so all of them show as inactive.
	 */
	public void setCurrentPage(int position) {
		int size = mDots.size();
		for (int i = 0; i < size; i++) {
			mDots.get(i).setImageResource(
					i == position ? R.drawable.ic_pager_dot_active : R.drawable.ic_pager_dot_inactive);
		}
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {
	}

	@Override
	public void onPageSelected(int i) {
		setCurrentPage(i);
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}
}
