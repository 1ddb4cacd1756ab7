package com.ixbetro.android.sqlite;

import android.content.ContentResolver;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.renrevio.android.sqlite.scheme.LastLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SQLiteProviderTest {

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

    public static class ServerLogin extends Login {
        @SQLiteColumn("server_id")
        private Long mServerId;
    }

    @Test
    public void tablesFromSchemeHoldWhatIsInsertedThroughReflect() throws Exception {
        ServerLogin row = new ServerLogin();
        ((Login) row).mId = 1;
        ((Login) row).mLogin = "user1";
        ((Login) row).mSid = "s1";
        row.mVdsCount = 2;
        row.mServerId = 101L;

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(LastLogin.URI, SQLiteScheme.toContentValues(row));

        Cursor cursor = resolver.query(LastLogin.URI_1, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("s1", LastLogin.getSid(cursor));
        ServerLogin read = SQLiteScheme.instantiate(ServerLogin.class, cursor);
        cursor.close();
        assertEquals("user1", ((Login) read).mLogin);
        assertEquals(2, read.mVdsCount);
        assertEquals(Long.valueOf(101), read.mServerId);
    }
}
