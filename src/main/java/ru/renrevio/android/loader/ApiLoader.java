/*
 * Base for loaders that call the HTTP API and report failures through the content provider.
 * Subclasses build their request in makeRequest from newApiRequest and newSignedBody.
 * onAsyncSuccess reads the JSON reply: code 0 passes "data" to one of three onApiCallSuccess
 * overloads chosen by its type, and other codes, JSON errors and IO errors become an ErrorCursor
 * written to the LastError table with _id 1. The session id comes from the first LastLogin row,
 * and logout deletes the stored tables and clears the default preferences.
 */
package ru.renrevio.android.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.ixbetro.android.cursor.ErrorCursor;
import com.ixbetro.android.http.HttpStack;
import com.ixbetro.android.http.body.UrlEncodedBody;
import com.ixbetro.android.http.request.AsyncRequest;
import com.ixbetro.android.io.IOUtils;
import com.ixbetro.android.loader.HttpCursorLoader;
import com.ixbetro.android.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.ChannelOps;
import ru.renrevio.android.sqlite.scheme.CpuLoad;
import ru.renrevio.android.sqlite.scheme.CpuOps;
import ru.renrevio.android.sqlite.scheme.HddOps;
import ru.renrevio.android.sqlite.scheme.LastError;
import ru.renrevio.android.sqlite.scheme.LastLogin;
import ru.renrevio.android.sqlite.scheme.OsOps;
import ru.renrevio.android.sqlite.scheme.TrafficLoad;
import ru.renrevio.android.sqlite.scheme.UserProfile;
import ru.renrevio.android.sqlite.scheme.Vds;
import ru.renrevio.android.sqlite.scheme.VdsDetails;
import ru.renrevio.android.sqlite.scheme.VdsHdd;
import ru.renrevio.android.sqlite.scheme.VdsIp;

/**
 * Базовый загрузчик для взаимодействия HTTP API.
 *
 */
public abstract class ApiLoader extends HttpCursorLoader {

    /**
     * Messages indexed by the API's numeric error code; read once per loader in either
     * constructor.
     */
    private final String[] mErrorCodes;

    public ApiLoader(Context context) {
        super(context);
        mErrorCodes = context.getResources().getStringArray(R.array.error_codes);
    }

    protected ApiLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        mErrorCodes = context.getResources().getStringArray(R.array.error_codes);
    }

    /**
     * Создать новый запрос с указанием URL метода API.
     *
     * @param method идентификатор строкового ресурса - метода API.
     * @return новый запрос.
     */
    protected AsyncRequest newApiRequest(int method) {
        // The URL is the api_url string followed by the method's string, for example a base ending
        // in "/" followed by the method path.
        return HttpStack.post(getContext().getString(R.string.api_url) + getContext().getString(method));
    }

    /**
     * Создать новое тело запроса с текущим идентификатором сессии.
     *
     * @return тело запроса x-www-form-urlencoded
     * @see UrlEncodedBody
     */
    protected UrlEncodedBody newSignedBody() {
        // Every signed body starts with "sid"; it is "" when no login row exists, see getSid.
        return new UrlEncodedBody().addEntry("sid", getSid());
    }

    @Override
    protected boolean deliverCursorBeforeRequest() {
        return false;
    }

    @Override
    protected void onAsyncSuccess(int code, Map<String, List<String>> headers, InputStream body) {
        try {
            JSONObject json = new JSONObject(IOUtils.toString(body));
            // From here on, code holds the "code" field of the JSON body, not the HTTP status
            // passed in.
            code = json.getInt("code");
            if (code == 0) {
                String type = json.getString("type");
                Object data = json.get("data");
                // Example: {"code":0,"type":"t","data":[1,2]} goes to the JSONArray overload, and
                // "data":"ok" or a number goes to the String overload as text; a JSON null arrives
                // as "null".
                if (data instanceof JSONObject) {
                    onApiCallSuccess(type, (JSONObject) data);
                } else if (data instanceof JSONArray) {
                    onApiCallSuccess(type, (JSONArray) data);
                } else {
                    onApiCallSuccess(type, String.valueOf(data));
                }
            } else if (code > 0 && code < mErrorCodes.length) {
                onAsyncError(new ErrorCursor(ErrorCursor.Type.UNKNOWN, mErrorCodes[code]));
            } else {
                onAsyncError(new ErrorCursor(ErrorCursor.Type.UNKNOWN, String.valueOf(json.get("data"))));
            }
        } catch (JSONException e) {
            Logger.error("%s", e);
            onAsyncError(new ErrorCursor(ErrorCursor.Type.DATA, e.getMessage()));
        } catch (IOException e) {
            Logger.error("%s", e);
            onAsyncError(new ErrorCursor(ErrorCursor.Type.IO, e.getMessage()));
        }
    }

    @Override
    protected void onAsyncError(ErrorCursor errorCursor) {
        // Every error is written with _id 1.
        ContentValues values = errorCursor.toContentValues();
        values.put("_id", 1);
        getContext().getContentResolver().insert(LastError.URI, values);
    }

    /**
     * Обработка результата вызова метода API.
     *
     * @param type имя метода.
     * @param json данные.
     *
     * @throws JSONException при возникновении ошибки парсинга данных.
     */
    protected void onApiCallSuccess(String type, JSONObject json) throws JSONException {
        // do nothing
    }

    /**
     * Обработка результата вызова метода API.
     *
     * @param type имя метода.
     * @param json данные.
     *
     * @throws JSONException при возникновении ошибки парсинга данных.
     */
    protected void onApiCallSuccess(String type, JSONArray json) throws JSONException {
        // do nothing
    }

    /**
     * Обработка результата вызова метода API.
     *
     * @param type имя метода.
     * @param json данные.
     *
     * @throws JSONException при возникновении ошибки парсинга данных.
     */
    protected void onApiCallSuccess(String type, String json) throws JSONException {
        // do nothing
    }

    /**
     * @return идентификатор сессии текущего пользователя.
     */
    protected String getSid() {
        // Only the first row of LastLogin.URI_1 is read; with no row the empty string is returned.
        Cursor cursor = getContext().getContentResolver().query(LastLogin.URI_1, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return LastLogin.getSid(cursor);
            }
            return "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Выйти из приложения, сброс сохраненных данных.
     */
    protected void logout() {
        // Clears the session row first, then the user and server tables, then every default
        // preference, committed synchronously.
        getContext().getContentResolver().delete(LastLogin.URI, null, null);
        getContext().getContentResolver().delete(UserProfile.URI, null, null);
        getContext().getContentResolver().delete(Vds.URI, null, null);
        getContext().getContentResolver().delete(VdsDetails.URI, null, null);
        getContext().getContentResolver().delete(VdsHdd.URI, null, null);
        getContext().getContentResolver().delete(VdsIp.URI, null, null);
        getContext().getContentResolver().delete(CpuLoad.URI, null, null);
        getContext().getContentResolver().delete(TrafficLoad.URI, null, null);
        getContext().getContentResolver().delete(CpuOps.URI, null, null);
        getContext().getContentResolver().delete(HddOps.URI, null, null);
        getContext().getContentResolver().delete(ChannelOps.URI, null, null);
        getContext().getContentResolver().delete(OsOps.URI, null, null);
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().clear().commit();
    }

}
