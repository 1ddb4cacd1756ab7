/*
 * Turns JSON objects into an in-memory cursor with one row per object. It uses a map whose keys
 * name the cursor columns and whose values name the JSON fields read into them. Both builders get
 * their columns from create and then fill each row in the order of the map's values.
 */
package com.ixbetro.android.cursor;

import android.database.MatrixCursor;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonCursor extends MatrixCursor {

    public static JsonCursor create(final Map<String, String> projection) {
        // Column order is the key set's iteration order, and the builders rely on values()
        // iterating in step with it so each column gets its own field.
        final Set<String> keys = projection.keySet();
        final String[] columnNames = new String[keys.size()];
        keys.toArray(columnNames);
        return new JsonCursor(columnNames);
    }

    public static JsonCursor fromJson(final JSONObject json, final Map<String, String> projection)
            throws JSONException {
        final JsonCursor cursor = JsonCursor.create(projection);
        final RowBuilder rowBuilder = cursor.newRow();
        for (final String column : projection.values()) {
            // A field the object lacks leaves that cell null instead of throwing.
            rowBuilder.add(json.has(column) ? json.get(column) : null);
        }
        return cursor;
    }

    public static JsonCursor fromJson(final JSONArray json, final Map<String, String> projection)
            throws JSONException {
        final JsonCursor cursor = JsonCursor.create(projection);
        final Collection<String> values = projection.values();
        final int length = json.length();
        JSONObject row;
        for (int i = 0; i < length; i++) {
            // Each element must be an object, or getJSONObject throws JSONException; an empty
            // array yields a cursor with columns but no rows.
            row = json.getJSONObject(i);
            final RowBuilder rowBuilder = cursor.newRow();
            for (final String column : values) {
                rowBuilder.add(row.has(column) ? row.get(column) : null);
            }
        }
        return cursor;
    }


    protected JsonCursor(final String[] columnNames) {
        super(columnNames);
    }
}
