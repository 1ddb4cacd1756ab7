/*
 * Describes the last_error table, with its type, code and message columns, and reads the message
 * text from a Cursor.
 */
package ru.renrevio.android.sqlite.scheme;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.ixbetro.android.sqlite.SQLiteAuthority;
import com.ixbetro.android.sqlite.SQLiteColumn;
import com.ixbetro.android.sqlite.SQLiteColumns;
import com.ixbetro.android.sqlite.SQLiteScheme;
import com.ixbetro.android.sqlite.SQLiteTable;

@SQLiteTable(LastError.TABLE)
@SQLiteColumns({
		@SQLiteColumn("type"),
		@SQLiteColumn("code"),
		@SQLiteColumn("message")
})
@SQLiteAuthority("ru.renrevio.android")
public final class LastError {

	public static final String TABLE = "last_error";
	public static final Uri URI = SQLiteScheme.getUri(LastError.class);
	// Addresses row id 1 directly by appending it to the table URI, so a query on it returns at
	// most that one row.
	public static final Uri URI_1 = ContentUris.withAppendedId(URI, 1);

	private LastError() {
	}

	public static String getMessage(final Cursor c) {
		return c.getString(c.getColumnIndex("message"));
	}
}
