/*
 * Registers a phone number for SMS notifications, sending only the phone field in a signed body,
 * with no server id, and returns the server reply as a string result.
 */
package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;

public class SmsAddPhoneLoader extends StringApiLoader {
    private final String mPhone;

    public SmsAddPhoneLoader(Context context, String phone) {
        super(context);
        mPhone = phone;
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_server_sms_add_phone).setBody(newSignedBody()
                .addEntry("phone", mPhone)
        );
    }
}
