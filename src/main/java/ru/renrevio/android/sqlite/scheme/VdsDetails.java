/*
 * Describes the vds_details table, the detailed record of one server. Annotations declare the
 * authority, table and stored columns, and URI is derived from them. Typed getters read the
 * cursor's current row by column name, and a few derive values: getChannelSpeed pulls a number out
 * of the channel text, while isBlocked and isOsWindows turn text into flags. parseJson builds
 * ContentValues from a server JSON object in two steps, top-level fields through JSON_PROJECTION
 * and Json.parseJson, then fields of an optional nested "configuration" object copied by hand.
 */
package ru.renrevio.android.sqlite.scheme;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.ixbetro.android.sqlite.SQLiteAuthority;
import com.ixbetro.android.sqlite.SQLiteColumn;
import com.ixbetro.android.sqlite.SQLiteColumns;
import com.ixbetro.android.sqlite.SQLiteScheme;
import com.ixbetro.android.sqlite.SQLiteTable;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.utils.Json;

@SQLiteAuthority("ru.renrevio.android")
@SQLiteTable("vds_details")
@SQLiteColumns(value = {
	@SQLiteColumn(VdsDetails.Columns.NAME),
	@SQLiteColumn(VdsDetails.Columns.CONFIG_ID),
	@SQLiteColumn(VdsDetails.Columns.CPU),
	@SQLiteColumn(VdsDetails.Columns.CHANNEL_ID),
	@SQLiteColumn(VdsDetails.Columns.CHANNEL),
	@SQLiteColumn(VdsDetails.Columns.MEMORY),
	@SQLiteColumn(VdsDetails.Columns.OS_NAME),
	@SQLiteColumn(VdsDetails.Columns.OS_FULLNAME),
	@SQLiteColumn(VdsDetails.Columns.PAID_DAYS),
	@SQLiteColumn(VdsDetails.Columns.BALANCE),
	@SQLiteColumn(VdsDetails.Columns.VDS_COST),
	@SQLiteColumn(VdsDetails.Columns.STATUS),
	@SQLiteColumn(VdsDetails.Columns.BLOCKED)
})
public final class VdsDetails {
    public static final String TABLE = "vds_details";

    public static final Uri URI = SQLiteScheme.getUri(VdsDetails.class);

    public interface Columns extends BaseColumns {
        String NAME = "name";
        String CONFIG_ID = "config_id";
        String CPU = "cpu";
        String CHANNEL_ID = "channel_id";
        String CHANNEL = "channel";
        String MEMORY = "memory";
        String OS_NAME = "os_name";
        String OS_FULLNAME = "os_fullname";
        String PAID_DAYS = "paid_days";
        String BALANCE = "balance";
        String VDS_COST = "vds_cost";
        String STATUS = "status";
        String BLOCKED = "blocked";
        String HDD_ID = "hdd_id";
    }

    // Covers only top-level JSON fields, with _ID paired with "server_id". CPU, CHANNEL,
    // CHANNEL_ID, MEMORY and both OS columns are not here because parseJson fills them from the
    // nested configuration object.
    private static final Map<String, String> JSON_PROJECTION = new HashMap<String, String>(2);

    static {
        JSON_PROJECTION.put(Columns._ID, "server_id");
        JSON_PROJECTION.put(Columns.NAME, "name");
        JSON_PROJECTION.put(Columns.CONFIG_ID, "config_id");
        JSON_PROJECTION.put(Columns.BALANCE, "balance");
        JSON_PROJECTION.put(Columns.PAID_DAYS, "paid_days");
        JSON_PROJECTION.put(Columns.VDS_COST, "vds_cost");
        JSON_PROJECTION.put(Columns.STATUS, "status");
        JSON_PROJECTION.put(Columns.BLOCKED, "blocked");
    }

    private VdsDetails() {
    }

    public static int getId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(Columns._ID));
    }

    public static int getConfigId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(Columns.CONFIG_ID));
    }

    public static int getChannelId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(Columns.CHANNEL_ID));
    }

    public static String getName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Columns.NAME));
    }

    public static double getBalance(Cursor cursor) {
        return cursor.getDouble(cursor.getColumnIndex(Columns.BALANCE));
    }

    public static int getPaidDays(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(Columns.PAID_DAYS));
    }

    public static double getVdsCost(Cursor cursor) {
        return cursor.getDouble(cursor.getColumnIndex(Columns.VDS_COST));
    }

    public static String getOsName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Columns.OS_NAME));
    }

    public static String getOsFullName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Columns.OS_FULLNAME));
    }

    public static String getCpu(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Columns.CPU));
    }

    public static int getMemory(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(Columns.MEMORY));
    }

    public static String getChannel(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Columns.CHANNEL));
    }

    // Returns the first match of ChannelOps.SPEED in the channel text as an integer, or 0 when the
    // text is null or has no match.
    public static int getChannelSpeed(Cursor cursor) {
        String channel = getChannel(cursor);
        if (channel == null) {
            return 0;
        }
        Matcher matcher = ChannelOps.SPEED.matcher(channel);
        boolean found = matcher.find();
        return found ? Integer.parseInt(matcher.group()) : 0;
    }

    // Boolean.parseBoolean returns true only for the text "true" in any letter case. Null, "1" or
    // "yes" all give false, so the stored value must be that literal word for a row to count as
    // blocked.
    public static boolean isBlocked(Cursor cursor) {
        return Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(Columns.BLOCKED)));
    }

    // Case-insensitive substring test, so any OS name that contains "windows" counts. A null name
    // gives false.
    public static boolean isOsWindows(Cursor cursor) {
        String osName = getOsName(cursor);

        return osName != null && osName.toLowerCase().contains("windows");
    }

    public static ContentValues parseJson(JSONObject json) throws JSONException {
        ContentValues values = Json.parseJson(json, JSON_PROJECTION);
        // The configuration block is optional, and when it is missing the returned values simply
        // lack its six columns. Once the block is present, each of its six keys is required:
        // getString throws JSONException for a missing key, which aborts the whole parse and
        // returns nothing.
        if (json.has("configuration")) {
            JSONObject configuration = json.getJSONObject("configuration");
            // Every configuration value is stored as a string, including memory and
            // channel_config_id, which getMemory and getChannelId later read back with getInt.
            values.put(Columns.CPU, configuration.getString("cpu"));
            values.put(Columns.CHANNEL, configuration.getString("channel"));
            values.put(Columns.CHANNEL_ID, configuration.getString("channel_config_id"));
            values.put(Columns.MEMORY, configuration.getString("memory"));
            values.put(Columns.OS_NAME, configuration.getString("os_name"));
            values.put(Columns.OS_FULLNAME, configuration.getString("os_fullname"));
        }

        return values;
    }
}
