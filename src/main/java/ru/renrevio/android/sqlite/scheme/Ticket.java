/*
 * Parses a ticket list JSON into rows for three tables in one pass and reads ticket rows back from
 * a Cursor. For each ticket, parseJson builds the ticket row and then walks the ticket's messages
 * array. Each message goes to Message.parseJson with the ticket id, and its files array goes to
 * Attachment.parseJson with the message id. The result maps each target table URI to its rows, so
 * each list can be written to its own URI.
 */
package ru.renrevio.android.sqlite.scheme;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.ixbetro.android.sqlite.SQLiteAuthority;
import com.ixbetro.android.sqlite.SQLiteColumn;
import com.ixbetro.android.sqlite.SQLiteColumns;
import com.ixbetro.android.sqlite.SQLiteScheme;
import com.ixbetro.android.sqlite.SQLiteTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.utils.Json;

@SQLiteTable(Ticket.TABLE)
@SQLiteColumns({
		@SQLiteColumn(Ticket.Columns.SUBJECT),
		@SQLiteColumn(Ticket.Columns.MESSAGE),
		@SQLiteColumn(Ticket.Columns.TIMESTAMP),
		@SQLiteColumn(Ticket.Columns.UNREAD)
})
@SQLiteAuthority("ru.renrevio.android")
public final class Ticket {

	public static final String COUNT_UNREAD = "count_unread_messages";
	public static final String TABLE = "tickets";
	public static final Uri URI = SQLiteScheme.getUri(Ticket.class);

	// The unread column is filled from the key held in COUNT_UNREAD. _id is filled from ticked_id,
	// the same key parseJson reads for the ticket id.
	private static final Map<String, String> JSON_PROJECTION = new HashMap<>(2);

	static {
		JSON_PROJECTION.put(Columns._ID, "ticked_id");
		JSON_PROJECTION.put(Columns.SUBJECT, "subject");
		JSON_PROJECTION.put(Columns.MESSAGE, "message");
		JSON_PROJECTION.put(Columns.TIMESTAMP, "timestamp");
		JSON_PROJECTION.put(Columns.UNREAD, COUNT_UNREAD);
	}

	private Ticket() {
	}

	// Always returns exactly three entries, one per URI, even when a list is empty. For example,
	// two tickets with three and one messages give 2 ticket rows and 4 message rows, plus every
	// file entry of those 4 messages. A ticket without messages, or a message without files,
	// throws JSONException from getJSONArray, so no map is returned.
	public static Map<Uri, List<ContentValues>> parseJson(final JSONArray array) throws JSONException {
		final Map<Uri, List<ContentValues>> bulkValues = new HashMap<>(3);
		final List<ContentValues> tickets = new ArrayList<>();
		final List<ContentValues> messages = new ArrayList<>();
		final List<ContentValues> attachments = new ArrayList<>();
		final int ticketsCount = array.length();
		for (int ticketIndex = 0; ticketIndex < ticketsCount; ticketIndex++) {
			final JSONObject ticket = array.getJSONObject(ticketIndex);
			// The same value is written as ticket_id on every message row of this ticket.
			final int ticketId = ticket.getInt("ticked_id");
			tickets.add(Json.parseJson(ticket, JSON_PROJECTION));
			final JSONArray messageArray = ticket.getJSONArray("messages");
			final int messagesCount = messageArray.length();
			for (int messageIndex = 0; messageIndex < messagesCount; messageIndex++) {
				final JSONObject message = messageArray.getJSONObject(messageIndex);
				// This message id links each attachment row parsed from this message's files.
				final int messageId = message.getInt("m_id");
				messages.add(Message.parseJson(message, ticketId));
				attachments.addAll(Attachment.parseJson(message.getJSONArray(Message.Columns.FILES), messageId));
			}
		}
		bulkValues.put(URI, tickets);
		bulkValues.put(Message.URI, messages);
		bulkValues.put(Attachment.URI, attachments);
		return bulkValues;
	}

	public static long getId(final Cursor c) {
		return c.getLong(c.getColumnIndex(Columns._ID));
	}

	public static String getSubject(final Cursor c) {
		return c.getString(c.getColumnIndex(Columns.SUBJECT));
	}

	public static String getMessage(final Cursor c) {
		return c.getString(c.getColumnIndex(Columns.MESSAGE));
	}

	public static long getTimestamp(final Cursor c) {
		// Scales the stored timestamp by 1000, in the same way as Message.getTimestamp, so a
		// stored 60 becomes 60000.
		return c.getLong(c.getColumnIndex(Columns.TIMESTAMP)) * 1000L;
	}

	public static int getUnreadCount(final Cursor c) {
		return c.getInt(c.getColumnIndex(Columns.UNREAD));
	}

	// True only when the unread count is at least 1. Zero and negative counts both give false.
	public static boolean hasUnread(final Cursor c) {
		return getUnreadCount(c) > 0;
	}

	public interface Columns extends BaseColumns {

		String SUBJECT = "subject";
		String MESSAGE = "message";
		String TIMESTAMP = "timestamp";
		String UNREAD = "unread";
		String TOPIC = "topic";
		String MESSAGES = "messages";
	}
}
