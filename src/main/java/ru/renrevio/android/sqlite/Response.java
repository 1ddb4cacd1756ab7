/*
 * A one-row in-memory cursor carrying a type and a data string, with an id drawn from a
 * process-wide counter.
 */
package ru.renrevio.android.sqlite;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;

import java.util.concurrent.atomic.AtomicInteger;

public class Response extends MatrixCursor {

    public static final String TYPE_OK = "ok";

    /**
     * Shared by every instance; incrementAndGet makes the first id 1 and keeps ids distinct even
     * across threads.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public interface Columns extends BaseColumns {

        String DATA = "data";
        String TYPE = "type";
    }

    public Response(String type, String data) {
        super(new String[] { Columns._ID, Columns.DATA, Columns.TYPE });
        addRow(new String[] {
                String.valueOf(SEQUENCE.incrementAndGet()), data, type
        });
    }

    /**
     * Works on any cursor that has a data column, not only on a Response.
     */
    public static String getData(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Columns.DATA));
    }

    public static String getType(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Columns.TYPE));
    }
}
