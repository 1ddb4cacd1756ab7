/*
 * Maps annotated model classes to SQLite tables, content URIs and conversions between objects,
 * ContentValues and Cursors. Each addModel call registers a model's URI patterns in the matcher
 * and stores its FTS column list. The list of registered models then drives onCreate and onUpgrade
 * through the inner SQLiteOpenHelper, so models must be added before the database is first opened.
 * onCreate builds each table from @SQLiteColumn fields and class-level @SQLiteColumns, plus an
 * fts3 side table and indexes. onUpgrade drops those tables and recreates them, which discards
 * their rows.
 */
package com.ixbetro.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.ixbetro.android.log.Logger;
import com.ixbetro.android.util.Reflect;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLiteScheme {

    static final String SCHEME = "content";
    /**
     * The single text column of every fts3 side table, stored beside _id.
     */
    static final String FTS_COLUMN = "s1";
    /**
     * getFtsUri puts this segment in the URI when the query is null or empty.
     */
    static final String FTS_MATCH_ALL = "*";
    /**
     * Codes mUriMatcher returns for the three URI shapes addModel registers: the table, one row by
     * numeric id, and an FTS query.
     */
    static final int MATCH_BASE = 1;
    static final int MATCH_ID = 2;
    static final int MATCH_FTS = 3;

    private static final String FTS_SFX = "_fts3";
    private static final String INDEX_SFX = "_idx";
    private static final String COLUMN_PK = "PRIMARY KEY";
    private static final String COLUMN_TYPE_REAL = "REAL";
    private static final String COLUMN_TYPE_INTEGER = "INTEGER";
    private static final String COLUMN_TYPE_BLOB = "BLOB";
    private static final String COLUMN_TYPE_TEXT = "TEXT";
    /**
     * getFtsColumns returns this for tables registered without fts, so callers get an empty array
     * rather than null.
     */
    private static final String[] NO_FTS = {};
    private static final Class<?>[] REAL_TYPES = {
            double.class, float.class,
            Double.class, Float.class
    };
    private static final Class<?>[] INTEGER_TYPES = {
            int.class, long.class, short.class,
            Integer.class, Long.class, Short.class
    };
    /**
     * Maps a Java field type to its column type; getColumnType turns any type absent here, such as
     * String or boolean, into TEXT.
     */
    private static final Map<Class<?>, String> COLUMN_TYPES = new HashMap<>();
    /**
     * Maps a field type to the name of the Cursor getter that populate calls by reflection.
     */
    private static final Map<Class<?>, String> CURSOR_TYPES;
    static {
        for (Class<?> clazz: REAL_TYPES) {
            COLUMN_TYPES.put(clazz, COLUMN_TYPE_REAL);
        }
        for (Class<?> clazz: INTEGER_TYPES) {
            COLUMN_TYPES.put(clazz, COLUMN_TYPE_INTEGER);
        }
        COLUMN_TYPES.put(byte[].class, COLUMN_TYPE_BLOB);
        CURSOR_TYPES = new HashMap<>();
        // Field types without an entry here, such as boolean, are skipped by populate and keep
        // their default value.
        CURSOR_TYPES.put(Short.class, "getShort");
        CURSOR_TYPES.put(short.class, "getShort");
        CURSOR_TYPES.put(Integer.class, "getInt");
        CURSOR_TYPES.put(int.class, "getInt");
        CURSOR_TYPES.put(Long.class, "getLong");
        CURSOR_TYPES.put(long.class, "getLong");
        CURSOR_TYPES.put(Float.class, "getFloat");
        CURSOR_TYPES.put(float.class, "getFloat");
        CURSOR_TYPES.put(Double.class, "getDouble");
        CURSOR_TYPES.put(double.class, "getDouble");
        CURSOR_TYPES.put(String.class, "getString");
        CURSOR_TYPES.put(byte[].class, "getBlob");
    }
    private final SQLiteOpenHelper mHelper;
    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final List<Class<?>> mModels = new ArrayList<>();
    private final Map<String, String[]> mFts = new HashMap<>();
    private final String mName;
    private final int mVersion;

    public SQLiteScheme(Context context, String name, int version) {
        mName = name;
        mVersion = version;
        // Name and version are assigned first because the helper's constructor reads them back
        // through getName and getVersion.
        mHelper = new SQLiteHelperImpl(context, this);
    }

    public static Uri getUri(Class<?> model) {
        return Uri.parse(SCHEME + "://" +
                Utils.getAuthorityName(model) + '/' +
                Utils.getTableName(model));
    }

    public static Uri getFtsUri(Class<?> model, String query) {
        return Uri.parse(SCHEME + "://" +
                Utils.getAuthorityName(model) + '/' +
                Utils.getTableName(model) + FTS_SFX + '/' +
                (TextUtils.isEmpty(query) ? FTS_MATCH_ALL : query.toLowerCase()));
    }

    /**
     * A byte array is stored as its bytes, every other non-null value as its String.valueOf text
     * and null fields as SQL NULL. Keys are the column names the table was created with.
     */
    public static ContentValues toContentValues(Object object) {
        ContentValues values = new ContentValues();
        List<Field> fields = Reflect.getAnnotatedFields(object, SQLiteColumn.class);
        for (Field field: fields) {
            Object value = Reflect.getFieldValueSilently(object, field, Object.class);
            String column = Utils.getColumnName(field, field.getAnnotation(SQLiteColumn.class));
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof byte[]) {
                values.put(column, (byte[]) value);
            } else {
                // Numbers go in as text, for example 5 as "5"; SQLite's INTEGER and REAL column
                // affinity stores such text as a number on insert.
                values.put(column, String.valueOf(value));
            }
        }
        return values;
    }

    /**
     * The model needs a no-argument constructor that newInstance can reach, and fields are read
     * from the cursor's current row, so the cursor must already be positioned.
     */
    public static <T> T instantiate(Class<? extends T> model, Cursor c) throws IllegalAccessException, InstantiationException {
        T object = model.newInstance();
        populate(object, Reflect.getAnnotatedFields(model, SQLiteColumn.class), c);
        return object;
    }

    /**
     * Only fields whose type has a CURSOR_TYPES entry are read; if a getter call fails with
     * Reflect.InvocationException, the error is logged, that field keeps its value and the loop
     * carries on with the rest.
     */
    public static void populate(Object object, List<Field> fields, Cursor c) {
        for (Field field: fields) {
            Class<?> type = field.getType();
            if (SQLiteScheme.CURSOR_TYPES.containsKey(type)) {
                // Android's getColumnIndex returns -1 when the cursor has no column with this
                // name.
                int index = c.getColumnIndex(Utils.getColumnName(field, field.getAnnotation(SQLiteColumn.class)));
                try {
                    Object value = Reflect.invoke(c, SQLiteScheme.CURSOR_TYPES.get(type), index);
                    Reflect.setFieldValueSilently(object, field, value);
                } catch (Reflect.InvocationException e) {
                    Logger.error("%s", e);
                }
            }
        }
    }

    public String getName() {
        return mName;
    }

    public int getVersion() {
        return mVersion;
    }

    public SQLiteScheme addModel(Class<?> model) {
        mModels.add(model);
        SQLiteTable table = Utils.getTable(model);
        String tableName = table.value();
        String authority = Utils.getAuthorityName(model);
        mUriMatcher.addURI(authority, tableName, MATCH_BASE);
        mUriMatcher.addURI(authority, tableName + "/#", MATCH_ID);
        String[] fts = table.fts();
        if (fts.length > 0) {
            mUriMatcher.addURI(authority, getFtsTable(tableName) + "/*", MATCH_FTS);
            mFts.put(tableName, fts);
        }
        return this;
    }

    public UriMatcher getUriMatcher() {
        return mUriMatcher;
    }

    public SQLiteOpenHelper getHelper() {
        return mHelper;
    }

    public String getFtsTable(String table) {
        return table + FTS_SFX;
    }

    /**
     * Removes every "_fts3" in the name, so "notes_fts3" becomes "notes".
     */
    public String getTableByFts(String table) {
        return table.replace(FTS_SFX, "");
    }

    /**
     * Expects the plain table name, as used in addModel.
     */
    public String[] getFtsColumns(String table) {
        return mFts.containsKey(table) ? mFts.get(table) : NO_FTS;
    }

    /**
     * All statements run in one transaction; if any execSQL throws, endTransaction runs without
     * setTransactionSuccessful and everything created here is rolled back.
     */
    protected void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            for (Class<?> model: mModels) {
                String table = Utils.getTableName(model);
                createTable(db, table, Utils.getColumnDefinitions(model));
                if (Utils.hasFts(model)) {
                    // The side table holds only _id and s1, whatever columns fts lists; mFts keeps
                    // that list for callers.
                    createFtsTable(db, getFtsTable(table));
                }
                List<List<String>> indexes = Utils.getIndexList(model);
                if (!indexes.isEmpty()) {
                    createIndexes(db, table, indexes);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Both version numbers are ignored; only currently registered models are dropped, and onCreate
     * then runs in a separate transaction after this one has ended.
     */
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        try {
            for (Class<?> model: mModels) {
                String table = Utils.getTableName(model);
                dropTable(db, table);
                if (Utils.hasFts(model)) {
                    dropTable(db, getFtsTable(table));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        onCreate(db);
    }

    private void createTable(SQLiteDatabase db, String name, List<String> columns) {
        // A model with field title produces "CREATE TABLE notes(title TEXT , _id INTEGER PRIMARY
        // KEY ON CONFLICT REPLACE);".
        db.execSQL("CREATE TABLE " + name + "(" + TextUtils.join(", ", columns) + ");");
    }

    private void createFtsTable(SQLiteDatabase db, String name) {
        db.execSQL("CREATE VIRTUAL TABLE " + name +
                " USING fts3(" + BaseColumns._ID + " INTEGER, " + FTS_COLUMN + " TEXT);");
    }

    /**
     * Index names follow list position, such as notes_idx0 and notes_idx1, and IF NOT EXISTS skips
     * a name that already exists.
     */
    private void createIndexes(SQLiteDatabase db, String name, List<List<String>> indexes) {
        for (int i = 0; i < indexes.size(); i++) {
            db.execSQL("CREATE INDEX IF NOT EXISTS " + name + INDEX_SFX + i + " ON " + name +
                    "(" + TextUtils.join(",", indexes.get(i)) + ")"
            );
        }
    }

    private void dropTable(SQLiteDatabase db, String name) {
        db.execSQL("DROP TABLE IF EXISTS " + name + ";");
    }

    /**
     * Forwards the open helper's create and upgrade callbacks to the owning scheme; the null
     * factory selects the default cursor factory.
     */
    private static class SQLiteHelperImpl extends SQLiteOpenHelper {

        private final SQLiteScheme mScheme;

        public SQLiteHelperImpl(Context context, SQLiteScheme scheme) {
            super(context, scheme.getName(), null /* factory */, scheme.getVersion());
            mScheme = scheme;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            mScheme.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            mScheme.onUpgrade(db, oldVersion, newVersion);
        }
    }

    private static final class Utils {

        static SQLiteAuthority getAuthority(Class<?> model) {
            SQLiteAuthority authority = model.getAnnotation(SQLiteAuthority.class);
            if (authority == null) {
                throw new SQLiteException(model.getSimpleName() + " not annotated with @" + SQLiteAuthority.class.getSimpleName());
            }
            return authority;
        }

        static String getAuthorityName(Class<?> model) {
            return getAuthority(model).value();
        }

        static SQLiteTable getTable(Class<?> model) {
            SQLiteTable table = model.getAnnotation(SQLiteTable.class);
            if (table == null) {
                throw new SQLiteException(model.getSimpleName() + " not annotated with @" + SQLiteTable.class.getSimpleName());
            }
            return table;
        }

        static String getTableName(Class<?> model) {
            return getTable(model).value();
        }

        static boolean hasFts(Class<?> model) {
            return getTable(model).fts().length > 0;
        }

        static List<List<String>> getIndexList(Class<?> model) {
            List<List<String>> indexList = new ArrayList<>();
            SQLiteIndex index = model.getAnnotation(SQLiteIndex.class);
            if (index != null) {
                indexList.add(Arrays.asList(index.on()));
            }
            SQLiteIndexArray indexArray = model.getAnnotation(SQLiteIndexArray.class);
            if (indexArray != null) {
                for (SQLiteIndex idx: indexArray.value()) {
                    indexList.add(Arrays.asList(idx.on()));
                }
            }
            return indexList;
        }

        static List<String> getColumnDefinitions(Class<?> model) {
            List<String> columns = getColumnDefinitionsFromFields(model);
            SQLiteColumns sqliteColumns = model.getAnnotation(SQLiteColumns.class);
            if (sqliteColumns != null) {
                for (SQLiteColumn column: sqliteColumns.value()) {
                    columns.add(column.value() + " " + getColumnType(column.type()) + " " + getColumnConstraint(column));
                }
            }
            return columns;
        }

        /**
         * A field mapped to _id must have an INTEGER type and becomes the primary key, its
         * unique() value choosing the conflict clause, so unique() 0 yields ON CONFLICT ABORT.
         */
        static List<String> getColumnDefinitionsFromFields(Class<?> model) {
            List<Field> fields = Reflect.getAnnotatedFields(model, SQLiteColumn.class);
            List<String> columns = new ArrayList<>(fields.size());
            boolean hasId = false;
            for (Field field: fields) {
                SQLiteColumn column = field.getAnnotation(SQLiteColumn.class);
                String columnName = getColumnName(field, column);
                if (columnName.equals(BaseColumns._ID)) {
                    if (!COLUMN_TYPE_INTEGER.equals(getColumnType(field))) {
                        throw new SQLiteException(BaseColumns._ID + " must be " + COLUMN_TYPE_INTEGER);
                    }
                    columns.add(columnName + " " + getPkColumnDefinition(column));
                    hasId = true;
                } else {
                    columns.add(columnName + " " + getColumnType(field) + " " + getColumnConstraint(column));
                }
            }
            if (!hasId) {
                // Without such a field, an _id INTEGER PRIMARY KEY ON CONFLICT REPLACE column is
                // appended, so inserting a row with an existing _id replaces that row.
                columns.add(BaseColumns._ID + " " + getPkColumnDefinition());
            }
            return columns;
        }

        /**
         * An empty annotation value falls back to the field's own name.
         */
        static String getColumnName(Field field, SQLiteColumn column) {
            String name = column.value();
            if (TextUtils.isEmpty(name)) {
                name = field.getName();
            }
            return name;
        }

        static String getColumnType(Field column) {
            return getColumnType(column.getType());
        }

        static String getColumnType(Class<?> type) {
            return COLUMN_TYPES.containsKey(type) ? COLUMN_TYPES.get(type) : COLUMN_TYPE_TEXT;
        }

        /**
         * A column with unique() set to CONFLICT_IGNORE and notNull true gives "UNIQUE ON CONFLICT
         * IGNORE NOT NULL"; with neither set the result is empty and leaves a trailing space in
         * the definition.
         */
        static String getColumnConstraint(SQLiteColumn column) {
            List<String> constraint = new ArrayList<>(2);
            // UNIQUE
            if (column.unique() > 0) {
                constraint.add("UNIQUE " + getConflictClause(column.unique()));
            }
            // NOT NULL
            if (column.notNull()) {
                constraint.add("NOT NULL");
            }
            return constraint.isEmpty() ? "" : TextUtils.join(" ", constraint);
        }

        static String getPkColumnDefinition() {
            return COLUMN_TYPE_INTEGER + " " + COLUMN_PK + " " + getConflictClause(SQLiteDatabase.CONFLICT_REPLACE);
        }

        static String getPkColumnDefinition(SQLiteColumn column) {
            return COLUMN_TYPE_INTEGER + " " + COLUMN_PK + " " + getConflictClause(column.unique());
        }

        /**
         * Values without a case, including CONFLICT_ABORT and CONFLICT_NONE (0), take the default
         * ABORT clause.
         */
        static String getConflictClause(int clause) {
            String s;
            switch (clause) {
                case SQLiteDatabase.CONFLICT_ROLLBACK:
                    s = "ON CONFLICT ROLLBACK";
                    break;
                case SQLiteDatabase.CONFLICT_FAIL:
                    s = "ON CONFLICT FAIL";
                    break;
                case SQLiteDatabase.CONFLICT_IGNORE:
                    s = "ON CONFLICT IGNORE";
                    break;
                case SQLiteDatabase.CONFLICT_REPLACE:
                    s = "ON CONFLICT REPLACE";
                    break;
                default:
                    s = "ON CONFLICT ABORT";
            }
            return s;
        }

    }

}
