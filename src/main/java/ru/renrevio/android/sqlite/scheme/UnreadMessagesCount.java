/*
 * Declares the unread_count table, which holds a single _count column.
 */
package ru.renrevio.android.sqlite.scheme;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import com.ixbetro.android.sqlite.SQLiteAuthority;
import com.ixbetro.android.sqlite.SQLiteColumn;
import com.ixbetro.android.sqlite.SQLiteColumns;
import com.ixbetro.android.sqlite.SQLiteScheme;
import com.ixbetro.android.sqlite.SQLiteTable;

@SQLiteTable(UnreadMessagesCount.TABLE)
@SQLiteColumns(
		@SQLiteColumn(BaseColumns._COUNT)
)
@SQLiteAuthority("ru.renrevio.android")
public final class UnreadMessagesCount {

	public static final String TABLE = "unread_count";
	/**
	 * This URI already points at row 1, so callers reach that row without appending an id
	 * themselves.
	 */
	public static final Uri URI = ContentUris.withAppendedId(SQLiteScheme.getUri(UnreadMessagesCount.class), 1);

	private UnreadMessagesCount() {
	}
}
