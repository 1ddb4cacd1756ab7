/*
 * Stores a user profile in user_profile and reads its name and avatar back from a Cursor.
 * parseJson fills only the name and type columns. The avatar column therefore receives no value
 * from parsed JSON.
 */
package ru.renrevio.android.sqlite.scheme;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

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

@SQLiteTable(UserProfile.TABLE)
@SQLiteColumns({
		@SQLiteColumn(UserProfile.Columns.NAME),
		@SQLiteColumn(UserProfile.Columns.TYPE),
		@SQLiteColumn(UserProfile.Columns.AVATAR)
})
@SQLiteAuthority("ru.renrevio.android")
public final class UserProfile {

	public static final String TABLE = "user_profile";
	public static final Uri URI = SQLiteScheme.getUri(UserProfile.class);
	// Addresses row id 1 of the table directly, so reads through it return at most that row.
	public static final Uri URI_1 = ContentUris.withAppendedId(URI, 1);

	private static final Map<String, String> JSON_PROJECTION = new HashMap<>(2);

	static {
		// Both mapped columns use JSON keys of the same spelling. Avatar is not mapped, so rows
		// built here carry no avatar value.
		JSON_PROJECTION.put(Columns.NAME, Columns.NAME);
		JSON_PROJECTION.put(Columns.TYPE, Columns.TYPE);
	}

	private UserProfile() {
	}

	public static ContentValues parseJson(final JSONObject jsonObject) throws JSONException {
		return Json.parseJson(jsonObject, JSON_PROJECTION);
	}

	public static String getName(final Cursor c) {
		return c.getString(c.getColumnIndex(Columns.NAME));
	}

	public static String getAvatar(final Cursor c) {
		return c.getString(c.getColumnIndex(Columns.AVATAR));
	}

	public enum Type {
		PERSON,
		ORG
	}

	public interface Columns extends BaseColumns {

		String NAME = "name";
		String TYPE = "type";
		String AVATAR = "avatar";
	}
}
