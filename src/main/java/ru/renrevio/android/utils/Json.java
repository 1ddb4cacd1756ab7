/*
 * Converts JSON objects into ContentValues rows or in-memory cursors, using a projection map whose
 * keys are column names and whose values are the JSON keys to read. The ContentValues path skips
 * absent or null keys and stores every value as a string. The cursor path builds a MatrixCursor
 * whose columns come from the projection's key set and fills one row per JSON object, using an
 * empty string for absent keys.
 */
package ru.renrevio.android.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Json {

    private Json() {
    }

    public static ContentValues parseJson(JSONObject json,
                                          Map<String, String> projection)
            throws JSONException {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : projection.entrySet()) {
            // has alone is not enough: a key present with JSON null is skipped too, so the column
            // stays unset instead of holding the text null.
            if (json.has(entry.getValue()) && !json.isNull(entry.getValue())) {
                values.put(entry.getKey(), json.getString(entry.getValue()));
            }
        }
        return values;
    }

    public static ContentValues parseJson(JSONObject json,
                                          Map<String, String> projection,
                                          long vdsId)
            throws JSONException {
        ContentValues values = parseJson(json, projection);
        // Ties the row to its server by adding a server_id column after the projected values.
        values.put("server_id", vdsId);
        return values;
    }

    public static Cursor parseToCursor(JSONArray json,
                                       Map<String, String> projection)
            throws JSONException {
        MatrixCursor cursor = emptyCursor(projection);
        // Columns are read back from the cursor so each row's values follow the same order as the
        // column array built by emptyCursor.
        String[] columns = cursor.getColumnNames();
        int N = json.length();
        for (int i = 0; i < N; ++i) {
            JSONObject item = json.getJSONObject(i);
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : columns) {
                // Values keep their JSON type instead of becoming strings; with projection {name:
                // title}, the item {title: x} yields row [x] and {} yields [""].
                row.add(item.has(projection.get(column)) ?
                        item.get(projection.get(column)) :
                        "");
            }
        }
        return cursor;
    }

    public static Cursor parseToCursor(JSONObject json,
                                       Map<String, String> projection)
            throws JSONException {
        MatrixCursor cursor = Json.emptyCursor(projection);
        String[] columns = cursor.getColumnNames();
        MatrixCursor.RowBuilder row = cursor.newRow();
        for (String column : columns) {
            row.add(json.has(projection.get(column)) ?
                    json.get(projection.get(column)) :
                    "");
        }
        return cursor;
    }

    public static MatrixCursor emptyCursor(Map<String, String> projection) {
        Set<String> keys = projection.keySet();
        String[] columns = new String[keys.size()];
        // Column order is the key set's iteration order, so it depends on the Map implementation
        // passed in.
        keys.toArray(columns);
        return new MatrixCursor(columns);
    }
}
