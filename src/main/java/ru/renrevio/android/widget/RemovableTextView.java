/*
 * Builds a white, padded, full-width text row with an X icon at its right edge; pressing the icon
 * removes the row from its parent. A touch listener checks each press against the icon's area
 * widened by 20 pixels. On a hit it removes the view from a parent that implements ViewManager and
 * then calls the subclass's onRemove. The LinearLayout params add a top margin of one stroke,
 * leaving a thin gap between stacked rows.
 */
package ru.renrevio.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.renrevio.android.R;

/**
 * Кастомное представление текста, которое можно удалить
 *
 */
public abstract class RemovableTextView extends TextView {

    public RemovableTextView(Context context) {
        // Delegates with null attributes, so only the styling set in the constructor applies.
        this(context, null);
    }

    public RemovableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        Resources res = getResources();

        // getDimension returns a float pixel value that is truncated to int here and for the
        // margin below.
        int padding = (int) res.getDimension(R.dimen.padding_medium);

        lp.topMargin = (int) res.getDimension(R.dimen.stroke_1);

        setLayoutParams(lp);

        setBackgroundColor(res.getColor(android.R.color.white));

        setPadding(padding, padding, padding, padding);

        // The X icon goes in the right slot, index 2 of getCompoundDrawables, which the touch
        // listener reads.
        setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                res.getDrawable(R.drawable.ic_input_x),
                null
        );

        // The listener always returns false, so touches are never consumed and normal TextView
        // handling still runs.
        setOnTouchListener(new ViewRemoveListener());

    }

    /**
     * Вызывается после удаления представления из родителя
     *
     * @param tv TextView
     */
    protected abstract void onRemove(TextView tv);

    /**
     * Класс слушателя нажатий на крестик для удаления
     *
     */
    private class ViewRemoveListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Only ACTION_DOWN is checked, so removal happens on press, not on release.
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN: {

                    Drawable[] cd = ((TextView) v).getCompoundDrawables();

                    if (cd != null) {

                        Drawable xDrawable = cd[2];

                        if (xDrawable != null) {

                            int x = (int)event.getX();

                            int y = (int)event.getY();

                            // The bounds come from the intrinsic size set above, so bounds.width()
                            // is the icon width.
                            Rect bounds = xDrawable.getBounds();

                            /**
                             * Область крестика с запасом для нажатия
                             */
                            Rect r = new Rect(
                                    v.getWidth()
                                        - v.getPaddingRight()
                                        - bounds.width()
                                        - 20,
                                    v.getPaddingTop() - 20,
                                    v.getWidth()
                                        - v.getPaddingRight()
                                        + 20,
                                    v.getHeight()
                                        - v.getPaddingBottom()
                                        + 20
                            );


                            // Coordinates are relative to this view. Example: width 300, right
                            // padding 16 and icon width 24 give x from 240 to 304. The vertical
                            // range runs from 20 above the top padding to 20 below the bottom
                            // padding, which covers nearly the full height.
                            if(r.contains(x,y)) {

                                ViewParent viewParent = v.getParent();

                                // If the parent does not implement ViewManager, the row stays and
                                // onRemove is not called.
                                if (viewParent instanceof ViewManager) {
                                    ((ViewManager) (viewParent)).removeView(RemovableTextView.this);
                                    // Runs after removal, so the subclass gets a view that is
                                    // already detached.
                                    onRemove(RemovableTextView.this);
                                }

                                return false;

                            }

                            return false;

                        }

                    }

                } break;
            }

            return false;
        }

    }

}
