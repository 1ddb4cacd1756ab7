/*
 * Maps content URIs onto SQLite tables described by an SQLiteScheme that the subclass supplies,
 * which also provides the open helper and the URI matcher. Every public ContentProvider call first
 * sorts the URI into a whole table, a single row by _id, or a full-text search. It then takes the
 * table name from the first path segment and the id or search text from the last, and hands off to
 * a private database helper. Rows of tables with full-text columns are mirrored into a search
 * table under the same _id, and search queries read the table that getTableByFts maps to, filtered
 * by ids found in that search table. Write paths notify the ContentResolver so cursors returned by
 * query, which carry the request URI, can reload. onCreate must run first, because every other
 * method reads the scheme it stores.
 */
package com.ixbetro.android.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Базовый {@link ContentProvider}, позволяющий тривиальное получение автоматически созданной схемы БД
 * {@link SQLiteOpenHelper} через {@link SQLiteScheme}
 */
public abstract class BaseSQLiteProvider extends ContentProvider {
    /**
     * Set only in onCreate and read by every other method; it stays null until onCreate runs.
     */
    private SQLiteScheme mScheme;

    /**
     * Создание {@link SQLiteScheme}.
     *
     * @return созданная в дочерних классах {@link SQLiteScheme}.
     */
    protected abstract SQLiteScheme onCreateScheme();

    /**
     * Получение {@link SQLiteOpenHelper} созданного из {@link SQLiteScheme}.
     *
     * @return {@link SQLiteOpenHelper}
     */
    protected final SQLiteOpenHelper getHelper() {
        return mScheme.getHelper();
    }

    /**
     * Получение {@link UriMatcher} созданного из {@link SQLiteScheme}.
     *
     * @return {@link UriMatcher}
     */
    protected final UriMatcher getUriMatcher() {
        return mScheme.getUriMatcher();
    }

    /**
     * Создание {@link android.content.ContentProvider} на базе {@link SQLiteOpenHelper}.
     */
    @Override
    public boolean onCreate() {
        // Returning false when the subclass yields no scheme reports a failed start, since every
        // later call would dereference the null field.
        mScheme = onCreateScheme();
        return mScheme != null;
    }

    /**
     * Определение MIME типа URI.
     *
     * @param uri Сcылка на данные.
     * @return Строка, содержащая правильный MIME-тип для требуемой ссылки.
     */
    @Override
    public String getType(Uri uri) {
        String type;

        switch (getUriMatcher().match(uri)) {
            case SQLiteScheme.MATCH_BASE:
            case SQLiteScheme.MATCH_FTS:
                type = "vnd.android.cursor.dir/vnd." + uri.getAuthority() + "." + getTableFromUri(uri);
                break;
            case SQLiteScheme.MATCH_ID:
                type = "vnd.android.cursor.item/vnd." + uri.getAuthority() + "." + getTableFromUri(uri);
                break;
            default:
                throw new SQLiteException("Unknown Uri: " + uri);
        }

        return type;
    }

    /**
     * Запрос данных в базу данных.
     *
     * @param uri           Сcылка для запроса.
     * @param projection    Список возвращаемых полей.
     * @param selection     Условие выборки данных.
     * @param selectionArgs Массив значений для подстановки в условие selection.
     * @param sortOrder     Порядок сортировки возвращаемых элементов.
     * @return {@link Cursor} с полученными данными.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor result;

        // Each branch sets the request URI on the cursor, so a later notifyChange for that URI
        // from the write methods reaches the cursor's observers. For an _id URI the last segment
        // is the row id; for a search URI it is the search text.
        switch (getUriMatcher().match(uri)) {
            case SQLiteScheme.MATCH_BASE:
                result = withNotificationUri(uri, select(
                        getTableFromUri(uri), projection, selection, selectionArgs, sortOrder));
                break;
            case SQLiteScheme.MATCH_ID:
                result = withNotificationUri(uri, selectById(
                        getTableFromUri(uri), projection, uri.getLastPathSegment()));
                break;
            case SQLiteScheme.MATCH_FTS:
                result = withNotificationUri(uri, selectWithFts3(
                        getTableFromUri(uri), uri.getLastPathSegment(), projection, selection, selectionArgs, sortOrder));
                break;
            default:
                throw new SQLiteException("Unknown Uri: " + uri);
        }

        return result;
    }

    /**
     * Вставка данных в базу данных.
     *
     * @param uri    Сcылка для вставки данных.
     * @param values Набор данных для добавления в базу данных.
     * @return URI-ссылка на вставленный в таблицу элемент (если элемент был вставлен).
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The table branch returns the new row's URI. The _id branch runs updateById, which
        // updates that row or inserts one with that id, and returns the URI it was given.
        switch (getUriMatcher().match(uri)) {
            case SQLiteScheme.MATCH_BASE: {
                String table = getTableFromUri(uri);
                // insert throws on failure, so id is always positive below and the search row
                // never gets a bad id.
                long id = insert(table, values);
                // As in bulkInsert, a table with full-text columns gets its search row too.
                String[] ftsCols = mScheme.getFtsColumns(table);
                // With no full-text columns, only the main row is written.
                if (ftsCols.length > 0) {
                    // The search row reuses the main row's _id so matches can be mapped back to
                    // it, and its text is the lower-cased, semicolon-joined column values.
                    ContentValues ftsValues = new ContentValues();
                    ftsValues.put("_id", id);
                    ftsValues.put(SQLiteScheme.FTS_COLUMN, getFtsValue(ftsCols, values));
                    insert(mScheme.getFtsTable(table), ftsValues);
                }
                uri = notifyInsert(uri, id);
            } break;
            case SQLiteScheme.MATCH_ID:
                notifyChange(uriWithoutId(uri), updateById(
                        getTableFromUri(uri), uri.getLastPathSegment(), values));
                break;
            case SQLiteScheme.MATCH_FTS:
                // Search URIs are read-only in this provider.
                throw new SQLiteException("INSERT not supported for: " + uri);
            default:
                throw new SQLiteException("Unknown Uri: " + uri);
        }

        return uri;
    }

    /**
     * Множественная вставка данных в базу данных.
     *
     * @param uri    Сcылка для вставки данных.
     * @param values Массив данных для добавления в базу данных.
     * @return Количество вставленных элементов.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Only whole-table URIs are accepted. A single notification is sent for the batch, and
        // none for an empty array, because its count is zero.
        switch (getUriMatcher().match(uri)) {
            case SQLiteScheme.MATCH_BASE:
                return notifyChange(uri, bulkInsert(
                        getTableFromUri(uri), values));
            default:
                throw new SQLiteException("Unknown Uri: " + uri);
        }
    }

    /**
     * Обновление записей в базе данных.
     *
     * @param uri           Сcылка для обновления данных.
     * @param values        Столбцы и значения для обновления
     * @param selection     Условие выборки данных.
     * @param selectionArgs Массив значений для подстановки в условие selection.
     * @return Количество обновленных элементов.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;

        // For an _id URI, updateById may insert a row when none has that id, so a count of 1 can
        // mean a new row. The exact URI given is notified only when the count is above zero.
        switch (getUriMatcher().match(uri)) {
            case SQLiteScheme.MATCH_BASE:
                count = notifyChange(uri, update(
                        getTableFromUri(uri), values, selection, selectionArgs));
                break;
            case SQLiteScheme.MATCH_ID:
                count = notifyChange(uri, updateById(
                        getTableFromUri(uri), uri.getLastPathSegment(), values));
                break;
            default:
                throw new SQLiteException("Unknown Uri: " + uri);
        }

        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;

        // Counts come straight from SQLiteDatabase.delete, and a zero count sends no notification.
        switch (getUriMatcher().match(uri)) {
            case SQLiteScheme.MATCH_BASE:
                count = notifyChange(uri, delete(
                        getTableFromUri(uri), selection, selectionArgs));
                break;
            case SQLiteScheme.MATCH_ID:
                count = notifyChange(uri, deleteById(
                        getTableFromUri(uri), uri.getLastPathSegment()));
                break;
            default:
                throw new SQLiteException("Unknown Uri: " + uri);
        }

        return count;
    }

    /**
     * Парсим имя таблицы в {@link Uri}.
     *
     * @param uri Сcылка на таблицу.
     * @return Имя таблицы в базе данных.
     */
    protected String getTableFromUri(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    /**
     * Выполнение запроса в {@link SQLiteDatabase}.
     *
     * @param table         Имя таблицы или виртуальной таблицы, для которой не нужно добавлять изменения.
     * @param projection    Столбцы, которые нужно включить в набор результатов.
     * @param selection     A filter declaring which rows to return.
     * @param selectionArgs You may include ?s in selection, which will be replaced by the values from
     *                      selectionArgs, in order that they appear in the selection. The values will be bound as
     *                      Strings.
     * @param sortOrder     How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself).
     *                      Passing null will use the default sort order, which may be unordered.
     * @return A Cursor object, which is positioned before the first entry. Note that Cursors are
     * not synchronized, see the documentation for more details.
     */
    private Cursor select(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return getHelper().getReadableDatabase().query(table, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    /**
     * Выполнение запроса в {@link SQLiteDatabase} с указанием идентификатора элемента.
     *
     * @param table      Имя таблицы или виртуальной таблицы, для которой не нужно добавлять изменения.
     * @param projection Столбцы, которые нужно включить в набор результатов.
     * @param id         Уникальный идентификатор элемента.
     * @return A Cursor object, which is positioned before the first entry. Note that Cursors are
     * not synchronized, see the documentation for more details.
     */
    private Cursor selectById(String table, String[] projection, String id) {
        // The id is bound as a ? argument, so segment 5 becomes _id=? with argument 5 and is never
        // spliced into the SQL.
        return getHelper().getReadableDatabase().query(table, projection,
                "_id=?", new String[]{id},
                null, null, null);
    }

    /**
     * Выполнение запроса в {@link SQLiteDatabase}.
     *
     * @param table         Имя таблицы или виртуальной таблицы, для которой не нужно добавлять изменения.
     * @param query         Строка, по которой осуществляется поиск.
     * @param projection    Столбцы, которые нужно включить в набор результатов.
     * @param selection     A filter declaring which rows to return.
     * @param selectionArgs You may include ?s in selection, which will be replaced by the values from
     *                      selectionArgs, in order that they appear in the selection. The values will be bound as
     *                      Strings.
     * @param sortOrder     How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself).
     *                      Passing null will use the default sort order, which may be unordered.
     * @return A Cursor object, which is positioned before the first entry. Note that Cursors are
     * not synchronized, see the documentation for more details.
     */
    private Cursor selectWithFts3(String table, String query, String[] projection,
                                  String selection, String[] selectionArgs, String sortOrder) {
        Cursor result;

        // The match-all marker skips the search table entirely and reads the mapped table with
        // only the caller's filter.
        if (SQLiteScheme.FTS_MATCH_ALL.equals(query)) {
            result = select(mScheme.getTableByFts(table),
                    projection, selection, selectionArgs, sortOrder);
        } else {
            // экранирование кавычек внутри строкового литерала MATCH
            String escapedQuery = String.valueOf(query).replace("'", "''");
            // The term is wrapped in asterisks inside the MATCH literal, and ids found in the
            // search table pick rows of the mapped table. Table t and term rain give _id IN(SELECT
            // _id FROM t WHERE s1 MATCH '*rain*').
            String queryPart = "_id IN" +
                    "(SELECT _id FROM " + table +
                    " WHERE s1 MATCH '*" + escapedQuery + "*')";

            // The caller's selection is wrapped in parentheses so an OR inside it cannot escape
            // the id filter. queryPart holds no ? placeholders, so selectionArgs still line up
            // with the caller's own.
            result = getHelper().getReadableDatabase().query(mScheme.getTableByFts(table),
                    projection, TextUtils.isEmpty(selection) ? queryPart : queryPart + " AND (" + selection + ")",
                    selectionArgs, null, null, sortOrder);
        }

        return result;
    }

    /**
     * Выполнение операции вставки в {@link SQLiteDatabase}.
     *
     * @param table  Имя таблицы или виртуальной таблицы, для которой не нужно добавлять изменения.
     * @param values Карта столбцов из начальных значений строки. Передача пустого значения Values
     *               вызовет исключение SQLiteException, если table имеет ограничение
     *               NOT NULL для требования явного указания значений столбцов.
     * @return row ID вставленной строки.
     */
    private long insert(String table, ContentValues values) {
        // SQLiteDatabase.insert reports errors as -1 rather than throwing. Any id of zero or below
        // becomes an SQLiteException, so callers only ever get a positive row id.
        long affectedRowId = getHelper().getWritableDatabase().insert(table, null, values);

        if (affectedRowId <= 0) {
            throw new SQLiteException("Failed to insert row into: '" + table + "'");
        }

        return affectedRowId;
    }

    /**
     * Вставка набора данных в базу.
     *
     * @param table  Имя таблицы или виртуальной таблицы, для которой не нужно добавлять изменения.
     * @param values Массив данных для добавления в базу данных.
     * @return Количество вставленных строк.
     */
    private int bulkInsert(String table, ContentValues[] values) {
        // The handle is kept so the same database object begins, marks and ends the transaction.
        final SQLiteDatabase db = getHelper().getWritableDatabase();
        // Either all main and search inserts of the batch commit together or none do.
        SQLiteDatabaseCompat.beginTransactionNonExclusive(db);

        try {
            String[] ftsCols = mScheme.getFtsColumns(table);
            if (ftsCols.length > 0) {
                String ftsTable = mScheme.getFtsTable(table);
                ContentValues ftsValues = new ContentValues();
                // One ContentValues is reused for every search row, which works because both of
                // its keys are overwritten on each pass.
                for (ContentValues value : values) {
                    ftsValues.put("_id", insert(table, value));
                    ftsValues.put(SQLiteScheme.FTS_COLUMN, getFtsValue(ftsCols, value));
                    insert(ftsTable, ftsValues);
                }
            } else {
                for (ContentValues value : values) {
                    insert(table, value);
                }
            }

            // Reached only if no insert threw; otherwise endTransaction below rolls back every row
            // of the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Every insert throws on failure, so reaching here means all values.length rows were
        // written, and an empty array returns 0.
        return values.length;
    }

    /**
     * Обновление записей в базе данных.
     *
     * @param table         Имя таблицы для обновления.
     * @param values        Список столбцов и значений для обновления.
     * @param selection     Аргумент WHERE, то есть рассматриваемые значения.
     * @param selectionArgs Вы можете включить ?s в строку аргументов, которая будет заменена
     *                      значениями из whereArgs. Значения будут привязаны как строки.
     * @return Количество обновленных строк.
     */
    private int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        return getHelper().getWritableDatabase().update(table, values, selection, selectionArgs);
    }

    /**
     * Обновление элемента в {@link SQLiteDatabase} по идентификатору; если элемент не найден, он вставляется.
     *
     * @param table  Имя таблицы для обновления.
     * @param id     Уникальный идентификатор элемента.
     * @param values Список столбцов и значений для обновления.
     * @return Количество затронутых строк.
     */
    private int updateById(String table, String id, ContentValues values) {
        final SQLiteDatabase db = getHelper().getWritableDatabase();
        // An update is tried first, and an insert is attempted only when the update touches no
        // row.
        int affectedRows = db.update(table, values,
                "_id=?", new String[]{id});
        if (affectedRows < 1) {
            // The new row takes the id of the URI.
            ContentValues row = new ContentValues(values);
            row.put("_id", id);
            // Unlike insert(String, ContentValues), a failed insert here does not throw; it leaves
            // the count at 0, so the caller sends no notification.
            long insertId = db.insert(table, null, row);
            if (insertId > 0) {
                affectedRows++;
            }
        }

        return affectedRows;
    }

    /**
     * Удаление данных из базы данных.
     *
     * @param table         Таблица на изменение.
     * @param selection     Аргумент WHERE, то есть рассматриваемые значения.
     * @param selectionArgs Вы можете включить ?s в строку аргументов, которая будет заменена
     *                      значениями из whereArgs. Значения будут привязаны как строки
     * @return Количество удаленных строк.
     */
    private int delete(String table, String selection, String[] selectionArgs) {
        return getHelper().getWritableDatabase().delete(table, selection, selectionArgs);
    }

    /**
     * Удаление из {@link SQLiteDatabase} по идентификатору.
     *
     * @param table Имя таблицы для удаления.
     * @param id    Уникальный идентификатор элемента.
     * @return Количество удаленных строк.
     */
    private int deleteById(String table, String id) {
        return getHelper().getWritableDatabase().delete(table, "_id=?", new String[]{id});
    }

    /**
     * Присвоение {@link Uri} для использования
     * {@link android.content.ContentResolver#notifyChange ContentResolver.notifyChange()}
     * для уведомления зарегистрирированного ContentObserver
     *
     * @param uri    {@link Uri}, используемый в {@link #query}
     * @param cursor {@link Cursor} на котором регистрируется {@link Uri}
     * @return {@link Cursor}, с {@link Uri}
     */
    private Cursor withNotificationUri(Uri uri, Cursor cursor) {
        // The same cursor is returned; only its notification URI is set.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Конвектирование {@link Uri} к виду содержащей только имя таблицы, удаляя из неё переменную ID.
     *
     * @param uri Сcылка для вставки данных.
     * @return {@link Uri} без переменной ID.
     */
    private Uri uriWithoutId(Uri uri) {
        // Rebuilt from scheme, authority and first segment only, so any further segments and query
        // parameters are dropped.
        return Uri.parse(uri.getScheme() + "://" + uri.getAuthority() + "/" + getTableFromUri(uri));
    }

    /**
     * Уведомляем зарегистрированных обозревателей, что данный {@link Uri} был изменен.
     *
     * @param uri Uri для уведомления.
     * @param id  Идентификационный номер в таблице при помощи которого присваивается определённый элемент.
     * @return {@link Uri} с переменной ID.
     */
    private Uri notifyInsert(Uri uri, long id) {
        // Insertion always notifies, since insert throws instead of returning a non-positive id.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Уведомляем зарегистрированных обозревателей, что данный {@link Uri} был изменен.
     *
     * @param uri   Uri для уведомления.
     * @param count Количество затронутых строк.
     * @return Количество затронутых строк.
     */
    private int notifyChange(Uri uri, int count) {
        // A zero count, such as an update that matched nothing, sends no notification.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Получение данных для записи в виртуальную таблицу полнотекстового поиска.
     *
     * @param columns A list of columns to fill in {@link ContentValues} object.
     * @param values  Список столбцов и значений.
     * @return Строка значений полей в нижнем регистре, разделённых ";".
     */
    private String getFtsValue(String[] columns, ContentValues values) {
        // Columns {title, body} with title Hello and body empty give hello; so missing or empty
        // values are skipped, each kept value ends in a semicolon, and no values give an empty
        // string.
        StringBuilder text = new StringBuilder();

        for (String column : columns) {
            if (values.containsKey(column)) {
                String value = values.getAsString(column);
                if (!TextUtils.isEmpty(value)) {
                    text.append(value.toLowerCase()).append(";");
                }
            }
        }

        return text.toString();
    }
}
