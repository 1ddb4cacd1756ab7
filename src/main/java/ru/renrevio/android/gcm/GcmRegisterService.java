/*
 * Gets a GCM registration id and posts it to the backend API, scheduling its own restart when
 * either step fails. onCreate clears the error flag, cancels any pending restart and starts
 * HttpStack. onHandleIntent registers with GCM only when no id is stored, then
 * sendRegistrationIdToBackend blocks on a latch until the HTTP callback finishes. onDestroy stops
 * HttpStack and, if the flag was set, sets an alarm to start the service again after
 * REGISTER_INTERVAL (10 000 ms).
 */
package ru.renrevio.android.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixbetro.android.http.HttpStack;
import com.ixbetro.android.http.callback.AsyncCallback;
import com.ixbetro.android.http.callback.StringAsyncCallback;
import com.ixbetro.android.log.Logger;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.LastLogin;

/**
 * Сервис для получения и отправки на сервер идентификатора устройства для
 * обмена сообщениями по 'Google Cloud Messaging'.
 *
 */
public class GcmRegisterService extends IntentService {

    /**
     * Период между попытками зарегистрировать идентификатор в случае ошибки.
     */
    private static final long REGISTER_INTERVAL = 10L * 1000L;

    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * One callback instance serves every send; it reports into mGcmRegisterError and mLatch.
     */
    private final AsyncCallback mGcmBackendCallback = new GcmBackendCallback();
    /**
     * Set on a registration IOException or from the HTTP callback's onError, and read in onDestroy
     * to decide on a restart.
     */
    private final AtomicBoolean mGcmRegisterError = new AtomicBoolean();

    private String mRegistrationId;
    private GoogleCloudMessaging mGcm;
    private AlarmManager mAlarmManager;
    /**
     * Replaced with a new one-count latch on each send; the callback's onFinish counts it down.
     */
    private CountDownLatch mLatch;


    public GcmRegisterService() {
        super("GCM Register Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mGcmRegisterError.set(false);
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Built with the same request code 0 and target as the alarm in onDestroy, so it matches
        // that alarm: a fresh start removes any restart still pending.
        mAlarmManager.cancel(PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), GcmRegisterService.class), PendingIntent.FLAG_CANCEL_CURRENT));
        mGcm = GoogleCloudMessaging.getInstance(getApplicationContext());
        HttpStack.start();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An empty result means no id has been stored yet, so GCM registration is needed first.
        mRegistrationId = GcmUtils.getRegistrationId(getApplicationContext());

        if (TextUtils.isEmpty(mRegistrationId)) {
            try {
                // The id is saved before it is sent to the backend, so a failed send later only
                // resends it without registering again. An IOException here sets the retry flag
                // too.
                mRegistrationId = mGcm.register(SENDER_ID);
                GcmUtils.saveRegistrationId(getApplicationContext(), mRegistrationId);
                sendRegistrationIdToBackend();
            } catch (IOException e) {
                Logger.error("%s", e);
                mGcmRegisterError.set(true);
            }
        } else {
            // An id is already stored, so it is only posted to the backend again.
            sendRegistrationIdToBackend();
        }
    }

    @Override
    public void onDestroy() {
        HttpStack.stop();

        // ELAPSED_REALTIME does not wake the device, so the restart fires 10 000 ms after this
        // point or at the first wake-up after that.
        if (mGcmRegisterError.get()) {
            mAlarmManager.set(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + REGISTER_INTERVAL,
                    PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), GcmRegisterService.class), PendingIntent.FLAG_CANCEL_CURRENT));
        }

        super.onDestroy();
    }

    /**
     * Blocks the service's worker thread until onFinish releases the latch, so onHandleIntent
     * returns, and onDestroy reads the error flag, only after the request has ended. If the wait
     * is interrupted it is logged and the method returns without the result.
     */
    private void sendRegistrationIdToBackend() {
        mLatch = new CountDownLatch(1);
        HttpStack.post(getString(R.string.api_url) + getString(R.string.api_method_gcm_register))
                .setBody(LastLogin.newSignedBody(getApplicationContext()).addEntry("token_id", mRegistrationId))
                .setCallback(mGcmBackendCallback)
                .send();
        try {
            mLatch.await();
        } catch (InterruptedException e) {
            Logger.error("%s", e);
        }
    }

    /**
     * onError records the failure for the restart in onDestroy; onFinish releases the thread
     * waiting in sendRegistrationIdToBackend.
     */
    private class GcmBackendCallback extends StringAsyncCallback {

        @Override
        public void onError(HttpStack.Error type, Exception e) {
            mGcmRegisterError.set(true);
        }

        @Override
        public void onFinish() {
            if (mLatch != null) {
                mLatch.countDown();
            }
        }

    }
}
