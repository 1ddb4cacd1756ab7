/*
 * Shows one row per snapshot from a cursor as a vertical stack of SnapshotListItem children,
 * rebuilt from scratch on each bindCursor call. Each row's id is its snapshot id, and every row
 * forwards clicks to one shared listener.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.Snapshot;

public class SnapshotList extends LinearLayout implements CursorBinder {

    private final int mDividerHeight;
    private OnClickListener mItemClickListener;
    /**
     * Reads mItemClickListener at click time, so a listener set after binding still gets clicks
     * from rows that were already built.
     */
    private final OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onClick(v);
            }
        }
    };

    public SnapshotList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mDividerHeight = getResources().getDimensionPixelSize(R.dimen.stroke_1);
    }

    public void setOnItemClickListener(OnClickListener l) {
        mItemClickListener = l;
    }

    @Override
    public void bindCursor(Cursor c) {
        removeAllViews();

        // Walks the cursor from last row to first, so rows appear in reverse cursor order; a null
        // or empty cursor leaves the list empty.
        if (c != null && c.moveToLast()) {
            do {
                addView(newView(c), newLayoutParams());
            } while (c.moveToPrevious());
        }
    }

    private View newView(Cursor c) {
        SnapshotListItem li = new SnapshotListItem(getContext());
        li.bindCursor(c);
        li.setId(Snapshot.getId(c));
        li.setOnClickListener(mClickListener);
        return li;
    }

    private LinearLayout.LayoutParams newLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // This runs before addView, so the count covers only rows already added: the first row
        // gets no gap, and each later row gets a divider-height gap above it.
        lp.topMargin = getChildCount() > 0 ? mDividerHeight : 0;
        return lp;
    }
}
