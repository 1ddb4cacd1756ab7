/*
 * Turns incoming GCM message intents into a status-bar notification. onHandleIntent filters by
 * message type and the "accept_push" preference, sendNotification picks the title, text and target
 * activity from the "type" extra, and notify builds and posts the notification. Every notification
 * uses the one NOTIFICATION_ID, so a new message replaces the one still shown. The notification
 * manager is fetched in onCreate, which the service runs before it handles any intent.
 */
package ru.renrevio.android.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ixbetro.android.log.Logger;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import ru.renrevio.android.R;
import ru.renrevio.android.activity.FeedbackActivity;
import ru.renrevio.android.activity.MainActivity;

/**
 * Сервис обработки сообщений от GCM.
 *
 */
public class GcmIntentService extends IntentService {

    /**
     * Values of the "type" extra that sendNotification matches; a missing or other type posts
     * nothing.
     */
    private static final String TYPE_BLOCK = "block";
    private static final String TYPE_PAY = "pay";
    private static final String TYPE_AUTO_PAY = "autopay";
    private static final String TYPE_SUPPORT = "support";
    private static final String TYPE_DOMAIN_EXPIRE = "domain_expire";

    /**
     * Keys read from the message extras; the id values arrive as text and are parsed to long
     * before being put into the activity intent.
     */
    private static final String PROPERTY_TYPE = "type";
    private static final String PROPERTY_MSG = "msg";
    private static final String PROPERTY_FQDN = "fqdn";
    private static final String PROPERTY_TID = "tid";
    private static final String PROPERTY_VDS_ID = "vds_id";

    private static final int NOTIFICATION_ID = 1;

    /**
     * Set in onCreate and used only by notify.
     */
    private NotificationManager mNtfManager;

    public GcmIntentService() {
        super("Google Cloud Messaging");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNtfManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        // Only regular GCM messages produce a notification, and only while push notifications are
        // on in the settings. Other message types are dropped
        // without a notification.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
            String messageType = gcm.getMessageType(intent);
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)
                    && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("accept_push", true)) {
                sendNotification(extras);
            }
        }

        // Kept outside the checks so that every handled intent reaches it, including empty bundles
        // and filtered messages.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * TextUtils.equals accepts a null type, which matches no branch. Example: type "support", tid
     * "42", msg "Reply" gives the title from gcm_type_support, text "Reply", and a
     * FeedbackActivity intent with _id 42. Type "domain_expire" with fqdn "a.b" formats "a.b" into
     * gcm_type_domain and opens MainActivity with no server id.
     */
    private void sendNotification(Bundle extras) {
        String type = extras.getString(PROPERTY_TYPE);
        if (TextUtils.equals(TYPE_BLOCK, type)) {
            notify(getString(R.string.app_name), getString(R.string.gcm_type_block), newMainActivityIntent(extras.getString(PROPERTY_VDS_ID)));
        } else if (TextUtils.equals(TYPE_PAY, type)) {
            notify(getString(R.string.app_name), getString(R.string.gcm_type_pay), newMainActivityIntent(extras.getString(PROPERTY_VDS_ID)));
        } else if (TextUtils.equals(TYPE_AUTO_PAY, type)) {
            notify(getString(R.string.app_name), getString(R.string.gcm_type_auto_pay), newMainActivityIntent(extras.getString(PROPERTY_VDS_ID)));
        } else if (TextUtils.equals(TYPE_SUPPORT, type)) {
            notify(getString(R.string.gcm_type_support), extras.getString(PROPERTY_MSG, ""), newSupportIntent(extras.getString(PROPERTY_TID)));
        } else if (TextUtils.equals(TYPE_DOMAIN_EXPIRE, type)) {
            notify(getString(R.string.app_name), getString(R.string.gcm_type_domain, extras.getString(PROPERTY_FQDN, "")), newMainActivityIntent());
        }
    }

    /**
     * The message is set both as the collapsed text and as BigTextStyle text, so long messages can
     * be expanded. Auto-cancel removes the notification when it is tapped. With request code 0 and
     * FLAG_UPDATE_CURRENT, a PendingIntent matching an earlier one for the same activity has its
     * extras replaced, so a tap delivers the latest server_id or _id.
     */
    private void notify(String title, String message, Intent intent) {
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        mNtfManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity in the task, so
     * the tap brings that instance forward.
     */
    private Intent newMainActivityIntent() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * A null or empty id leaves the intent without "server_id". Text that is not a long, such as
     * "12a", is logged, and the intent is still returned without the extra, so the notification
     * opens MainActivity anyway.
     */
    private Intent newMainActivityIntent(String vdsId) {
        Intent intent = newMainActivityIntent();
        if (!TextUtils.isEmpty(vdsId)) {
            try {
                intent.putExtra("server_id", Long.parseLong(vdsId));
            } catch (NumberFormatException e) {
                Logger.error("%s", e);
            }
        }
        return intent;
    }

    /**
     * Same parsing rule as for the server id: "7" becomes _id 7, while an empty, null or
     * non-numeric ticket id leaves the extra out.
     */
    private Intent newSupportIntent(String ticketId) {
        Intent intent = new Intent(getApplicationContext(), FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!TextUtils.isEmpty(ticketId)) {
            try {
                intent.putExtra("_id", Long.parseLong(ticketId));
            } catch (NumberFormatException e) {
                Logger.error("%s", e);
            }
        }
        return intent;
    }
}
