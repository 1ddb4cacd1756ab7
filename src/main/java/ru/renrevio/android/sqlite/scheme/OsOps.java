/*
 * Turns a JSON array of operating-system options for one server into rows of os_ops and reads them
 * back from a Cursor. Each JSON key here is spelled the same as its column. parseJson returns a
 * List rather than an array. Every getter reads by column name, so the names in Columns must match
 * the annotation.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import ru.renrevio.android.utils.Json;

@SQLiteTable(OsOps.TABLE)
@SQLiteColumns({
		// server_id is declared with type int and is the column the table index is built on.
		@SQLiteColumn(OsOps.Columns.OS_ID),
		@SQLiteColumn(OsOps.Columns.NAME),
		@SQLiteColumn(OsOps.Columns.PRICE),
		@SQLiteColumn(OsOps.Columns.LOGO_1),
		@SQLiteColumn(OsOps.Columns.LOGO_2),
		@SQLiteColumn(type = int.class, value = "server_id")
})
@SQLiteAuthority("ru.renrevio.android")
@SQLiteIndex(on = "server_id")
public final class OsOps {

	public static final String TABLE = "os_ops";
	public static final Uri URI = SQLiteScheme.getUri(OsOps.class);

	// _id is not among the mapped columns, so getId and getOsId read different values: the row id
	// and the os_id taken from the JSON.
	private static final Map<String, String> JSON_PROJECTION = new HashMap<>(2);

	static {
		JSON_PROJECTION.put(Columns.OS_ID, Columns.OS_ID);
		JSON_PROJECTION.put(Columns.NAME, Columns.NAME);
		JSON_PROJECTION.put(Columns.PRICE, Columns.PRICE);
		JSON_PROJECTION.put(Columns.LOGO_1, Columns.LOGO_1);
		JSON_PROJECTION.put(Columns.LOGO_2, Columns.LOGO_2);
	}

	private OsOps() {
	}

	// Produces one entry per array element, in order, and each entry is built with the same
	// serverId. The list is presized to the element count. An empty array yields an empty list.
	public static List<ContentValues> parseJson(final JSONArray array, final long serverId) throws JSONException {
		final int length = array.length();
		final List<ContentValues> bulkValues = new ArrayList<>(length);
		for (int i = 0; i < length; i++) {
			bulkValues.add(Json.parseJson(array.getJSONObject(i), JSON_PROJECTION, serverId));
		}
		return bulkValues;
	}

	public static int getId(final Cursor c) {
		return c.getInt(c.getColumnIndex(Columns._ID));
	}

	public static int getOsId(final Cursor c) {
		return c.getInt(c.getColumnIndex(Columns.OS_ID));
	}

	public static String getOsName(final Cursor c) {
		return c.getString(c.getColumnIndex(Columns.NAME));
	}

	public static double getOsPrice(final Cursor c) {
		return c.getDouble(c.getColumnIndex(Columns.PRICE));
	}

	public static String getLogo1(final Cursor c) {
		return c.getString(c.getColumnIndex(Columns.LOGO_1));
	}

	public static String getLogo2(final Cursor c) {
		return c.getString(c.getColumnIndex(Columns.LOGO_2));
	}

	public interface Columns extends BaseColumns {

		String OS_ID = "os_id";
		String NAME = "name";
		String PRICE = "price";
		String LOGO_1 = "logo1";
		String LOGO_2 = "logo2";
	}
}
