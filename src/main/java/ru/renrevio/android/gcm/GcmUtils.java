/*
 * Reads and writes the push registration id in the default shared preferences.
 */
package ru.renrevio.android.gcm;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The push registration id, kept with the account's other preferences, so a logout drops it.
 */
public final class GcmUtils {

    private static final String PROPERTY_REG_ID = "gcm_registration_id";

    private GcmUtils() {
    }

    public static String getRegistrationId(Context context) {
        // An empty string means no id has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void saveRegistrationId(Context context, String registrationId) {
        // commit writes synchronously, so the id is stored by the time this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
    }
}
