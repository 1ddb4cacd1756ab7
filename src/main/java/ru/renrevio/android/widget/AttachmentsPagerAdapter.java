/*
 * Shows rows of the Attachment table as ViewPager pages, one page per cursor row. Each page has an
 * image decoded from the file in the app cache directory named by the row's uid, and a remove
 * button that deletes that row through the content resolver. One cursor is shared by page
 * creation, the remove buttons and getAttachmentsIds, and each of them positions it before
 * reading. swapCursor replaces the cursor, and because every page reports POSITION_NONE, the pager
 * then rebuilds all pages.
 */
package ru.renrevio.android.widget;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import ru.renrevio.android.R;
import ru.renrevio.android.TimewebApp;
import ru.renrevio.android.sqlite.scheme.Attachment;
import ru.renrevio.android.utils.Bitmaps;

/**
 * Адаптер для отображения прикрепленных файлов
 */
public class AttachmentsPagerAdapter extends PagerAdapter {

    /**
     * Курсор на таблицу {@link Attachment}
     */
    private Cursor mCursor;

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Pixel size from the attach_image_size dimension, used as both the width and height bound
     * when decoding each image.
     */
    private int mAttachSize;

    public AttachmentsPagerAdapter(Context context, Cursor cursor) {
        mCursor = cursor;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mAttachSize = mContext.getResources().getDimensionPixelSize(R.dimen.attach_image_size);
    }

    /**
     * A null cursor is accepted; getCount then reports zero pages.
     */
    public void swapCursor(Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem added to the container, so removing it
        // undoes that add.
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and re-create every page after
        // notifyDataSetChanged, so rows from a swapped cursor replace the old pages even when the
        // count stays the same.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mCursor == null ? 0 : mCursor.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View layout = null;

        File cacheDir = TimewebApp.getCacheDir(mContext);

        // moveToPosition is false for a position outside 0 to count-1; then nothing is added and
        // null is returned.
        if (mCursor != null && mCursor.moveToPosition(position)) {

            // Inflated without a parent and attached to the container further down.
            layout = mInflater.inflate(R.layout.li_attachment, null);

            // Example: a cache directory "/c" and uid "a1" give "/c/a1".
            String filePath = cacheDir.getAbsolutePath()
                    + File.separator
                    + mCursor.getString(mCursor.getColumnIndex("uid"));

            ImageView attachmentImageView = (ImageView)layout.findViewById(R.id.img_attachment);

            TextView removeButton = (TextView)layout.findViewById(R.id.btn_remove);

            attachmentImageView.setImageBitmap(Bitmaps.decode(filePath,
                                                              mAttachSize,
                                                              mAttachSize));

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position was captured when the page was built. The shared cursor may
                    // have been moved since then by other pages or by getAttachmentsIds, so it is
                    // repositioned before the uid is read.
                    mCursor.moveToPosition(position);
                    if (mContext != null) {
                        mContext.getContentResolver().delete(Attachment.URI,
                                                             "uid=?",
                                                             new String[] {
                                                                     mCursor.getString(
                                                                             mCursor.getColumnIndex(
                                                                                     "uid"
                                                                             )
                                                                     )
                                                             });
                    }

                }
            });


            // Only a successfully built page is added; the same view is returned as the page's key
            // object.
            container.addView(layout);
        }

        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity, because instantiateItem returns the view itself.
        return view == object;
    }

    /**
     * Получение списка идентификаторов прикрепленных файлов
     *
     * @return Массив с идентификаторами прикрепленных файлов
     */
    public String[] getAttachmentsIds() {
        // The array length equals the cursor's row count, and the loop below fills it in row
        // order.
        String[] attachmentsId = new String[getCount()];

        if (mCursor != null) {
            // Starts from the first row wherever page creation left the cursor; the loop stops at
            // the array end or past the last row.
            mCursor.moveToFirst();
        }

        for (int i = 0; i < attachmentsId.length && !mCursor.isAfterLast(); i++) {

            attachmentsId[i] = mCursor.getString(mCursor.getColumnIndex("uid"));

            mCursor.moveToNext();

        }

        return attachmentsId;
    }

}
