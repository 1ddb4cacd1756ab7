/*
 * Lets a view fill itself from the cursor passed to bindCursor.
 */
package ru.renrevio.android.view;

import android.database.Cursor;

public interface CursorBinder {

    public void bindCursor(Cursor cursor);
}
