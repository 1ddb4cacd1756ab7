/*
 * Shared column names and boolean readers for alert settings that arrive as JSON. Subclasses such
 * as SmsConfig copy JSON_PROJECTION and add their own columns. The static readers take a cursor
 * that is already positioned on a row.
 */
package ru.renrevio.android.sqlite;

import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

public abstract class AlertConfig {

    public interface Columns extends BaseColumns {

        String BLOCK   = "alert_block";
        String PAYMENT = "alert_payment";
        String DOMAIN  = "alert_domain";
        String FROM    = "alert_from";
        String TILL    = "alert_till";
    }

    /**
     * Each column maps to a JSON key of the same name, so cursor columns match the JSON keys one
     * to one; FROM and TILL are included but have no reader here.
     */
    public static final Map<String, String> JSON_PROJECTION = new HashMap<>(2);
    static {
        JSON_PROJECTION.put(Columns.BLOCK,   Columns.BLOCK);
        JSON_PROJECTION.put(Columns.PAYMENT, Columns.PAYMENT);
        JSON_PROJECTION.put(Columns.DOMAIN,  Columns.DOMAIN);
        JSON_PROJECTION.put(Columns.FROM,    Columns.FROM);
        JSON_PROJECTION.put(Columns.TILL,    Columns.TILL);
    }

    /**
     * Boolean.parseBoolean yields true only for the text "true" in any letter case; null, "1" or
     * "yes" read as false.
     */
    public static boolean isAlertBlockEnabled(Cursor cursor) {
        return Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(Columns.BLOCK)));
    }

    public static boolean isAlertPaymentEnabled(Cursor cursor) {
        return Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(Columns.PAYMENT)));
    }

    public static boolean isAlertDomainEnabled(Cursor cursor) {
        return Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(Columns.DOMAIN)));
    }
}
