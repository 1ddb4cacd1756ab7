/*
 * Describes the vds_ip table of IP addresses per server, with a unique address column and an
 * indexed int server_id. Unlike the other scheme classes it has no JSON projection: parseJson
 * builds each row directly from a plain array of address strings.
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

import org.json.JSONArray;
import org.json.JSONException;

@SQLiteAuthority("ru.renrevio.android")
@SQLiteTable("vds_ip")
@SQLiteColumns(value = {
        @SQLiteColumn(value = VdsIp.Columns.ADDRESS, unique = 5),
        @SQLiteColumn(VdsIp.Columns.TYPE),
        @SQLiteColumn(value = "server_id", type = int.class)
})
@SQLiteIndex(on = "server_id")
public final class VdsIp {
    // Codes stored in the type column; callers pass one of them to parseJson and read it back with
    // getType.
    public static final int V4 = 0;
    public static final int V6 = 1;

    public static final String TABLE = "vds_ip";

    public static final Uri URI = SQLiteScheme.getUri(VdsIp.class);

    public interface Columns extends BaseColumns {
        String ADDRESS = "address";
        String TYPE = "type";
    }

    private VdsIp() {
    }

    public static int getId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(Columns._ID));
    }

    public static int getType(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(Columns.TYPE));
    }

    public static String getAddress(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Columns.ADDRESS));
    }

    // Uses the literal "server_id" because Columns defines no constant for that column.
    public static long getServerId(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("server_id"));
    }

    // Every row from one call gets the same type, so V4 and V6 address lists need separate calls.
    // Array order is kept, and an empty array gives an empty result.
    public static ContentValues[] parseJson(JSONArray array, int type, long serverId) throws JSONException {
        int count = array.length();
        ContentValues[] values = new ContentValues[count];
        for (int i = 0; i < count; i++) {
            String address = array.getString(i);

            ContentValues value = new ContentValues();
            value.put(Columns.ADDRESS, address);
            value.put(Columns.TYPE, type);
            value.put("server_id", serverId);

            values[i] = value;
        }

        return values;
    }
}
