/*
 * Builds intents for picking an image from the gallery or taking one with the camera, and resolves
 * the file of the image that came back. Camera photos get paths in the app's external pictures
 * directory, named after the package plus a counter. getNextPhotoPath must be called before the
 * camera is launched, because getPickedImagePath reads the current counter to find that same file
 * later.
 */
package ru.renrevio.android.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public final class Intents {

    /**
     * In-memory counter behind photo file names; it starts at 0, so the first path handed out ends
     * in _1, and it starts again from 0 in each new process.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private Intents() {
    }

    public static Intent pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/image");
        return intent;
    }

    public static Intent takePhoto(String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a path the camera is started with no output file extra.
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        }
        return intent;
    }

    public static String getNextPhotoPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // incrementAndGet gives each call a new name, e.g. counter 3 yields <package>_4.
        return new File(dir, context.getPackageName() +
                "_" + SEQUENCE.incrementAndGet()).getAbsolutePath();
    }

    public static String getCurrentPhotoPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(dir, context.getPackageName() +
                "_" + SEQUENCE.get()).getAbsolutePath();
    }

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;

    /**
     * The file of the image a camera (the path last handed out) or gallery pick returned, or null.
     */
    public static String getPickedImagePath(Context context, int requestCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            return getCurrentPhotoPath(context);
        }
        // Camera results need no returned data because the path is already known; gallery results
        // need a content or file Uri.
        if (requestCode != REQUEST_GALLERY || data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other schemes are resolved through the media store's data column, which holds the file
        // path; a null or empty cursor yields null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
