package com.ixbetro.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileFilter;

/**
 * Static helpers for platform version checks, connectivity state, the soft keyboard and the CPU
 * core count.
 */
public final class Android {

    private Android() {
    }

    /**
     * {@code true} if running on Honeycomb or later, {@code false} otherwise
     */
    public static final boolean HONEYCOMB_OR_HIGHER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /**
     * {@code true} if running on Ice Cream Sandwich or later, {@code false} otherwise
     */
    public static final boolean ICS_OR_HIGHER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    /**
     * {@code true} if running on Jelly Bean or later, {@code false} otherwise
     */
    public static final boolean JELLY_BEAN_OR_HIGHER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    /**
     * Determine whether running on Android lower than Honeycomb.
     *
     * @return true if legacy
     */
    public static boolean isLegacy() {
        return !HONEYCOMB_OR_HIGHER;
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Check active network connection
     *
     * @param context The context to access the connectivity service
     * @return true if any network is active, false otherwise
     */
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkAvailable(getConnectivityManager(context));
    }

    /**
     * Check active network connection
     *
     * @param cman The connectivity manager to access connectivity service
     * @return true if any network is active, false otherwise
     */
    public static boolean isNetworkAvailable(ConnectivityManager cman) {
        // With no active network this is null, which counts as unavailable.
        final NetworkInfo netInfo = cman.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so a request made now may still
        // fail.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Check active Wi-Fi connection
     *
     * @param context The context to access the connectivity service
     * @return true if Wi-FI is active, false otherwise
     */
    public static boolean isWifiAvailable(Context context) {
        return isWifiAvailable(getConnectivityManager(context));
    }

    /**
     * Check active Wi-Fi connection
     *
     * @param cman The connectivity manager to access the connectivity service
     * @return true if Wi-FI is active, false otherwise
     */
    public static boolean isWifiAvailable(ConnectivityManager cman) {
        // Only the Wi-Fi network is checked, whether or not it is the active one.
        final NetworkInfo netInfo = cman.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Get {@link InputMethodManager} instance
     *
     * @param context The context to access the input method service
     * @return Instance of {@link InputMethodManager}
     */
    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Hide soft keyboard
     *
     * @param activity The activity to hide keyboard
     */
    public static void hideKeyboard(Activity activity) {
        // A window token is needed to hide the keyboard; if no view has focus, the decor view
        // supplies it.
        final View focusView = activity.getCurrentFocus();
        if (focusView != null) {
            hideKeyboard(focusView);
        } else {
            hideKeyboard(activity.getWindow().getDecorView());
        }
    }

    /**
     * Hide soft keyboard
     *
     * @param view The view whose window the keyboard is hidden from
     */
    public static void hideKeyboard(View view) {
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        getInputMethodManager(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(),
                                                                         InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Gets the number of cores available in this device.
     *
     * @return The number of cores, or <code>1</code> if failed to get result
     */
    public static int getCpuNumCores() {
        // Stays 1 if the directory cannot be listed or access is denied.
        int result = 1;
        try {
            // Get directory containing CPU info
            final File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            final File[] files = dir.listFiles(new FileFilter() {

                @Override
                public boolean accept(final File pathName) {
                    // Check if filename is "cpu", followed by a single digit
                    // number
                    return pathName.getName().matches("cpu[0-9]");
                }
            });
            // listFiles returns null when the path is missing or unreadable, so the default is
            // kept.
            if (files != null) {
                result = files.length;
            }
        } catch (final SecurityException ignored) {
        }
        // Default to return 1 core
        return result;
    }
}
