package com.ixbetro.android.cursor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;

import java.util.Arrays;

public class ErrorCursor extends MatrixCursor {

    /**
     * Column order is part of the format: canInstantiateFrom compares names and order exactly.
     */
    private static final String[] COLUMNS = {Columns._ID, Columns.TYPE, Columns.CODE, Columns.MESSAGE};

    /**
     * Constructs a new ErrorCursor instance.
     *
     * @param type  the error type
     * @param message the message string
     */
    public ErrorCursor(final Type type, final String message) {
        // A code of -1 means no code was given.
        this(type, -1, message);
    }

    /**
     * Constructs a new ErrorCursor instance.
     *
     * @param type    the error type
     * @param code    the error code
     * @param message the message string
     */
    public ErrorCursor(final Type type, final int code, final String message) {
        // The cursor gets a copy, so the shared COLUMNS array is never handed out.
        super(COLUMNS.clone());
        mType = type;
        mCode = code;
        mMessage = message;
        // The error is also the cursor's single row, so instantiate can read it back.
        addRow(new Object[]{null, type.name(), code, message});
    }

    public static boolean canInstantiateFrom(final Cursor cursor) {
        // Only a cursor with exactly these column names, in this order, matches.
        return Arrays.equals(COLUMNS, cursor.getColumnNames());
    }

    public static ErrorCursor instantiate(final Cursor cursor) {
        // Reads the row the cursor is on, so it must be positioned on a row. A type name that is
        // not a Type constant makes valueOf throw.
        return new ErrorCursor(Type.valueOf(cursor.getString(cursor.getColumnIndex(Columns.TYPE))),
                               cursor.getInt(cursor.getColumnIndex(Columns.CODE)),
                               cursor.getString(cursor.getColumnIndex(Columns.MESSAGE)));
    }

    private final Type mType;

    private final int mCode;

    private final String mMessage;

    private ContentValues mValues;

    public Type getType() {
        return mType;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public ContentValues toContentValues() {
        // Built on first use and then cached; the same instance is returned on every call.
        if (mValues == null) {
            mValues = new ContentValues();
            // _ID is left null.
            mValues.putNull(Columns._ID);
            mValues.put(Columns.TYPE, mType.name());
            mValues.put(Columns.CODE, mCode);
            mValues.put(Columns.MESSAGE, mMessage);
        }
        return mValues;
    }

    @Override
    public String toString() {
        return toContentValues().toString();
    }

    public static enum Type {
        NETWORK, CONNECTION, IO, DATA, UNKNOWN
    }

    public static interface Columns extends BaseColumns {

        String TYPE = "type";
        String CODE = "code";
        String MESSAGE = "message";
    }
}
