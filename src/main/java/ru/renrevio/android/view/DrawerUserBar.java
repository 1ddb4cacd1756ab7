/*
 * Drawer header view that shows the user's name and avatar from a profile cursor and exposes the
 * avatar button, so callers can attach a click listener or change its image. bindCursor reads only
 * the first row, and an empty avatar path shows the default image.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.inject.ViewInjector;

import ru.renrevio.android.R;
import ru.renrevio.android.fragment.main.drawer.DrawerFragment;
import ru.renrevio.android.sqlite.scheme.UserProfile;
import ru.renrevio.android.utils.Bitmaps;

public class DrawerUserBar extends LinearLayout
        implements CursorBinder, DrawerFragment.OnNewAvatarSendListener {

    /**
     * Avatar bitmaps are decoded to a square of this size.
     */
    private final int mAvatarSize = getResources().getDimensionPixelSize(R.dimen.drawer_avatar_size);

    @InjectView(R.id.btn_avatar)
    private ImageButton mAvatar;

    @InjectView(R.id.user_name)
    private TextView mName;

    public DrawerUserBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.draver_user_bar, this);
        ViewInjector.inject(this, this);
    }

    @Override
    public void bindCursor(Cursor cursor) {
        // A null or empty cursor leaves the current name and picture unchanged.
        if (cursor != null && cursor.moveToFirst()) {
            mName.setText(UserProfile.getName(cursor));
            String avatarFile = UserProfile.getAvatar(cursor);
            if (!TextUtils.isEmpty(avatarFile)) {
                // The avatar value is used as a file path; if decoding returns null, the image
                // already shown stays.
                Bitmap avatar = Bitmaps.decode(UserProfile.getAvatar(cursor),
                        mAvatarSize, mAvatarSize);
                if (avatar != null) {
                    mAvatar.setImageBitmap(avatar);
                }
            } else {
                resetAvatar();
            }
        }
    }

    /**
     * Shows the bundled default picture; bindCursor calls it when the profile has no avatar path.
     */
    public void resetAvatar() {
        mAvatar.setImageResource(R.drawable.img_no_ava);
    }

    public ImageButton getAvatarButton() {
        return mAvatar;
    }

    public void setOnAvatarClickListener(View.OnClickListener listener) {
        mAvatar.setOnClickListener(listener);
    }

    @Override
    public void onAvatarSendToServer() {
    }
}
