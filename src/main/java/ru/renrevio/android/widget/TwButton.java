/*
 * Inflates the tw_button layout into a frame and sets its text view's text, color and left icon
 * from styled attributes. setEnabled swaps the background between the gray selector and the
 * disabled drawable before the usual state change.
 */
package ru.renrevio.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.inject.ViewInjector;

import ru.renrevio.android.R;

/**
 * Кнопка с текстом и иконкой слева
 */
public class TwButton extends FrameLayout {

    @InjectView(R.id.text)
    private TextView mText;

    public TwButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.tw_button, this);

        // Must follow inflate, because injection finds mText by id in the inflated children.
        ViewInjector.inject(this, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TwButton);

        // A missing text attribute gives null, which shows as empty text.
        mText.setText(typedArray.getString(2));
        // Without the attribute the layout's own text color stays.
        if (typedArray.hasValue(1)) {
            mText.setTextColor(typedArray.getColorStateList(1));
        }
        // A missing icon attribute gives null, which leaves no left icon.
        mText.setCompoundDrawablesWithIntrinsicBounds(
                typedArray.getDrawable(0),
                null, null, null
        );

        typedArray.recycle();

        // The background is chosen only in setEnabled, so this applies the right one for the
        // enabled state already read by the inherited constructor.
        setEnabled(isEnabled());
    }

    public void setText(int resId) {
        mText.setText(resId);
    }

    @Override
    public void setEnabled(boolean enabled) {
        setBackgroundResource(enabled
                              ? R.drawable.btn_gray_selector
                              : R.drawable.btn_gray_disabled
        );
        super.setEnabled(enabled);
    }

}
