/*
 * Converts a message's attachment list from JSON into rows for a table indexed on message_id.
 * Every row gets the message id the caller passes in, so all attachments of one message can be
 * queried together. The uid column carries a unique setting in the annotations.
 */
package ru.renrevio.android.sqlite.scheme;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.ixbetro.android.sqlite.SQLiteAuthority;
import com.ixbetro.android.sqlite.SQLiteColumn;
import com.ixbetro.android.sqlite.SQLiteColumns;
import com.ixbetro.android.sqlite.SQLiteIndex;
import com.ixbetro.android.sqlite.SQLiteScheme;
import com.ixbetro.android.sqlite.SQLiteTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import ru.renrevio.android.utils.Json;

@SQLiteAuthority("ru.renrevio.android")
@SQLiteTable(Attachment.TABLE)
@SQLiteIndex(on = Attachment.Columns.MESSAGE_ID)
@SQLiteColumns({
        @SQLiteColumn(value = Attachment.Columns.UID, unique = 5),
        @SQLiteColumn(Attachment.Columns.FILENAME),
        @SQLiteColumn(Attachment.Columns.SIZE),
        @SQLiteColumn(Attachment.Columns.MESSAGE_ID)
})
public final class Attachment {
    private Attachment() {}

    public static final String TABLE = "attachments";
    public static final Uri URI = SQLiteScheme.getUri(Attachment.class);

    public interface Columns extends BaseColumns{

        String UID = "uid";
        String FILENAME = "filename";
        String SIZE = "size";
        String MESSAGE_ID = "message_id";
    }

    // The JSON "id" goes to uid, and no entry targets _id, so _id is not filled from the JSON.
    private static final Map<String, String> JSON_PROJECTION = new HashMap<>(3);
    static {
        JSON_PROJECTION.put(Columns.UID,            "id");
        JSON_PROJECTION.put(Columns.FILENAME,       "filename");
        JSON_PROJECTION.put(Columns.SIZE,           "size");
    }

    // Returns rows in array order; an empty array gives an empty list, and any element that is not
    // an object throws JSONException, so no partial list is returned.
    public static List<ContentValues> parseJson(JSONArray array, int messageId) throws JSONException {
        int size = array.length();
        List<ContentValues> values = new ArrayList<>(size);
        ContentValues item;
        for (int i = 0; i < size; i++) {
            item = Json.parseJson(array.getJSONObject(i), JSON_PROJECTION);
            // The mapping has no message_id entry, so the link to the message comes only from the
            // caller's messageId.
            item.put(Columns.MESSAGE_ID, messageId);
            values.add(item);
        }
        return values;
    }

    public static String getUid(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Columns.UID));
    }
}
