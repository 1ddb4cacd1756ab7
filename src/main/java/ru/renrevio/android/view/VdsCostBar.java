/*
 * Shows balance, paid days and server cost from the cursor's current row, and keeps the raw cost
 * value as the view's tag so other code can read it.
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
import ru.renrevio.android.sqlite.scheme.VdsDetails;
import ru.renrevio.android.utils.Numbers;

public class VdsCostBar extends LinearLayout implements CursorBinder {
	@InjectView(R.id.balance)
	private TextView mBalance;

	@InjectView(R.id.vds_cost)
	private TextView mVdsCost;

	@InjectView(R.id.paid_days)
	private TextView mPaidDays;

	public VdsCostBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.vds_cost_bar, this);
        ViewInjector.inject(this, this);
	}

    @Override
    public void bindCursor(Cursor c) {
        mBalance.setText(getResources().getString(R.string.balance_format, Numbers.formatCurrency(VdsDetails.getBalance(c), "")));

        final int paidDays = VdsDetails.getPaidDays(c);
        // paidDays both picks the locale's plural form and fills in the number.
        mPaidDays.setText(getResources().getQuantityString(R.plurals.days, paidDays, paidDays));

        mVdsCost.setText(getResources().getString(R.string.vds_cost_format, Numbers.formatCurrency(VdsDetails.getVdsCost(c), "")));
        // The tag holds the unformatted cost value, not the displayed text.
        setTag(VdsDetails.getVdsCost(c));
    }
}
