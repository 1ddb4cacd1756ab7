/*
 * Expands a traffic statistics JSON object into rows of traffic_load, one row per data point, and
 * reads points back from a Cursor. The object holds parallel x_values and y_values arrays. Each
 * row pairs the entries at one index and repeats the period, type and server id passed by the
 * caller. server_id and period are both indexed for lookups by those fields.
 */
package ru.renrevio.android.sqlite.scheme;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ixbetro.android.sqlite.SQLiteAuthority;
import com.ixbetro.android.sqlite.SQLiteColumn;
import com.ixbetro.android.sqlite.SQLiteColumns;
import com.ixbetro.android.sqlite.SQLiteIndex;
import com.ixbetro.android.sqlite.SQLiteIndexArray;
import com.ixbetro.android.sqlite.SQLiteScheme;
import com.ixbetro.android.sqlite.SQLiteTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SQLiteTable(TrafficLoad.TABLE)
@SQLiteColumns({
		@SQLiteColumn("x_values"),
		@SQLiteColumn("y_values"),
		@SQLiteColumn("period"),
		@SQLiteColumn(TrafficLoad.Columns.TYPE),
		@SQLiteColumn(type = int.class, value = "server_id")
})
@SQLiteAuthority("ru.renrevio.android")
@SQLiteIndexArray({
		@SQLiteIndex(on = "server_id"),
		@SQLiteIndex(on = "period")
})
public final class TrafficLoad {

	// This is the type value for inbound traffic. isInbound compares the stored type with it, and
	// any other value counts as not inbound.
	public static final int INBOUND = 0;

	public static final String TABLE = "traffic_load";
	public static final Uri URI = SQLiteScheme.getUri(TrafficLoad.class);

	private TrafficLoad() {
	}

	/**
	 * @param traffic  traffic json
	 * @param vdsId    database vds id
	 * @param period   statistic period
	 * @param type     statistic category, {@link #INBOUND} for inbound traffic
	 * @return {@link ContentValues} array
	 * @throws JSONException
	 */
	public static ContentValues[] parseJson(final JSONObject traffic, final long vdsId, final int period,
											final int type) throws JSONException {
		final JSONArray x = traffic.getJSONArray("x_values");
		final JSONArray y = traffic.getJSONArray("y_values");
		// The row count comes from x_values alone. y_values is read at the same indexes, so it
		// needs at least as many entries or getString throws JSONException.
		final int length = x.length();
		// For example, an x array of length 3 with period 7 and type 0 gives 3 rows, each with
		// period 7, type 0 and the same server_id.
		final ContentValues[] bulkValues = new ContentValues[length];
		for (int i = 0; i < length; i++) {
			final ContentValues values = new ContentValues();
			// Entries are put as strings, and the getters read them back through Cursor.getDouble.
			values.put("x_values", x.getString(i));
			values.put("y_values", y.getString(i));
			values.put("period", period);
			values.put(TrafficLoad.Columns.TYPE, type);
			values.put("server_id", vdsId);
			bulkValues[i] = values;
		}
		return bulkValues;
	}

	public static double getXValue(final Cursor c) {
		return c.getDouble(c.getColumnIndex("x_values"));
	}

	public static double getYValue(final Cursor c) {
		return c.getDouble(c.getColumnIndex("y_values"));
	}

	public static boolean isInbound(final Cursor c) {
		return c.getInt(c.getColumnIndex(TrafficLoad.Columns.TYPE)) == INBOUND;
	}

	public interface Columns extends CpuLoad.Columns {

		String TYPE = "type";
	}
}
