/*
 * Creates a new support ticket from a topic, a message and the ids of files already uploaded, and
 * returns the server reply as a string result.
 */
package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;

public class NewTicketLoader extends StringApiLoader {
    private final String mTopic;
    private final String mMessage;
    private final String[] mFileIds;

    public NewTicketLoader(Context context, String topic, String message, String[] fileIds) {
        super(context);
        mTopic = topic;
        mMessage = message;
        // The ids are copied into a new array, so later changes to the caller's array do not
        // affect the request. A null fileIds throws at .length.
        mFileIds = new String[fileIds.length];
        System.arraycopy(fileIds, 0, mFileIds, 0, fileIds.length);
    }

    @Override
    protected AsyncRequest makeRequest() {
        final StringBuilder sb = new StringBuilder();
        // Each id is followed by ";": {"5", "9"} becomes "5;9;", and an empty array sends an empty
        // "files" value.
        for (String fileId : mFileIds) {
            sb.append(fileId);
            sb.append(";");
        }
        return newApiRequest(R.string.api_method_server_support_new).setBody(newSignedBody()
                .addEntry("topic", mTopic)
                .addEntry("message", mMessage)
                .addEntry("files", sb.toString())
        );
    }
}
