package ru.renrevio.android.loader;

import android.content.Context;
import android.database.Cursor;

import org.json.JSONException;

import ru.renrevio.android.sqlite.Response;

/**
 * Base for loaders whose result is the raw API reply. onApiCallSuccess wraps the response type and
 * data in a Response cursor, and onAsyncLoad returns it.
 */
public abstract class StringApiLoader extends ApiLoader {
    private Cursor mCursor;

    public StringApiLoader(Context context) {
        super(context);
    }

    @Override
    protected Cursor onAsyncLoad() {
        // Before any successful reply, an empty Response with "" type and "" data is delivered.
        return mCursor == null ? new Response("", "") : mCursor;
    }

    @Override
    protected void onApiCallSuccess(String type, String data) throws JSONException {
        mCursor = new Response(type, data);
    }
}
