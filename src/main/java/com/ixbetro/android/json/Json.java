/*
 * Copies chosen JSON values into ContentValues through a projection that maps each column name to
 * the JSON key it reads; the array form converts each element in order.
 */
package com.ixbetro.android.json;

import android.content.ContentValues;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Json {

    private Json() {
    }

    public static ContentValues parseJson(final JSONObject json, final Map<String, String> projection) throws JSONException {

        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : projection.entrySet()) {

            String jsonKey = entry.getValue();
            if (json.has(jsonKey)) {
                if (!json.isNull(jsonKey)) {
                    // Every non-null value is stored as its string form, so 42 becomes "42" and a
                    // nested object becomes its JSON text; an absent key leaves the column out,
                    // while JSON null stores an explicit null.
                    values.put(entry.getKey(), String.valueOf(json.get(jsonKey)));
                } else {
                    values.putNull(entry.getKey());
                }

            }
        }

        return values;
    }

    public static ContentValues[] parseJson(final JSONArray json, final Map<String, String> projection) throws JSONException {

        int size = json.length();
        ContentValues[] data = new ContentValues[size];

        for (int pos = 0; pos < size; pos++) {

            data[pos] = Json.parseJson(json.getJSONObject(pos), projection);
        }

        return data;
    }
}
