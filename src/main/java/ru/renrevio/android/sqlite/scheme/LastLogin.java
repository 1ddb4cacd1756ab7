/*
 * Stores a login session in last_login and builds request bodies signed with its sid. parseJson
 * maps a login JSON object to a row. newSignedBody then reads row 1 back through the
 * ContentResolver and copies that row's sid into a UrlEncodedBody. A row must already exist under
 * id 1 before a body carries any sid.
 */
package ru.renrevio.android.sqlite.scheme;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.ixbetro.android.http.body.UrlEncodedBody;
import com.ixbetro.android.sqlite.SQLiteAuthority;
import com.ixbetro.android.sqlite.SQLiteColumn;
import com.ixbetro.android.sqlite.SQLiteColumns;
import com.ixbetro.android.sqlite.SQLiteScheme;
import com.ixbetro.android.sqlite.SQLiteTable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.utils.Json;

@SQLiteTable(LastLogin.TABLE)
@SQLiteColumns({
		// The sid column is declared unique, with SQLiteDatabase.CONFLICT_REPLACE given as its
		// conflict rule.
		@SQLiteColumn(LastLogin.Columns.LOGIN),
		@SQLiteColumn(value = LastLogin.Columns.SID, unique = SQLiteDatabase.CONFLICT_REPLACE),
		@SQLiteColumn(LastLogin.Columns.VDS_COUNT),
		@SQLiteColumn("server_id")
})
@SQLiteAuthority("ru.renrevio.android")
public final class LastLogin {

	public static final Uri URI = SQLiteScheme.getUri(LastLogin.class);

	public static final String BUSY = "busy";
	public static final Uri URI_1 = ContentUris.withAppendedId(URI, 1);

	public static final String TABLE = "last_login";

	// server_id is filled from the JSON object itself. The other tables take it as a method
	// parameter instead.
	private static final Map<String, String> JSON_PROJECTION = new HashMap<>(2);

	static {
		JSON_PROJECTION.put(Columns.LOGIN, "login");
		JSON_PROJECTION.put(Columns.SID, "sid");
		JSON_PROJECTION.put(Columns.VDS_COUNT, "count_vds");
		JSON_PROJECTION.put("server_id", "server_id");
	}

	private LastLogin() {
	}

	public static ContentValues parseJson(final JSONObject jsonObject) throws JSONException {
		return Json.parseJson(jsonObject, JSON_PROJECTION);
	}

	public static String getSid(final Cursor c) {
		return c.getString(c.getColumnIndex(Columns.SID));
	}

	public static String getLogin(final Cursor c) {
		return c.getString(c.getColumnIndex(Columns.LOGIN));
	}

	public static long getVdsId(final Cursor c) {
		return c.getLong(c.getColumnIndex("server_id"));
	}

	public static int getVdsCount(final Cursor c) {
		return c.getInt(c.getColumnIndex(Columns.VDS_COUNT));
	}

	// If row 1 is absent, the body is returned with no entries. The cursor is closed in finally,
	// so it is released even when reading the sid throws.
	public static UrlEncodedBody newSignedBody(final Context context) {
		final UrlEncodedBody body = new UrlEncodedBody();
		final Cursor cursor = context.getContentResolver().query(URI_1, null, null, null, null);
		//noinspection ConstantConditions
		try {
			if (cursor.moveToFirst()) {
				body.addEntry("sid", getSid(cursor));
			}
		} finally {
			cursor.close();
		}
		return body;
	}

	public interface Columns extends BaseColumns {

		String SID = "sid";
		String LOGIN = "login";
		String VDS_COUNT = "count_vds";
	}
}
