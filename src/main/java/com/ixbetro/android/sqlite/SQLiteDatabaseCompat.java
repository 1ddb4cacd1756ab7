/*
 * Starts a transaction on an SQLiteDatabase with beginTransactionNonExclusive where available and
 * plain beginTransaction otherwise. The choice is made once when the class loads, based on
 * Android.isLegacy(), and kept in a static field that the public method delegates to.
 */
package com.ixbetro.android.sqlite;

import android.annotation.TargetApi;
import android.database.sqlite.SQLiteDatabase;

import com.ixbetro.android.Android;

/**
 * Обёртка для служебных функций {@link SQLiteDatabase}.
 */
public final class SQLiteDatabaseCompat {
    private SQLiteDatabaseCompat() {
    }

    /**
     * Реализация, зависящая от версии платформы.
     */
    private interface SQLiteDatabaseVersion {

        void beginTransactionNonExclusive(SQLiteDatabase database);
    }

    /**
     * Assigned only in the static initializer, so every call goes through the same implementation.
     */
    private static SQLiteDatabaseVersion SQLITE_DATABASE_IMPL;

    static {
        if (Android.isLegacy()) {
            SQLITE_DATABASE_IMPL = new SQLiteDatabaseLegacyImpl();
        } else {
            SQLITE_DATABASE_IMPL = new SQLiteDatabaseHoneycombImpl();
        }
    }

    /**
     * Начало транзакции с возможностью одновременной работы со всей базой данных.
     *
     * @param database База данных.
     */
    public static void beginTransactionNonExclusive(SQLiteDatabase database) {
        SQLITE_DATABASE_IMPL.beginTransactionNonExclusive(database);
    }

    private static class SQLiteDatabaseHoneycombImpl implements SQLiteDatabaseVersion {

        @Override
        @TargetApi(11)
        public void beginTransactionNonExclusive(SQLiteDatabase database) {
            // beginTransactionNonExclusive exists only from API level 11, which the TargetApi
            // annotation marks.
            database.beginTransactionNonExclusive();
        }
    }

    private static class SQLiteDatabaseLegacyImpl implements SQLiteDatabaseVersion {

        @Override
        public void beginTransactionNonExclusive(SQLiteDatabase database) {
            // Uses an exclusive transaction instead, which still commits or rolls back as one
            // unit.
            database.beginTransaction();
        }
    }

}
