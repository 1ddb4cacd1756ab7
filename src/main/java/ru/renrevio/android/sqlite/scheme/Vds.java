/*
 * Maps rows of the vds table to plain values, and maps server JSON to rows. The class annotations
 * declare the authority, table and stored columns, and URI is built from them by SQLiteScheme. On
 * the read side, each getter looks up its column by name in the cursor's current row, so callers
 * must position the cursor first. getStatus and getUptime turn raw text and seconds into an enum
 * and a day/hour/minute triple. On the write side, parseJson hands the JSON object and
 * JSON_PROJECTION to Json.parseJson to get ContentValues.
 */
package ru.renrevio.android.sqlite.scheme;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.ixbetro.android.sqlite.SQLiteAuthority;
import com.ixbetro.android.sqlite.SQLiteColumn;
import com.ixbetro.android.sqlite.SQLiteColumns;
import com.ixbetro.android.sqlite.SQLiteScheme;
import com.ixbetro.android.sqlite.SQLiteTable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.utils.Json;

@SQLiteAuthority("ru.renrevio.android")
@SQLiteTable("vds")
@SQLiteColumns(value = {
        @SQLiteColumn(Vds.Columns.NAME),
        @SQLiteColumn(Vds.Columns.OS_NAME),
        @SQLiteColumn(Vds.Columns.PAID_TILL),
        @SQLiteColumn(Vds.Columns.STATUS),
        @SQLiteColumn(Vds.Columns.UPTIME),
        @SQLiteColumn(Vds.Columns.LOGO_1),
        @SQLiteColumn(Vds.Columns.LOGO_2)
})
public final class Vds {
    private static final int SECONDS_IN_HOUR = 3600;
    private static final int SECONDS_IN_MINUTE = 60;
    private static final int HOURS_IN_DAY = 24;

    public static final String TABLE = "vds";

    public static final Uri URI = SQLiteScheme.getUri(Vds.class);

    public interface Columns extends BaseColumns {
        String SERVER_ID = "server_id";
        String NAME = "name";
        String OS_NAME = "os_name";
        String PAID_TILL = "paid_till";
        String STATUS = "status";
        String UPTIME = "uptime";
        String LOGO_1 = "logo1";
        String LOGO_2 = "logo2";
        String SIGNAL = "signal";
    }

    // Pairs each column with the JSON field name it is filled from; note that _ID is paired with
    // the server's "server_id" field rather than an "_id" field.
    private static final Map<String, String> JSON_PROJECTION = new HashMap<String, String>(2);

    static {
        JSON_PROJECTION.put(Columns._ID, "server_id");
        JSON_PROJECTION.put(Columns.NAME, "name");
        JSON_PROJECTION.put(Columns.OS_NAME, "os_name");
        JSON_PROJECTION.put(Columns.PAID_TILL, "paid_till");
        JSON_PROJECTION.put(Columns.STATUS, "status");
        JSON_PROJECTION.put(Columns.UPTIME, "uptime");
        JSON_PROJECTION.put(Columns.LOGO_1, "logo1");
        JSON_PROJECTION.put(Columns.LOGO_2, "logo2");
    }

    private Vds() {
    }

    public static int getId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(Columns._ID));
    }

    public static String getName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Columns.NAME));
    }

    // Splits the stored seconds into {days, hours, minutes} and drops leftover seconds. For
    // example, 93784 gives 93784/3600=26 hours, so 26/24=1 day and 26%24=2 hours, and
    // 93784/60=1563 with 1563%60=3 minutes, giving {1, 2, 3}.
    public static int[] getUptime(Cursor cursor) {
        int uptime = cursor.getInt(cursor.getColumnIndex(Columns.UPTIME));
        int days = uptime / SECONDS_IN_HOUR / HOURS_IN_DAY;
        int hours = uptime / SECONDS_IN_HOUR % HOURS_IN_DAY;
        int minutes = uptime / SECONDS_IN_MINUTE % SECONDS_IN_MINUTE;

        return new int[]{days, hours, minutes};
    }

    public static String getOsName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Columns.OS_NAME));
    }

    // Matching is by enum name after upper-casing, so "on" and "Rebooting" both parse. Null, empty
    // or unknown text falls back to OFF rather than throwing.
    public static Status getStatus(Cursor cursor) {
        String status = cursor.getString(cursor.getColumnIndex(Columns.STATUS));
        Status parsedStatus;
        if (!TextUtils.isEmpty(status)) {
            try {
                parsedStatus = Status.valueOf(status.toUpperCase());
            } catch (IllegalArgumentException e) {
                parsedStatus = Status.OFF;
            }
        } else {
            parsedStatus = Status.OFF;
        }

        return parsedStatus;
    }

    // Because getStatus maps unknown or empty text to OFF, such rows also return true here. Only
    // STARTING, REBOOTING, INSTALLING and REINSTALLING give false.
    public static boolean isOnOrOff(Cursor cursor) {
        Status status = getStatus(cursor);

        return status == Status.ON || status == Status.OFF;
    }

    public static String getLogo1(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Columns.LOGO_1));
    }

    public static String getLogo2(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Columns.LOGO_2));
    }

    public static ContentValues parseJson(JSONObject object) throws JSONException {
        ContentValues values = Json.parseJson(object, JSON_PROJECTION);

        return values;
    }

    public enum Status {
        ON, OFF, STARTING, REBOOTING, INSTALLING, REINSTALLING
    }

    public enum Signal {
        ON, OFF, REBOOT, HARDOFF
    }
}
