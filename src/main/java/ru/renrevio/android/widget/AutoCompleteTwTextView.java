/*
 * An auto-complete text field that will not start filtering while its text equals one chosen
 * symbol. Filtering is otherwise left to the base class's threshold.
 */
package ru.renrevio.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView for which a text equal to the empty symbol (e.g. a lone "+") counts as empty.
 */
public class AutoCompleteTwTextView extends AutoCompleteTextView {

    /**
     * Null until setEmptySymbol is called. TextUtils.equals of the field's text with null is
     * false, so until then filtering behaves as in the base class.
     */
    private String mEmptySymbol;

    public AutoCompleteTwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptySymbol(String emptySymbol) {
        mEmptySymbol = emptySymbol;
    }

    @Override
    public boolean enoughToFilter() {
        // The symbol check comes first. A text equal to the symbol therefore never filters, even
        // when its length reaches the threshold.
        return !TextUtils.equals(getText(), mEmptySymbol) && super.enoughToFilter();
    }
}
