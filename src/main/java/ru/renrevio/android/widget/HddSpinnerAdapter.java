/*
 * Shows a cursor of VdsHdd rows in a spinner, inflating li_hdd_spinner for each row and letting
 * the row view bind itself.
 */
package ru.renrevio.android.widget;

import android.content.Context;

import ru.renrevio.android.R;

/**
 * VdsHdd rows, each a HddSpinnerItem.
 */
public class HddSpinnerAdapter extends CursorBinderAdapter {

    public HddSpinnerAdapter(Context context) {
        super(context, R.layout.li_hdd_spinner);
    }
}
