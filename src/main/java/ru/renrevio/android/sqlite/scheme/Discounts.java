/*
 * Stores the discount levels offered for a server, each a number of months with a ratio, parsed
 * from a JSON array and read back row by row. Rows are tied to a server through the indexed
 * server_id column.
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

@SQLiteAuthority("ru.renrevio.android")
@SQLiteTable(Discounts.TABLE)
@SQLiteIndex(on = "server_id")
@SQLiteColumns({
        @SQLiteColumn(Discounts.Columns.COUNT_MONTH),
        @SQLiteColumn(Discounts.Columns.RATIO),
        @SQLiteColumn(value = "server_id", type = int.class)
})
public final class Discounts {
    private Discounts() {}

    public static final String TABLE = "discounts";

    public static final Uri URI = SQLiteScheme.getUri(Discounts.class);

    public interface Columns extends BaseColumns{

        String COUNT_MONTH = "count_month";
        String RATIO = "ratio";
    }

    // Unlike the other option mappings, no entry targets _id, so no id is taken from the JSON.
    private static final Map<String, String> JSON_PROJECTION = new HashMap<>(2);
    static {
        JSON_PROJECTION.put(Columns.COUNT_MONTH,    "count_month");
        JSON_PROJECTION.put(Columns.RATIO,          "ratio");
    }

    // Builds one entry per element in array order, with serverId passed to Json.parseJson; an
    // empty array gives an empty array, and a non-object element throws JSONException.
    public static ContentValues[] parseJson(JSONArray array, long serverId) throws JSONException {
        int size = array.length();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            values[i] = Json.parseJson(array.getJSONObject(i), JSON_PROJECTION, serverId);
        }
        return values;
    }

    public static int getCountMonth(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(Columns.COUNT_MONTH));
    }

    // The ratio is read through getDouble, while count_month goes through getInt, so "0.9" comes
    // back as 0.9.
    public static double getRatio(Cursor cursor) {
        return cursor.getDouble(cursor.getColumnIndex(Columns.RATIO));
    }

}
