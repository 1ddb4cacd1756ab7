/*
 * Uploads a new avatar as a multipart request holding the session id and the image. AvatarEntry
 * replaces the file entry's output: instead of the file's bytes it writes a bitmap decoded from
 * that path by Bitmaps.decode, with AVATAR_SIZE for both size arguments, compressed as PNG.
 */
package ru.renrevio.android.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixbetro.android.http.body.MultipartBody;
import com.ixbetro.android.http.request.AsyncRequest;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import ru.renrevio.android.R;
import ru.renrevio.android.utils.Bitmaps;

/**
 * Загрузчик {@link android.content.Loader} для смены аватара текущего пользователя.
 *
 */
public class ChangeAvatarLoader extends StringApiLoader {

    /** Размер аватара 512x512. */
    private static final int AVATAR_SIZE = 512;

    /**
     * Local path of the chosen image; read only when the body is written.
     */
    private final String mFilePath;

    public ChangeAvatarLoader(Context context, String file) {
        super(context);
        mFilePath = file;
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_user_change_avatar)
                .setBody(new MultipartBody()
                        .addEntry(new MultipartBody.StringEntry("sid", getSid()))
                        .addEntry(new AvatarEntry("avatar", new File(mFilePath))));
    }

    private static class AvatarEntry extends MultipartBody.FileEntry {

        public AvatarEntry(String key, File value) {
            super(key, value);
        }

        @Override
        public void writeTo(DataOutputStream output) throws IOException {
            // PNG is lossless, so the quality argument 100 is ignored by Android's compressor.
            Bitmaps.decode(getValue().getAbsolutePath(), AVATAR_SIZE, AVATAR_SIZE).compress(Bitmap.CompressFormat.PNG, 100, output);
        }

    }

}
