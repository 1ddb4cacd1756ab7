package ru.renrevio.android;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.ixbetro.android.http.HttpStack;
import com.ixbetro.android.http.context.HttpContext;

import java.io.File;

public class TimewebApp extends Application {

    private static final String ATTACHMENTS_DIR = "attachments";

    @Override
    public void onCreate() {
        super.onCreate();
        HttpStack.init(HttpContext.DEFAULT, (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
        HttpStack.start();
    }

    /**
     * @return the directory of cached attachment images; it exists.
     */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), ATTACHMENTS_DIR);
        dir.mkdirs();
        return dir;
    }
}
