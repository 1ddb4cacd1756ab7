/*
 * Maps ticket messages between JSON and the messages table. parseJson fills the columns named in
 * the projection and then adds the owning ticket id, which the projection does not cover. The
 * getters convert stored values back: the flag column becomes a boolean and the timestamp is
 * scaled by 1000.
 */
package ru.renrevio.android.sqlite.scheme;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.ixbetro.android.sqlite.SQLiteAuthority;
import com.ixbetro.android.sqlite.SQLiteColumn;
import com.ixbetro.android.sqlite.SQLiteColumns;
import com.ixbetro.android.sqlite.SQLiteIndex;
import com.ixbetro.android.sqlite.SQLiteScheme;
import com.ixbetro.android.sqlite.SQLiteTable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.utils.Json;

@SQLiteTable(Message.TABLE)
@SQLiteColumns({
		@SQLiteColumn(Message.Columns.TIMESTAMP),
		@SQLiteColumn(Message.Columns.TEXT),
		@SQLiteColumn(Message.Columns.FROM_TIMEWEB),
		@SQLiteColumn(Message.Columns.TICKET_ID)
})
@SQLiteAuthority("ru.renrevio.android")
@SQLiteIndex(on = Message.Columns.TICKET_ID)
public final class Message {

	public static final String TABLE = "messages";
	public static final Uri URI = SQLiteScheme.getUri(Message.class);

	private static final Map<String, String> JSON_PROJECTION = new HashMap<>(4);

	static {
		// _id is taken from m_id, so the row id equals that value from the JSON.
		JSON_PROJECTION.put(Columns._ID, "m_id");
		JSON_PROJECTION.put(Columns.TIMESTAMP, "timestamp");
		JSON_PROJECTION.put(Columns.TEXT, "text");
		JSON_PROJECTION.put(Columns.FROM_TIMEWEB, "from_timeweb");
	}

	private Message() {
	}

	public static ContentValues parseJson(final JSONObject json, final int ticketId) throws JSONException {
		final ContentValues values = Json.parseJson(json, JSON_PROJECTION);
		values.put(Columns.TICKET_ID, ticketId);
		return values;
	}

	// Boolean.parseBoolean gives true only for the text "true" in any letter case. Null, "1" and
	// "yes" all give false.
	public static boolean isFromTimeweb(final Cursor c) {
		final String value = c.getString(c.getColumnIndex(Columns.FROM_TIMEWEB));
		return Boolean.parseBoolean(value);
	}

	public static String getText(final Cursor c) {
		return c.getString(c.getColumnIndex(Columns.TEXT));
	}

	public static String getMessageId(final Cursor c) {
		return c.getString(c.getColumnIndex(Columns._ID));
	}

	public static long getTimestamp(final Cursor c) {
		// Multiplies the stored number by 1000, so for example a stored 1500 is returned as
		// 1500000.
		return c.getLong(c.getColumnIndex(Columns.TIMESTAMP)) * 1000L;
	}

	public interface Columns extends BaseColumns {

		String TIMESTAMP = "timestamp";
		String TEXT = "text";
		String FROM_TIMEWEB = "from_timeweb";
		String TICKET_ID = "ticket_id";
		/**
		 * FILES names the per-message JSON array that Ticket.parseJson hands to
		 * Attachment.parseJson. It is not declared as a column of this table.
		 */
		String FILES = "files";
	}
}
