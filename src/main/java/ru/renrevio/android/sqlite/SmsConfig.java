/*
 * Reads SMS alert settings from a JSON object into one cursor, made of the inherited alert columns
 * plus phone, status and a JSON list of phones. The static getters then read and convert a row.
 * Phone numbers are stored without a leading plus and get one when read.
 */
package ru.renrevio.android.sqlite;

import android.database.Cursor;
import android.text.TextUtils;

import com.ixbetro.android.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.utils.Json;

public class SmsConfig extends AlertConfig {

    public static final String ON = "on";

    public interface Columns extends AlertConfig.Columns {

        String CODE = "code";
        String PHONE = "phone";
        String STATUS = "status";
        String AVAILABLE_PHONES = "available_phones";
    }

    /**
     * A private copy of the parent map with three more columns; it hides
     * AlertConfig.JSON_PROJECTION, so parseJson and emptyCursor here use all eight columns.
     */
    private static final Map<String, String> JSON_PROJECTION = new HashMap<>(AlertConfig.JSON_PROJECTION);
    static {
        JSON_PROJECTION.put(Columns.PHONE, Columns.PHONE);
        JSON_PROJECTION.put(Columns.STATUS, Columns.STATUS);
        JSON_PROJECTION.put(Columns.AVAILABLE_PHONES, Columns.AVAILABLE_PHONES);
    }

    public static Cursor parseJson(JSONObject json) throws JSONException {
        return Json.parseToCursor(json, JSON_PROJECTION);
    }

    public static Cursor emptyCursor() {
        return Json.emptyCursor(JSON_PROJECTION);
    }

    /**
     * Uppercases the text before valueOf, so "on" and "On" both give ON; unknown text, null or
     * empty falls back to OFF instead of throwing.
     */
    public static Status getStatus(Cursor cursor) {
        Status status;
        String value = cursor.getString(cursor.getColumnIndex(Columns.STATUS));
        if (!TextUtils.isEmpty(value)) {
            try {
                status = Status.valueOf(value.toUpperCase());
            } catch (IllegalArgumentException e) {
                status = Status.OFF;
            }
        } else {
            status = Status.OFF;
        }
        return status;
    }

    public static String getActivePhone(Cursor cursor) {
        return "+" + cursor.getString(cursor.getColumnIndex(Columns.PHONE));
    }

    /**
     * The column holds a JSON array as text; for example, ["123","456"] gives "+123" and "+456".
     * On a JSONException the error is logged and the numbers collected so far, possibly none, are
     * returned.
     */
    public static List<String> getAvailablePhones(Cursor cursor) {
        List<String> phones = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(cursor.getString(cursor.getColumnIndex(Columns.AVAILABLE_PHONES)));
            for (int size = array.length(), i = 0; i < size; i++) {
                phones.add(("+" + array.getString(i)));
            }
        } catch (JSONException e) {
            Logger.error("%s", e);
        }
        return phones;
    }

    /**
     * Exact, case-sensitive match on "on", unlike getStatus, so a stored "ON" gives false here.
     */
    public static boolean isOn(Cursor cursor) {
        String status = cursor.getString(cursor.getColumnIndex(Columns.STATUS));
        return TextUtils.equals(ON, status);
    }


    /**
     * Статусы для SmsConfig
     */
    public enum Status {

        OFF,
        ON
    }

}
