/*
 * Contract for objects that take a Cursor to bind their data from.
 */
package com.ixbetro.android.cursor;

import android.database.Cursor;

public interface CursorBinder {

    void bindCursor(Cursor cursor);
}
