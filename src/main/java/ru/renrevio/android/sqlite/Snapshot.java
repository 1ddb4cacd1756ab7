/*
 * Parses a JSON array of backup snapshots into a cursor, renaming the backup_-prefixed keys to
 * shorter columns. Readers convert the raw values: seconds to milliseconds, status text to an enum
 * with FAIL as the fallback, "true"/"false" strings to booleans, and the action code to a label
 * taken from string resources. Every reader expects a cursor positioned on a row.
 */
package ru.renrevio.android.sqlite;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import ru.renrevio.android.utils.Json;

public final class Snapshot {

    private Snapshot() {}

    public interface Columns extends BaseColumns{

        String CAPTION          = "caption";
        String NAME             = "name";
        String SIZE             = "size";
        String HDD_ID           = "hdd_id";
        String COMPLETED        = "completed";
        String LAST_BACKUP      = "last_backup";
        String MONTHLY_PRICE    = "monthly_price";
        String MOUNTED          = "mounted";
        String POSSIBLE_RESTORE = "possible_restore";
        String STATUS           = "status";
        String ACTION           = "action";
    }

    /**
     * Keys are cursor columns and values are JSON keys; for example, "backup_id" becomes _id and
     * "backup_caption" becomes caption, while the remaining keys keep their names.
     */
    private static final Map<String, String> JSON_PROJECTION = new HashMap<>(12);
    static {
        JSON_PROJECTION.put(Columns._ID,             "backup_id");
        JSON_PROJECTION.put(Columns.CAPTION,         "backup_caption");
        JSON_PROJECTION.put(Columns.NAME,            "backup_name");
        JSON_PROJECTION.put(Columns.SIZE,            "backup_size");
        JSON_PROJECTION.put(Columns.HDD_ID,          "hdd_id");
        JSON_PROJECTION.put(Columns.COMPLETED,       "completed");
        JSON_PROJECTION.put(Columns.LAST_BACKUP,     "last_backup");
        JSON_PROJECTION.put(Columns.MONTHLY_PRICE,   "monthly_price");
        JSON_PROJECTION.put(Columns.MOUNTED,         "mounted");
        JSON_PROJECTION.put(Columns.POSSIBLE_RESTORE,"possible_restore");
        JSON_PROJECTION.put(Columns.STATUS,          "status");
        JSON_PROJECTION.put(Columns.ACTION,          "action");
    }

    public static Cursor parseJson(JSONArray array) throws JSONException {
        return Json.parseToCursor(array, JSON_PROJECTION);
    }

    public static Cursor emptyCursor() {
        return Json.emptyCursor(JSON_PROJECTION);
    }

    /**
     * Статусы для Snapshot
     */
    public enum Status {

        DONE,
        PROCESS,
        FAIL
    }

    public static int getId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(Columns._ID));
    }

    // stored in seconds, returned in milliseconds
    public static long getDate(Cursor cursor) {
        // getLong returns a long, so the product is computed in long arithmetic; 90 seconds
        // becomes 90000.
        return cursor.getLong(cursor.getColumnIndex(Columns.LAST_BACKUP)) * 1000;
    }

    public static String getName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Columns.NAME));
    }

    public static double getPrice(Cursor cursor) {
        return cursor.getDouble(cursor.getColumnIndex(Columns.MONTHLY_PRICE));
    }

    public static int getSize(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(Columns.SIZE));
    }

    /**
     * Uppercases the text first, so "done" maps to DONE; anything unknown, null or empty counts as
     * FAIL, which also makes isInProcess return false for such rows.
     */
    public static Status getStatus(Cursor cursor) {
        Status status;
        String value = cursor.getString(cursor.getColumnIndex(Columns.STATUS));
        if (!TextUtils.isEmpty(value)) {
            try {
                status = Status.valueOf(value.toUpperCase());
            } catch (IllegalArgumentException e) {
                status = Status.FAIL;
            }
        } else {
            status = Status.FAIL;
        }
        return status;
    }

    public static boolean isInProcess(Cursor cursor) {
        return getStatus(cursor) == Status.PROCESS;
    }

    /**
     * True only for the string "true" in any letter case; null reads as false.
     */
    public static boolean isMounted(Cursor cursor) {
        return Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(Columns.MOUNTED)));
    }

    public static boolean isPossibleRestore(Cursor cursor) {
        return Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(Columns.POSSIBLE_RESTORE)));
    }

    /**
     * Returns the raw action when it is null or empty, or when no matching string resource exists.
     */
    public static String getL10nAction(Context context, Cursor cursor) {
        String action = cursor.getString(cursor.getColumnIndex(Columns.ACTION));
        if (!TextUtils.isEmpty(action)) {
            // When the row is already mounted, "mount" is replaced by "umount", so the lookup
            // below uses snapshot_umount.
            if (TextUtils.equals("mount", action) && isMounted(cursor)) {
                action = "umount";
            }
            Resources res = context.getResources();
            // getIdentifier returns 0 when no resource named snapshot_<action> exists; for
            // example, action "restore" looks for snapshot_restore. Only a positive id replaces
            // the code with the resource text.
            int id = res.getIdentifier("snapshot_" + action, "string", context.getPackageName());
            if (id > 0) {
                action = res.getString(id);
            }
        }
        return action;
    }
}
