/*
 * Shows a cursor of OsOps rows in a spinner, inflating li_os_spinner for each row and letting the
 * row view bind itself.
 */
package ru.renrevio.android.widget;

import android.content.Context;

import ru.renrevio.android.R;

/**
 * OsOps rows, each a OsSpinnerItem.
 */
public class OsSpinnerAdapter extends CursorBinderAdapter {

    public OsSpinnerAdapter(Context context) {
        super(context, R.layout.li_os_spinner);
    }
}
