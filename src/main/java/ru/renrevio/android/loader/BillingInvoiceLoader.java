/*
 * Requests a credit-card invoice from form fields and exposes the parsed invoice as the loader's
 * cursor. makeRequest copies every form key into the signed body; a successful JSON object reply
 * is parsed into mCursor, and onAsyncLoad returns an empty invoice cursor until then.
 */
package ru.renrevio.android.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.ixbetro.android.http.body.UrlEncodedBody;
import com.ixbetro.android.http.request.AsyncRequest;

import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.BillingInvoice;
import ru.renrevio.android.sqlite.scheme.LastLogin;

public class BillingInvoiceLoader extends ApiLoader {

    /**
     * Keys expected in the form Bundle; their names are sent to the API unchanged.
     */
    public static final String SERVER_ID = "server_id";
    public static final String FIRST_NAME = "firstname";
    public static final String LAST_NAME = "lastname";
    public static final String MAIL = "mail";
    public static final String AMOUNT = "amount";

    private final Bundle mForm;
    /**
     * Null until onApiCallSuccess runs.
     */
    private Cursor mCursor;

    public BillingInvoiceLoader(Context context, Bundle form) {
        super(context, LastLogin.URI_1, null, null, null, null);
        mForm = form;
    }

    @Override
    protected AsyncRequest makeRequest() {
        UrlEncodedBody body = newSignedBody();
        // Bundle.getString returns null for values that are not Strings, so form values should be
        // stored as text, e.g. amount "100" rather than 100.
        for (String key : mForm.keySet()) {
            body.addEntry(key, mForm.getString(key));
        }
        return newApiRequest(R.string.api_method_server_billing_invoice_credit_card).setBody(body);
    }

    @Override
    protected Cursor onAsyncLoad() {
        return mCursor == null ? BillingInvoice.emptyCursor() : mCursor;
    }

    @Override
    protected void onApiCallSuccess(String type, JSONObject json) throws JSONException {
        mCursor = BillingInvoice.parseJson(json);
    }

}
