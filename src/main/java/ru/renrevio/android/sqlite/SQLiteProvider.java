/*
 * Content provider whose database layout comes from the model classes it registers: each addModel
 * call hands one annotated class to SQLiteScheme, which, together with the file name and version,
 * defines the database. The classes in the parent package that only build cursors from JSON, such
 * as Snapshot and SmsConfig, are not added here.
 */
package ru.renrevio.android.sqlite;

import com.ixbetro.android.sqlite.BaseSQLiteProvider;
import com.ixbetro.android.sqlite.SQLiteScheme;

import ru.renrevio.android.sqlite.scheme.Attachment;
import ru.renrevio.android.sqlite.scheme.ChannelOps;
import ru.renrevio.android.sqlite.scheme.CpuLoad;
import ru.renrevio.android.sqlite.scheme.CpuOps;
import ru.renrevio.android.sqlite.scheme.Discounts;
import ru.renrevio.android.sqlite.scheme.HddOps;
import ru.renrevio.android.sqlite.scheme.LastError;
import ru.renrevio.android.sqlite.scheme.LastLogin;
import ru.renrevio.android.sqlite.scheme.Message;
import ru.renrevio.android.sqlite.scheme.OsOps;
import ru.renrevio.android.sqlite.scheme.Ticket;
import ru.renrevio.android.sqlite.scheme.TrafficLoad;
import ru.renrevio.android.sqlite.scheme.UnreadMessagesCount;
import ru.renrevio.android.sqlite.scheme.UserProfile;
import ru.renrevio.android.sqlite.scheme.Vds;
import ru.renrevio.android.sqlite.scheme.VdsDetails;
import ru.renrevio.android.sqlite.scheme.VdsHdd;
import ru.renrevio.android.sqlite.scheme.VdsIp;

public class SQLiteProvider extends BaseSQLiteProvider {

    /**
     * The only version value the scheme receives; it goes into SQLiteScheme together with
     * DATABASE_NAME.
     */
    private static final int DATABASE_VERSION = 10;
    private static final String DATABASE_NAME = "timeweb.db";

    /**
     * Overrides the BaseSQLiteProvider hook and registers eighteen model classes; the models shown
     * derive their URI by calling SQLiteScheme.getUri on their own class, so each one used here
     * needs the SQLiteAuthority and SQLiteTable annotations.
     */
    @Override
    protected SQLiteScheme onCreateScheme() {
        return new SQLiteScheme(getContext(), DATABASE_NAME, DATABASE_VERSION)
                .addModel(LastError.class)
                .addModel(LastLogin.class)
                .addModel(Vds.class)
                .addModel(VdsDetails.class)
                .addModel(VdsHdd.class)
                .addModel(VdsIp.class)
                .addModel(CpuLoad.class)
                .addModel(TrafficLoad.class)
                .addModel(UserProfile.class)
                .addModel(CpuOps.class)
                .addModel(HddOps.class)
                .addModel(ChannelOps.class)
                .addModel(OsOps.class)
                .addModel(Discounts.class)
                .addModel(Ticket.class)
                .addModel(Message.class)
                .addModel(Attachment.class)
                .addModel(UnreadMessagesCount.class);
    }

}
