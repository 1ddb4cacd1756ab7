/*
 * Describes the vds_hdd table of disks that belong to a server. Its annotations declare the
 * columns, including an int server_id column with an index on it, and URI comes from SQLiteScheme.
 * Getters read typed values from the cursor's current row. parseJson turns a JSON array of disk
 * objects into one ContentValues per disk, passing the owning server id along to Json.parseJson
 * with the projection.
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
import org.json.JSONObject;

import ru.renrevio.android.utils.Json;

@SQLiteAuthority("ru.renrevio.android")
@SQLiteTable("vds_hdd")
@SQLiteColumns(value = {
        @SQLiteColumn(VdsHdd.Columns.NAME),
        @SQLiteColumn(VdsHdd.Columns.VOLUME),
        @SQLiteColumn(VdsHdd.Columns.BACKUP_PRICE),
        @SQLiteColumn(VdsHdd.Columns.CONFIG_ID),
        @SQLiteColumn(value = "server_id", type = int.class)
})
@SQLiteIndex(on = "server_id")
public final class VdsHdd {
    public static final String TABLE = "vds_hdd";

    public static final Uri URI = SQLiteScheme.getUri(VdsHdd.class);

    public interface Columns extends BaseColumns {
        String VOLUME = "volume";
        String NAME = "name";
        String CONFIG_ID = "config_id";
        String BACKUP_PRICE = "backup_price";
    }

    // Package-visible rather than private. Most JSON field names carry an hdd_ prefix (hdd_id,
    // hdd_name, hdd_volume, hdd_config_id) that the columns drop, while backup_price keeps the
    // same name on both sides.
    static final Map<String, String> JSON_PROJECTION = new HashMap<String, String>(2);

    static {
        JSON_PROJECTION.put(Columns._ID, "hdd_id");
        JSON_PROJECTION.put(Columns.NAME, "hdd_name");
        JSON_PROJECTION.put(Columns.VOLUME, "hdd_volume");
        JSON_PROJECTION.put(Columns.BACKUP_PRICE, "backup_price");
        JSON_PROJECTION.put(Columns.CONFIG_ID, "hdd_config_id");
    }

    private VdsHdd() {
    }

    public static int getId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(Columns._ID));
    }

    public static int getVolume(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(Columns.VOLUME));
    }

    public static String getName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Columns.NAME));
    }

    public static int getConfigId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(Columns.CONFIG_ID));
    }

    public static double getBackupPrice(Cursor cursor) {
        return cursor.getDouble(cursor.getColumnIndex(Columns.BACKUP_PRICE));
    }

    // The result has the array's length and order, so an empty array yields an empty result. An
    // element that is not a JSON object makes getJSONObject throw JSONException, and no partial
    // result is returned.
    public static ContentValues[] parseJson(JSONArray array, long serverId) throws JSONException {
        int count = array.length();
        ContentValues[] values = new ContentValues[count];
        for (int i = 0; i < count; i++) {
            JSONObject item = array.getJSONObject(i);
            values[i] = Json.parseJson(item, JSON_PROJECTION, serverId);
        }

        return values;
    }
}
