/*
 * Shows one conversation message with its text, its time, a background chosen by sender, and
 * thumbnails of its attachments. bindCursor resets the row, cancels the preview downloads and
 * attachment task left from the previous bind, and starts a LoadAttachmentsTask for the message
 * id. That task queries the attachments on a background thread, decodes previews already in the
 * app cache directory and hands missing ones to downloadPreview. Cached previews are added in
 * onPostExecute, while PreviewAsyncCallback writes downloaded ones to their cache file, decodes
 * them and posts them to the UI thread. Views are injected in onFinishInflate, so bindCursor must
 * not run before inflation finishes.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetro.android.http.HttpStack;
import com.ixbetro.android.http.callback.SimpleAsyncCallback;
import com.ixbetro.android.http.request.AsyncRequest;
import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.inject.ViewInjector;
import com.ixbetro.android.io.IOUtils;
import com.ixbetro.android.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.R;
import ru.renrevio.android.TimewebApp;
import ru.renrevio.android.sqlite.scheme.Attachment;
import ru.renrevio.android.sqlite.scheme.LastLogin;
import ru.renrevio.android.sqlite.scheme.Message;
import ru.renrevio.android.utils.Bitmaps;

public class ConversationListItem extends LinearLayout implements CursorBinder {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private static final ThreadLocal<SimpleDateFormat> TIME = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("dd MMMM, HH:mm");
        }
    };

    /**
     * Filled by the load task's thread and emptied on the UI thread, so access is synchronized.
     */
    private final List<AsyncRequest> mPreviewRequests = Collections.synchronizedList(new ArrayList<AsyncRequest>());
    /**
     * Previews are decoded and shown as squares of this size.
     */
    private final int mPreviewSize = getResources().getDimensionPixelSize(R.dimen.attach_image_size);
    private final int mPreviewHMargin = getResources().getDimensionPixelSize(R.dimen.attach_preview_hor_margin);
    private final int mPreviewVMargin = getResources().getDimensionPixelSize(R.dimen.attach_preview_ver_margin);

    @InjectView(R.id.attachments)
    private LinearLayout mPreviewsLayout;

    @InjectView(R.id.message)
    private TextView mMessage;

    @InjectView(R.id.time)
    private TextView mTime;

    private AsyncTask<String, Void, List<Bitmap>> mLoadAttachmentsTask;

    public ConversationListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindCursor(Cursor cursor) {
        // Rows are reused, so previews of an earlier message are removed before new ones are
        // added.
        mPreviewsLayout.removeAllViews();
        mMessage.setText(Message.getText(cursor));
        mTime.setText(TIME.get().format(new Date(Message.getTimestamp(cursor))));
        setBackgroundResource(Message.isFromTimeweb(cursor)
                ? R.drawable.bg_message_blue : R.drawable.bg_message_gray);
        // Iterating a synchronized list must hold its lock, or a download added from the task's
        // thread could break the loop.
        synchronized (mPreviewRequests) {
            for (AsyncRequest request : mPreviewRequests) {
                request.cancel();
            }
            mPreviewRequests.clear();
        }
        if (mLoadAttachmentsTask != null) {
            // cancel(false) does not interrupt the task; the running task notices through
            // isCancelled, and a cancelled AsyncTask never calls onPostExecute, so its bitmaps are
            // not added.
            mLoadAttachmentsTask.cancel(false);
        }
        mLoadAttachmentsTask = new LoadAttachmentsTask()
                .execute(Message.getMessageId(cursor));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewInjector.inject(this, this);
    }

    private void downloadPreview(String uid, File dest) {
        // Called from doInBackground, so the request joins the synchronized list from a background
        // thread; the body is signed with the stored login and names the file by its uid.
        mPreviewRequests.add(
                HttpStack.post(
                        getResources().getString(R.string.api_url) +
                                getResources().getString(R.string.api_method_server_support_get_file_preview)
                )
                        .setBody(
                                LastLogin.newSignedBody(getContext())
                                        .addEntry("file_id", uid)
                        )
                        .setCallback(new PreviewAsyncCallback(dest))
                        .send()
        );
        Logger.debug("%s", mPreviewRequests);
    }

    private void addPreview(Bitmap preview) {
        // Each preview is a fixed square with the same horizontal and vertical margins on both
        // sides.
        LayoutParams lp = new LayoutParams(mPreviewSize, mPreviewSize);
        lp.setMargins(mPreviewHMargin, mPreviewVMargin, mPreviewHMargin, mPreviewVMargin);
        ImageView view = new ImageView(getContext());
        view.setImageBitmap(preview);
        mPreviewsLayout.addView(view, lp);
    }

    private class PreviewAsyncCallback extends SimpleAsyncCallback {

        private final File mDestFile;

        private PreviewAsyncCallback(File dest) {
            mDestFile = dest;
        }

        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, InputStream content) {
            // A 304 reply is treated like 200 and its body is parsed the same way.
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                try {
                    JSONObject json = new JSONObject(IOUtils.toString(content));
                    if (json.has("data")) {
                        // The decoded bytes are written to the cache file first, so later binds
                        // find the file and skip the download.
                        FileOutputStream dest = new FileOutputStream(mDestFile);
                        try {
                            dest.write(Base64.decode(json.getString("data"), Base64.DEFAULT));
                        } finally {
                            IOUtils.closeSilently(dest);
                        }
                        // Decoding runs on the callback's thread; only adding the view is posted,
                        // since views may be changed only on the UI thread.
                        final Bitmap preview = Bitmaps.decode(mDestFile.getAbsolutePath(),
                                mPreviewSize, mPreviewSize);
                        if (preview != null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    addPreview(preview);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    // Failures are logged and that preview is left out.
                    Logger.error("%s", e);
                } catch (JSONException e) {
                    Logger.error("%s", e);
                }
            }
        }
    }

    private class LoadAttachmentsTask extends AsyncTask<String, Void, List<Bitmap>> {

        @Override
        protected List<Bitmap> doInBackground(String... params) {
            List<Bitmap> attachments = new ArrayList<Bitmap>();
            // Runs on a background thread; params[0] is the message id passed to execute in
            // bindCursor.
            Cursor c = getContext().getContentResolver().query(Attachment.URI, null, "message_id=?", new String[]{params[0]}, null);
            try {
                if (c.moveToFirst()) {
                    do {
                        // The cache file is named by the attachment uid, the same id sent to the
                        // server for a download.
                        File file = new File(TimewebApp.getCacheDir(getContext()), Attachment.getUid(c));
                        if (file.exists()) {
                            Bitmap preview = Bitmaps.decode(file.getAbsolutePath(), mPreviewSize, mPreviewSize);
                            if (preview != null) {
                                attachments.add(preview);
                            }
                        } else {
                            downloadPreview(Attachment.getUid(c), file);
                        }
                    // A task cancelled by a new bind starts no more downloads.
                    } while (!isCancelled() && c.moveToNext());
                }
            } finally {
                c.close();
            }
            return attachments;
        }

        @Override
        protected void onPostExecute(List<Bitmap> attachments) {
            // Runs on the UI thread after doInBackground and adds the cached previews in query
            // order.
            for (Bitmap preview : attachments) {
                addPreview(preview);
            }
        }
    }
}
