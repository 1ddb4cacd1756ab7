/*
 * Lists payment periods in a spinner and, when a positive monthly cost is given, shows each
 * period's price under its title. Prices sit in a SparseArray keyed by month count, each starting
 * as months times the monthly cost. applyDiscount recomputes the price of the period matching a
 * discount row. Row i of the titles is period PERIODS[i], and the last row shows no price.
 */
package ru.renrevio.android.widget;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.Discounts;
import ru.renrevio.android.utils.Numbers;

public class PaymentSpinnerAdapter extends ArrayAdapter<String> {

    /** Периоды оплаты в месяцах; отрицательное значение - период без расчета стоимости */
    private static final int[] PERIODS = new int[]
            { 1, 2, 3, 4, 6, 12, -1 };

    /**
     * SparseArray keeps keys sorted ascending. The positive PERIODS values are already ascending,
     * so index i of this map is period PERIODS[i], which getAmount relies on.
     */
    private final SparseArray<Double> mVdsCost = new SparseArray<>(PERIODS.length);

    private final double mMonthCost;

    public PaymentSpinnerAdapter(Context context, String[] objects, double vdsCost) {
        super(context, R.layout.li_payment_period, android.R.id.text1, objects);
        mMonthCost = vdsCost;

        // A non-positive cost, such as the -1 from the two-argument constructor, leaves the map
        // empty, and views then show plain titles.
        if (vdsCost > 0) {
            // Prices are made only for periods that have a title; example: 3 titles at cost 100
            // give {1: 100, 2: 200, 3: 300}.
            int size = Math.min(objects.length, PERIODS.length);
            for (int i=0; i < size; i++) {
                if (PERIODS[i] > 0) {
                    mVdsCost.put(PERIODS[i], PERIODS[i] * vdsCost);
                }
            }
        }

    }

    public PaymentSpinnerAdapter(Context context, String[] objects) {
        this(context, objects, -1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mVdsCost.size() > 0
               ? bindView(super.getView(position, convertView, parent), position)
               : super.getView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return mVdsCost.size() > 0
               ? bindView(super.getDropDownView(position, convertView, parent), position)
               : super.getDropDownView(position, convertView, parent);
    }

    /**
     * Применение скидки к стоимости периода, указанного в курсоре
     *
     * @param cursor Курсор со скидкой
     */
    public void applyDiscount(Cursor cursor) {
        int size = mVdsCost.size();
        for (int i=0;i < size; i++) {
            int period = mVdsCost.keyAt(i);

            // Reads the cursor's current row; the caller positions it. Example: ratio 0.1 on 1200
            // gives 1080. The discount is taken off the full cost, so the same row applied again,
            // as a re-delivered cursor does, gives the same sum.
            if (Discounts.getCountMonth(cursor) == period) {
                mVdsCost.put(period, period * mMonthCost * (1 - Discounts.getRatio(cursor)));
            }

        }
        // Redraws the spinner rows so the new prices show.
        notifyDataSetChanged();

    }

    public double getAmount(int currentPosition) {
        // Positions past the map's size, such as the priceless last row, give 0.
        return currentPosition < mVdsCost.size() ? mVdsCost.valueAt(currentPosition) : 0;
    }

    /**
     * The row layout must contain text2. The last position gets an empty price; every other
     * position shows the price of PERIODS[position].
     */
    private View bindView(View view, int position) {
        ((TextView)view.findViewById(
                android.R.id.text2))
                .setText(position == getCount() - 1
                         ? ""
                         : getContext()
                           .getString(
                                   R.string.price_format,
                                   Numbers.formatCurrency(mVdsCost.get(PERIODS[position]), "")
                           )
                );
        return view;
    }

}
