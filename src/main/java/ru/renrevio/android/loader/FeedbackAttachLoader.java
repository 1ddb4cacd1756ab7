/*
 * Uploads one image as a support-ticket attachment, then records it locally as a pending
 * attachment. makeRequest builds a multipart body whose data part is re-encoded by AttachEntry
 * while it is written. On success, onApiCallSuccess stores a smaller JPEG copy in the app cache,
 * named by the server's attachment id, and inserts an Attachment row with message_id "-1". The
 * constructor's query selects exactly those message_id "-1" rows, so the rows this loader adds
 * match its own selection.
 */
package ru.renrevio.android.loader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ixbetro.android.http.body.MultipartBody;
import com.ixbetro.android.http.request.AsyncRequest;
import com.ixbetro.android.log.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.R;
import ru.renrevio.android.TimewebApp;
import ru.renrevio.android.sqlite.scheme.Attachment;
import ru.renrevio.android.utils.Bitmaps;

public class FeedbackAttachLoader extends ApiLoader {
    /**
     * Used as both the width and the height bound passed to Bitmaps.decode for the uploaded image.
     */
    private static final int ATTACH_SIZE = 2048;

    /**
     * Shared by every instance in the process, so generated file names do not repeat until the
     * process restarts.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private String mImagePath;
    /**
     * Pixel size taken from a dimension resource; used as both bounds for the cached copy written
     * after a successful upload.
     */
    private int mAttachSize;

    public FeedbackAttachLoader(Context context, Bundle args) {
        super(context, Attachment.URI, new String[]{"message_id", "uid"}, "message_id=?", new String[]{"-1"}, null);
        // The path comes from the "file" key and is used twice: once for the upload and once for
        // the cached copy.
        mImagePath = args.getString("file");
        mAttachSize = context.getResources().getDimensionPixelSize(R.dimen.attach_image_size);
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_server_support_add_file)
                .setBody(new MultipartBody()
                        .addEntry(new MultipartBody.StringEntry("sid", getSid()))
                        .addEntry(new MultipartBody.StringEntry("filename", generateFileName()))
                        .addEntry(new MultipartBody.StringEntry("multipart", "1"))
                        .addEntry(new AttachEntry("data", new File(mImagePath)))
                );
    }

    /**
     * Writes the decoded JPEG to the app cache directory under the given name. An IOException is
     * logged and not rethrown, so a failed cache write does not stop the database insert that
     * follows it.
     */
    private void writeFileToCache(int width, int height, String name) {
        final File file = TimewebApp.getCacheDir(getContext());

        try {
            final OutputStream output = new FileOutputStream(file.getAbsolutePath() + File.separator + name);
            try {
                final Bitmap decode = Bitmaps.decode(mImagePath, width, height);
                decode.compress(Bitmap.CompressFormat.JPEG, 90, output);
            } finally {
                // Flush and close run inside finally, so the stream is released even if decoding
                // or compressing throws.
                output.flush();
                output.close();
            }
        } catch (IOException e) {
            Logger.error("%s", e);
        }
    }

    private String generateFileName() {
        // incrementAndGet gives the first call "attach_1", then "attach_2", and so on.
        return "attach_" + SEQUENCE.incrementAndGet();
    }

    @Override
    protected void onApiCallSuccess(String type, JSONObject data) throws JSONException {
        // The cache file is named by the server-assigned id, the same value stored in the row's
        // uid column.
        writeFileToCache(mAttachSize, mAttachSize, data.getString("id"));

        ContentResolver db = getContext().getContentResolver();

        ContentValues cv = new ContentValues();
        cv.put("message_id", "-1");
        cv.put("uid", data.getString("id"));

        db.insert(Attachment.URI, cv);
    }

    /**
     * Rather than copying the file's raw bytes, this entry decodes the image within ATTACH_SIZE
     * bounds and writes it as a JPEG at quality 90. The file on disk is left as it is.
     */
    private static class AttachEntry extends MultipartBody.FileEntry {

        public AttachEntry(String key, File value) {
            super(key, value);
        }

        @Override
        public void writeTo(DataOutputStream out) throws IOException {
            final Bitmap bitmap = Bitmaps.decode(getValue().getAbsolutePath(), ATTACH_SIZE, ATTACH_SIZE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
