/*
 * Retargets the incoming intent, extras and all, at GcmIntentService and starts that service under
 * a wake lock.
 */
package ru.renrevio.android.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands each received push to GcmIntentService, keeping the device awake until it is handled.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The wake lock stays held until completeWakefulIntent is called with this intent.
        startWakefulService(context, intent.setComponent(new ComponentName(context, GcmIntentService.class)));
        setResultCode(Activity.RESULT_OK);
    }
}
