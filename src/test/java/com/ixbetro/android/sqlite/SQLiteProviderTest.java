/*
 * Tests the reflection-based SQLite layer. Annotated fields map to columns, toContentValues writes
 * objects and instantiate reads them back from a cursor. A provider built from SQLiteScheme serves
 * the rows through ContentResolver URIs. Note exercises a table with its own authority and a
 * full-text index on title, and is stored through NotesProvider. Login and ServerLogin check that
 * columns declared on a superclass are written and read along with the subclass's own.
 */
package com.ixbetro.android.sqlite;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.renrevio.android.sqlite.scheme.LastLogin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SQLiteProviderTest {

    /**
     * Private and protected fields are both mapped, so the reflection must reach fields whatever
     * their access.
     */
    public static class Login {
        @SQLiteColumn("_id")
        private long mId;
        @SQLiteColumn("login")
        private String mLogin;
        @SQLiteColumn("sid")
        private String mSid;
        @SQLiteColumn("count_vds")
        protected int mVdsCount;
    }

    /**
     * Adds server_id to the columns inherited from Login. The boxed Long lets the column hold
     * null.
     */
    public static class ServerLogin extends Login {
        @SQLiteColumn("server_id")
        private Long mServerId;
    }

    /**
     * The provider is registered under this authority. Only title takes part in full-text search.
     */
    @SQLiteAuthority("com.ixbetro.android.notes")
    @SQLiteTable(value = "notes", fts = {"title"})
    public static class Note {
        @SQLiteColumn("title")
        private String mTitle;
        // The test below reads this field back as "weekly" after an insert and query, so an empty
        // column value still stores it.
        @SQLiteColumn("")
        private String body;
        // A byte array is stored and read back whole. The test checks all three bytes.
        @SQLiteColumn("data")
        private byte[] mData;
    }

    public static class NotesProvider extends BaseSQLiteProvider {
        @Override
        protected SQLiteScheme onCreateScheme() {
            // A single-model scheme in notes.db at version 1.
            return new SQLiteScheme(getContext(), "notes.db", 1).addModel(Note.class);
        }
    }

    @Test
    public void notesAreSearchedStoredWholeAndKeptUnderTheirUriId() throws Exception {
        // Robolectric registers the provider for this authority, so the resolver calls below reach
        // it.
        Robolectric.setupContentProvider(NotesProvider.class, "com.ixbetro.android.notes");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri notes = SQLiteScheme.getUri(Note.class);
        Note backup = new Note();
        backup.mTitle = "Backup plan";
        backup.body = "weekly";
        backup.mData = new byte[]{1, 2, 3};
        Uri inserted = resolver.insert(notes, SQLiteScheme.toContentValues(backup));
        Note billing = new Note();
        billing.mTitle = "Billing";
        resolver.insert(notes, SQLiteScheme.toContentValues(billing));
        // The item MIME type is built from the authority and the table name.
        assertEquals("vnd.android.cursor.item/vnd.com.ixbetro.android.notes.notes", resolver.getType(inserted));

        // Rows inserted one at a time are found, and an OR in the selection stays within the search.
        Cursor found = resolver.query(SQLiteScheme.getFtsUri(Note.class, "backup"), null,
                "title=? OR title=?", new String[]{"Backup plan", "Billing"}, null);
        assertEquals(1, found.getCount());
        assertTrue(found.moveToFirst());
        // instantiate fills the fields from the cursor's current row, which is why moveToFirst
        // comes first.
        Note read = SQLiteScheme.instantiate(Note.class, found);
        found.close();
        assertEquals("weekly", read.body);
        assertArrayEquals(new byte[]{1, 2, 3}, read.mData);

        // A row written to a new item URI takes that URI's id.
        resolver.insert(ContentUris.withAppendedId(notes, 42), SQLiteScheme.toContentValues(billing));
        Cursor byId = resolver.query(ContentUris.withAppendedId(notes, 42), null, null, null, null);
        assertEquals(1, byId.getCount());
        byId.close();
    }

    @Test
    public void tablesFromSchemeHoldWhatIsInsertedThroughReflect() throws Exception {
        ServerLogin row = new ServerLogin();
        ((Login) row).mId = 1;
        ((Login) row).mLogin = "user1";
        ((Login) row).mSid = "s1";
        // mVdsCount is protected, so it is reachable without a cast.
        row.mVdsCount = 2;
        row.mServerId = 101L;

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(LastLogin.URI, SQLiteScheme.toContentValues(row));

        // Read back through another LastLogin URI. getSid and instantiate both read the same
        // current row.
        Cursor cursor = resolver.query(LastLogin.URI_1, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("s1", LastLogin.getSid(cursor));
        // Fields from Login and from ServerLogin are all filled from the one row.
        ServerLogin read = SQLiteScheme.instantiate(ServerLogin.class, cursor);
        cursor.close();
        assertEquals("user1", ((Login) read).mLogin);
        assertEquals(2, read.mVdsCount);
        assertEquals(Long.valueOf(101), read.mServerId);
    }
}
