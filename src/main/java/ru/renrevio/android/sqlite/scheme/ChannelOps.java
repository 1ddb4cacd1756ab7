/*
 * Stores the channel options offered for a server, one row per element of a JSON array, and reads
 * them back. The speed is not a column: it is pulled out of the name text with a regular
 * expression.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import ru.renrevio.android.utils.Json;

@SQLiteAuthority("ru.renrevio.android")
@SQLiteTable(ChannelOps.TABLE)
@SQLiteIndex(on = "server_id")
@SQLiteColumns({
        // server_id is declared as an int column and indexed, while parseJson receives the server
        // id as a long.
        @SQLiteColumn(ChannelOps.Columns.NAME),
        @SQLiteColumn(ChannelOps.Columns.PRICE),
        @SQLiteColumn(value = "server_id", type = int.class)
})
public final class ChannelOps {
    private ChannelOps() {}

    public static final String TABLE = "channel_ops";

    public static final Uri URI = SQLiteScheme.getUri(ChannelOps.class);

    // Matches a run of one or more digits; the capture group holds only the last digit of the run,
    // which is why getSpeed uses the whole match.
    public static final Pattern SPEED = Pattern.compile("(\\d)+");

    public interface Columns extends BaseColumns{

        String NAME = "name";
        String PRICE = "price";
    }

    private static final Map<String, String> JSON_PROJECTION = new HashMap<>(2);
    static {
        // The JSON "channel_id" becomes _id, so getId returns the channel id from the JSON.
        JSON_PROJECTION.put(Columns._ID,            "channel_id");
        JSON_PROJECTION.put(Columns.NAME,           "name");
        JSON_PROJECTION.put(Columns.PRICE,          "price");
    }

    // Builds one ContentValues per element in array order, with serverId handed to Json.parseJson
    // for each element; a non-object element throws JSONException.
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

    public static String getName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Columns.NAME));
    }

    public static int getSpeed(Cursor cursor) {
        // Takes the first digit run in the name; for example, "Channel 100 Mbit/s" gives 100 and
        // "10/100" gives 10. A name without digits gives 0.
        Matcher m = SPEED.matcher(getName(cursor));
        return (m.find()) ? Integer.parseInt(m.group()) : 0;
    }

    public static double getPrice(Cursor cursor) {
        return cursor.getDouble(cursor.getColumnIndex(Columns.PRICE));
    }
}
