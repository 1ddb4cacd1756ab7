/*
 * Confirms an SMS phone number by sending the server id, the phone and the received code in a
 * signed body. The server reply is returned as a string result.
 */
package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;

public class SmsConfirmPhoneLoader extends StringApiLoader {
    private final long mServerId;
    private final String mPhone;
    private final String mCode;

    public SmsConfirmPhoneLoader(Context context, long serverId, String phone, String code) {
        super(context);
        mServerId = serverId;
        mPhone = phone;
        mCode = code;
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_server_sms_confirm_phone).setBody(newSignedBody()
                .addEntry("server_id", String.valueOf(mServerId))
                .addEntry("phone", mPhone)
                .addEntry("code", mCode)
        );
    }
}
