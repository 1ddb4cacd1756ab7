/*
 * Posts a reply message to an existing support ticket, with the ids of already uploaded files, and
 * returns the server reply as a string result.
 */
package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;

public class ReplyTicketLoader extends StringApiLoader {
    private final long mTicketId;
    private final String mMessage;
    private final String[] mFileIds;

    public ReplyTicketLoader(Context context, long ticketId, String message, String[] fileIds) {
        super(context);
        mTicketId = ticketId;
        mMessage = message;
        // The ids are copied, so the caller can reuse its array. A null fileIds throws at .length.
        mFileIds = new String[fileIds.length];
        System.arraycopy(fileIds, 0, mFileIds, 0, fileIds.length);
    }

    @Override
    protected AsyncRequest makeRequest() {
        final StringBuilder sb = new StringBuilder();
        // Each id gets a trailing ";": {"12"} becomes "12;", and no ids give an empty "files"
        // value.
        for (String fileId : mFileIds) {
            sb.append(fileId);
            sb.append(";");
        }
        return newApiRequest(R.string.api_method_server_support_reply).setBody(newSignedBody()
                .addEntry("ticket_id", String.valueOf(mTicketId))
                .addEntry("message", mMessage)
                .addEntry("files", sb.toString())
        );
    }
}
