/*
 * Loads support tickets in one of two modes. With no id, it fetches all tickets and replaces the
 * stored ticket tables with the response. With a ticket id, it queries that ticket's URI, delivers
 * the cached cursor before the request, and on success only marks the ticket as read. The mode is
 * decided everywhere by mTicketId > 0.
 */
package ru.renrevio.android.loader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.ixbetro.android.http.body.UrlEncodedBody;
import com.ixbetro.android.http.request.AsyncRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.Ticket;

public class TicketListLoader extends ApiLoader {
    private final long mTicketId;

    public TicketListLoader(Context context) {
        super(context, Ticket.URI, null, null, null, null);
        // -1 marks list mode for the mTicketId > 0 checks below.
        mTicketId = -1;
    }

    /**
     * A ticketId of 0 or less takes the list-mode branches, while the query URI still carries that
     * id.
     */
    public TicketListLoader(Context context, long ticketId) {
        super(context, ContentUris.withAppendedId(Ticket.URI, ticketId), null, null, null, null);
        mTicketId = ticketId;
    }

    @Override
    protected boolean deliverCursorBeforeRequest() {
        // In single-ticket mode the stored ticket is shown before the network reply. Otherwise the
        // base class decides.
        return mTicketId > 0 || super.deliverCursorBeforeRequest();
    }

    @Override
    protected AsyncRequest makeRequest() {
        final UrlEncodedBody body = newSignedBody();
        if (mTicketId > 0) {
            body.addEntry("ticket_id", String.valueOf(mTicketId));
        }
        return newApiRequest(R.string.api_method_server_support_tickets).setBody(body);
    }

    @Override
    protected void onApiCallSuccess(String type, JSONArray data) throws JSONException {
        final ContentResolver db = getContext().getContentResolver();
        if (mTicketId <= 0) {
            // parseJson groups rows by target URI. For each URI, all existing rows are deleted
            // before the new ones are bulk-inserted, so each table ends up holding exactly the
            // rows from this response.
            final Map<Uri, List<ContentValues>> bulkValues = Ticket.parseJson(data);
            for (Map.Entry<Uri, List<ContentValues>> entry : bulkValues.entrySet()) {
                db.delete(entry.getKey(), null, null);
                ContentValues[] values = new ContentValues[entry.getValue().size()];
                entry.getValue().toArray(values);
                db.bulkInsert(entry.getKey(), values);
            }
        } else {
            // In single-ticket mode the response array is not stored; the only change is setting
            // unread to 0 on that ticket's row.
            final ContentValues values = new ContentValues();
            values.put("unread", 0);

            db.update(ContentUris.withAppendedId(Ticket.URI, mTicketId), values, null, null);
        }
    }
}
