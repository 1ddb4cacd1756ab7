/*
 * Lays out a check box and a label side by side in a horizontal row, with the label text taken
 * from a styled attribute and rendered as HTML. Only the inner check box holds the checked state:
 * setChecked, isChecked and toggle all forward to it. Clicks on the label go to their own listener
 * and do not toggle the box.
 */
package ru.renrevio.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.renrevio.android.R;

/**
 * Компонент (CheckBox+TextView), в котором нажатие на метку обрабатывается отдельным слушателем.
 *
 */
public class OfferCheckBox extends LinearLayout implements Checkable {

    private TextView mLabel;

    private CheckBox mCheckBox;

    public OfferCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mCheckBox = new CheckBox(context);
        mLabel = new TextView(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OfferCheckBox);

        // 0 when the attribute is absent, which leaves the label empty.
        int textResId = typedArray.getResourceId(0, 0);

        // Recycled right after the only value it supplies has been read.
        typedArray.recycle();

        addView(
                mCheckBox,
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        );

        addView(
                mLabel,
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        );

        // The resource string is parsed as HTML, so markup in it is shown as styled text instead
        // of literal tags.
        mLabel.setText(textResId > 0 ? Html.fromHtml(getResources().getString(textResId)) : "");

    }

    /**
     * Установка слушателя обработки выбора элемента
     *
     * @param l {@link android.widget.CompoundButton.OnCheckedChangeListener}
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
        // The listener sits on the inner box, so it fires for taps on the box and for changes made
        // through setChecked and toggle.
        mCheckBox.setOnCheckedChangeListener(l);
    }

    /**
     * Установка слушателя обработки нажатия на метку
     *
     * @param l {@link android.view.View.OnClickListener}
     */
    public void setOnOfferClickListener(View.OnClickListener l) {
        // Label clicks reach only this listener; the box's state is not changed by them.
        mLabel.setOnClickListener(l);
    }

    @Override
    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);

    }

    @Override
    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    @Override
    public void toggle() {
        mCheckBox.toggle();
    }

}
