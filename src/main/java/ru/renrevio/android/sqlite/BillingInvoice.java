/*
 * Turns one invoice JSON object into a cursor whose column names differ from the JSON keys, using
 * a single mapping for both the parsed cursor and the empty one.
 */
package ru.renrevio.android.sqlite;

import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.utils.Json;

public final class BillingInvoice {

    private BillingInvoice() {}

    public interface Columns extends BaseColumns {

        String COMMENT    = "comment";
        String SHOP_IDP   = "shop_idp";
        String SIGNATURE  = "signature";
        String SUBTOTAL_P = "subtotal_p";
    }

    /**
     * Keys are cursor columns and values are JSON keys; for example, the JSON "Order_IDP" field
     * lands in the _id column.
     */
    public static final Map<String, String> JSON_PROJECTION = new HashMap<>(4);
    static {
        JSON_PROJECTION.put(Columns._ID,        "Order_IDP");
        JSON_PROJECTION.put(Columns.COMMENT,    "Comment");
        JSON_PROJECTION.put(Columns.SHOP_IDP,   "Shop_IDP");
        JSON_PROJECTION.put(Columns.SIGNATURE,  "Signature");
        JSON_PROJECTION.put(Columns.SUBTOTAL_P, "Subtotal_P");
    }

    public static Cursor parseJson(JSONObject json) throws JSONException {
        return Json.parseToCursor(json, JSON_PROJECTION);
    }

    /**
     * Built from the same mapping as parseJson, so callers see identical columns whether or not
     * data arrived.
     */
    public static Cursor emptyCursor() {
        return Json.emptyCursor(JSON_PROJECTION);
    }
}
