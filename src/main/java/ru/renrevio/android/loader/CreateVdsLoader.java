/*
 * Sends the options of a new server configuration to the save-configuration method. Each Bundle
 * value of any type is turned into text with String.valueOf; null values and empty text are left
 * out, so {"ram": 1024, "name": ""} sends only sid and ram=1024.
 */
package ru.renrevio.android.loader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixbetro.android.http.body.UrlEncodedBody;
import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;

/**
 * Загрузчик {@link android.content.Loader} для создания параметров новой услуги 'VDS Linux' для
 * текущего пользователя.
 *
 */
public class CreateVdsLoader extends StringApiLoader {

    private final Bundle mOps;

    public CreateVdsLoader(Context context, Bundle ops) {
        super(context);
        mOps = ops;
    }

    @Override
    protected AsyncRequest makeRequest() {
        UrlEncodedBody body = newSignedBody();
        for (String key : mOps.keySet()) {
            Object value = mOps.get(key);
            if (value != null) {
                String stringValue = String.valueOf(value);
                if (!TextUtils.isEmpty(stringValue)) {
                    body.addEntry(key, stringValue);
                }
            }
        }
        return newApiRequest(R.string.api_method_server_save_configuration).setBody(body);
    }

}
