/*
 * Holds CPU load chart points per server and period, built from two parallel JSON arrays. The
 * table is indexed on both server_id and period, so one chart's points can be selected. The
 * getters read a point back as doubles.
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
import com.ixbetro.android.sqlite.SQLiteIndexArray;
import com.ixbetro.android.sqlite.SQLiteScheme;
import com.ixbetro.android.sqlite.SQLiteTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SQLiteAuthority("ru.renrevio.android")
@SQLiteTable(CpuLoad.TABLE)
@SQLiteIndexArray({
        @SQLiteIndex(on="server_id"),
        @SQLiteIndex(on=CpuLoad.Columns.PERIOD)
})
@SQLiteColumns({
        @SQLiteColumn(CpuLoad.Columns.X_VALUES),
        @SQLiteColumn(CpuLoad.Columns.Y_VALUES),
        @SQLiteColumn(CpuLoad.Columns.PERIOD),
        @SQLiteColumn(value = "server_id", type = int.class)
})
public final class CpuLoad {
    private CpuLoad() {}

    public static final String TABLE = "cpu_load";

    public static final Uri URI = SQLiteScheme.getUri(CpuLoad.class);

    public interface Columns extends BaseColumns{

        String X_VALUES = "x_values";
        String Y_VALUES = "y_values";
        String PERIOD = "period";
    }

    // Pairs x_values[i] with y_values[i], taking the row count from x. A shorter y array makes
    // getString throw JSONException, and extra y entries are ignored. For x ["1","2"], y
    // ["0.3","0.5"], period 24 and server 7, it yields two rows, both tagged with 24 and 7.
    public static ContentValues[] parseJson(JSONObject object, long serverId, int period) throws JSONException {
        JSONArray x = object.getJSONArray("x_values");
        JSONArray y = object.getJSONArray("y_values");
        int size = x.length();
        ContentValues[] values = new ContentValues[size];
        ContentValues item;
        for (int i = 0; i < size; i++) {
            item = new ContentValues();
            // Stored as the JSON text; getXValue and getYValue read it back through getDouble.
            item.put(Columns.X_VALUES, x.getString(i));
            item.put(Columns.Y_VALUES, y.getString(i));
            item.put(Columns.PERIOD, period);
            item.put("server_id", serverId);
            values[i] = item;
        }
        return values;
    }

    public static double getXValue(Cursor cursor) {
        return cursor.getDouble(cursor.getColumnIndex(Columns.X_VALUES));
    }

    public static double getYValue(Cursor cursor) {
        return cursor.getDouble(cursor.getColumnIndex(Columns.Y_VALUES));
    }
}
