package ru.renrevio.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixbetro.android.http.HttpStack;
import com.ixbetro.android.http.callback.SimpleAsyncCallback;
import com.ixbetro.android.http.request.AsyncRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import ru.renrevio.android.utils.BitmapLruCache;

/**
 * Класс для загрузки изображений по HTTP
 *
 */
public class HttpImageView extends ImageView {

    /** Колбэк для загрузки, свой у каждой загрузки */
    private volatile LoadImageCallback mLoadImageCallback;

    /** Объект-команда для установки изображения */
    private final SetImageBitmapCmd mSetImageBitmapCmd = new SetImageBitmapCmd();

    /** Объект запроса загрузки изображения */
    private AsyncRequest mLoadImageRequest;

    public HttpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Загрузить изображение
     *
     * @param url         URL для загрузки
     * @param defImageId  Стандартное изображение, показываемое, пока изображение отсутствует
     *                    в кэше и не загружено из сети
     */
    public void loadImage(String url, int defImageId) {
        // One view may be reused for a new URL. A bitmap still queued or still coming from the
        // earlier load is dropped, and the earlier request is cancelled first.
        removeCallbacks(mSetImageBitmapCmd);
        mLoadImageCallback = null;

        if (mLoadImageRequest != null) {
            mLoadImageRequest.cancel();
        }

        Bitmap image = BitmapLruCache.getInstance().get(url);

        if (image != null) {
            setImageBitmap(image);
        } else {
            setImageResource(defImageId);
            // Each load has its own callback. mUrl is the cache key for the bitmap it receives.
            mLoadImageCallback = new LoadImageCallback();
            mLoadImageCallback.mUrl = url;
            mLoadImageRequest = HttpStack.get(url)
                                         .setCallback(mLoadImageCallback)
                                         .send();
        }
    }

    /**
     * Загрузить изображение
     *
     * @param url URL для загрузки
     */
    public void loadImage(String url) {
        // 0 stands for no placeholder resource.
        loadImage(url, 0);
    }

    /**
     * Вспомогательный класс, команда для установки bitmap в HttpImageView
     *
     */
    private class SetImageBitmapCmd implements Runnable {

        /** Данные для изображения */
        Bitmap mBitmap;

        @Override
        public void run() {
            // Also clears any other queued run of this same command.
            removeCallbacks(mSetImageBitmapCmd);
            setImageBitmap(mBitmap);
        }
    }

    /**
     * Класс колбэка для обработки загрузки изображения
     *
     */
    private class LoadImageCallback extends SimpleAsyncCallback {

        String mUrl;

        @Override
        public void onSuccess(int httpStatus, Map<String, List<String>> headers, InputStream data) {
            // 304 is handled like 200, and the body is decoded in both cases. Data that won't
            // decode leaves the placeholder in place.
            if (httpStatus == HttpURLConnection.HTTP_OK
                    || httpStatus == HttpURLConnection.HTTP_NOT_MODIFIED) {
                Bitmap image = BitmapFactory.decodeStream(data);

                if (image != null) {
                    BitmapLruCache.getInstance().put(mUrl, image);
                    // Only the view's latest load shows its bitmap.
                    if (this == mLoadImageCallback) {
                        mSetImageBitmapCmd.mBitmap = image;
                        // post runs setImageBitmap on the UI thread, whichever thread the callback
                        // arrives on.
                        post(mSetImageBitmapCmd);
                    }
                }
            }
        }
    }
}
