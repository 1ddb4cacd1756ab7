/*
 * Stores the CPU and memory configurations offered for a server, one row per element of a JSON
 * array, and reads them back with typed getters. Rows are tied to a server through the indexed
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
@SQLiteTable(CpuOps.TABLE)
@SQLiteIndex(on = "server_id")
@SQLiteColumns({
        @SQLiteColumn(CpuOps.Columns.CPU),
        @SQLiteColumn(CpuOps.Columns.MEMORY),
        @SQLiteColumn(CpuOps.Columns.PRICE),
        @SQLiteColumn(value = "server_id", type = int.class)
})
public final class CpuOps {
    private CpuOps() {}

    // @SQLiteTable takes this value, so the stored table is named vds_ops rather than after the
    // class.
    public static final String TABLE = "vds_ops";

    public static final Uri URI = SQLiteScheme.getUri(CpuOps.class);

    public interface Columns extends BaseColumns{

        String CPU = "cpu";
        String MEMORY = "memory";
        String PRICE = "price";
    }

    private static final Map<String, String> JSON_PROJECTION = new HashMap<>(2);
    static {
        // "config_id" becomes _id, so getId returns the configuration id from the JSON.
        JSON_PROJECTION.put(Columns._ID,            "config_id");
        JSON_PROJECTION.put(Columns.CPU,            "cpu");
        JSON_PROJECTION.put(Columns.MEMORY,         "memory");
        JSON_PROJECTION.put(Columns.PRICE,          "price");
    }

    // Builds one entry per element in array order, with serverId handed to Json.parseJson; a
    // non-object element throws JSONException, and an empty array gives an empty result.
    public static ContentValues[] parseJson(JSONArray array, long serverId) throws JSONException {
        int size = array.length();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            values[i] = Json.parseJson(array.getJSONObject(i), JSON_PROJECTION, serverId);
        }
        return values;
    }

    public static int getId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(Columns._ID));
    }

    // cpu is read as text, while memory and price go through getInt and getDouble, so a stored
    // memory value of "2048" comes back as 2048.
    public static String getCpu(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Columns.CPU));
    }

    public static int getMemory(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(Columns.MEMORY));
    }

    public static double getPrice(Cursor cursor) {
        return cursor.getDouble(cursor.getColumnIndex(Columns.PRICE));
    }
}
