/*
 * Checks push notifications end to end against the stub API server with a stored login.
 * Robolectric only records started services, so each test picks the recorded intent and runs
 * GcmRegisterService or GcmIntentService itself. receive() delivers one push, reads the single
 * notification it raised and cancels all notifications so the next push can again be counted as
 * one. The last push runs with pushes turned off in the device preferences and must raise nothing.
 */
package ru.renrevio.android.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ru.renrevio.android.AppTestCase;
import ru.renrevio.android.R;
import ru.renrevio.android.activity.FeedbackActivity;
import ru.renrevio.android.activity.MainActivity;
import stub.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestCase {

    private Application mApp;

    @Before
    public void logIn() throws Exception {
        storeLogin();
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void mainScreenRegistersForPushAndSendsToken() throws Exception {
        launch(MainActivity.class, null);
        // Launching the main screen starts GcmRegisterService, which is then run by hand to send
        // the token.
        Intent register = shadowOf(mApp).getNextStartedService();
        assertEquals(GcmRegisterService.class.getName(), register.getComponent().getClassName());
        Robolectric.buildService(GcmRegisterService.class, register).create().startCommand(0, 1);
        final ApiServer.Account demo = sServer.account(ApiServer.DEMO_LOGIN);
        waitUntil("the token sent", () -> demo.gcmToken != null);
        // The token the stub server received is the registration id the app keeps.
        assertEquals(GcmUtils.getRegistrationId(mApp), demo.gcmToken);
    }

    @Test
    public void pushesOpenTheirScreensUnlessTurnedOff() throws Exception {
        // First: all notifications share one pending intent a screen, and Robolectric merges the
        // extras of an update where Android replaces them.
        Intent domain = receive("domain_expire", "fqdn", "example.ru");
        assertEquals(MainActivity.class.getName(), domain.getComponent().getClassName());
        // This push names a domain, not a server, so its intent carries no server id.
        assertFalse(domain.hasExtra("server_id"));
        Intent block = receive("block", "vds_id", "102");
        assertEquals(MainActivity.class.getName(), block.getComponent().getClassName());
        // The vds_id of the push becomes the "server_id" extra of the main screen, which then
        // opens server 102 ("db").
        assertEquals(102, block.getLongExtra("server_id", 0));
        final MainActivity main = launch(MainActivity.class, block);
        waitUntil("the server of the push", () -> "db".equals(main.getActionBar().getTitle()));

        Intent support = receive("support", "tid", "77");
        assertEquals(FeedbackActivity.class.getName(), support.getComponent().getClassName());
        // A support push opens the feedback screen with the push's tid as the "_id" extra.
        assertEquals(77, support.getLongExtra("_id", 0));


        // The same "accept_push" preference the settings switch writes; commit() stores it before
        // the push arrives.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean("accept_push", false).commit();
        push("pay", "vds_id", "101");
        // Nothing is expected to appear, so the test sleeps instead of waiting for a condition,
        // then checks no notification was raised.
        Thread.sleep(500);
        assertTrue(notifications().isEmpty());
    }

    /**
     * Delivers a push and returns the screen its notification opens.
     */
    private Intent receive(String type, String key, String value) throws Exception {
        push(type, key, value);
        waitUntil("the notification", () -> notifications().size() == 1);
        Notification notification = notifications().get(0);
        // Cancelling after each read keeps the count at one per push.
        mApp.getSystemService(NotificationManager.class).cancelAll();
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private void push(String type, String key, String value) {
        // The push is a GCM receive broadcast addressed to this package by its category, with the
        // type and one payload key as extras.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(mApp.getPackageName())
                .putExtra("type", type).putExtra(key, value);
        // Clearing the recorded services first makes the next started service the one this push
        // caused.
        shadowOf(mApp).clearStartedServices();
        mApp.sendOrderedBroadcast(push, null);
        // Running the main looper delivers the ordered broadcast to the receiver, which starts
        // GcmIntentService.
        shadowOf(getMainLooper()).idle();
        Intent handle = shadowOf(mApp).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handle.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, handle).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
