/*
 * Base adapter for cursor lists in which every row comes from one layout. Its root view fills
 * itself from the cursor through CursorBinder. Subclasses only pick the layout, and the cursor is
 * handed in later through the usual CursorAdapter calls.
 */
package ru.renrevio.android.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import ru.renrevio.android.view.CursorBinder;

/**
 * Rows inflated from one layout whose root view binds itself to the cursor.
 */
public class CursorBinderAdapter extends CursorAdapter {

    private final int mLayout;

    public CursorBinderAdapter(Context context, int layout) {
        // It starts with no cursor, and flag 0 registers no content observer. Rows appear only
        // after a cursor is swapped or changed in.
        super(context, null, 0);
        mLayout = layout;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The parent is passed so the row gets layout params, and attachToRoot is false because
        // the list view adds the row itself.
        return LayoutInflater.from(context).inflate(mLayout, parent, false);
    }

    /**
     * The layout's root view must implement CursorBinder, or this cast throws ClassCastException.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((CursorBinder) view).bindCursor(cursor);
    }
}
