/*
 * Turns a JSON array of disk options for one server into rows of the hdd_ops table and reads those
 * rows back from a Cursor. parseJson relies on the column-to-key map built in the static block,
 * and the getters read the same names declared in Columns. A renamed column therefore has to
 * change in the annotations, the map and Columns together.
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

import org.json.JSONArray;
import org.json.JSONException;

import ru.renrevio.android.utils.Json;

@SQLiteTable(HddOps.TABLE)
@SQLiteColumns({
		@SQLiteColumn(HddOps.Columns.VOLUME),
		@SQLiteColumn(HddOps.Columns.PRICE),
		@SQLiteColumn(type = int.class, value = "server_id")
})
@SQLiteAuthority("ru.renrevio.android")
@SQLiteIndex(on = "server_id")
public final class HddOps {

	public static final String TABLE = "hdd_ops";
	public static final Uri URI = SQLiteScheme.getUri(HddOps.class);

	// Keys are table columns and values are the JSON keys they are filled from, so _id comes from
	// hdd_id and volume comes from value.
	private static final Map<String, String> JSON_PROJECTION = new HashMap<>(2);

	static {
		JSON_PROJECTION.put(Columns._ID, "hdd_id");
		JSON_PROJECTION.put(Columns.VOLUME, "value");
		JSON_PROJECTION.put(Columns.PRICE, "price");
	}

	private HddOps() {
	}

	// Returns one row per array element, in array order, and each element is handed to
	// Json.parseJson together with serverId. An empty array yields a zero-length array. An element
	// that is not an object throws JSONException.
	public static ContentValues[] parseJson(final JSONArray array, final long serverId) throws JSONException {
		final int length = array.length();
		final ContentValues[] bulkValues = new ContentValues[length];
		for (int i = 0; i < length; i++) {
			bulkValues[i] = Json.parseJson(array.getJSONObject(i), JSON_PROJECTION, serverId);
		}
		return bulkValues;
	}

	public static int getId(final Cursor c) {
		return c.getInt(c.getColumnIndex(Columns._ID));
	}

	public static int getVolume(final Cursor c) {
		return c.getInt(c.getColumnIndex(Columns.VOLUME));
	}

	public static double getPrice(final Cursor c) {
		return c.getDouble(c.getColumnIndex(Columns.PRICE));
	}

	public interface Columns extends BaseColumns {

		String VOLUME = "volume";
		String PRICE = "price";
	}
}
