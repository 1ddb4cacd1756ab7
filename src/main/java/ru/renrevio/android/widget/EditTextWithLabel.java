package ru.renrevio.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import ru.renrevio.android.R;

/**
 * Класс для отображения поля ввода с названием соответствующего поля
 *
 */
public class EditTextWithLabel extends LinearLayout {

    private final EditText mInput;

    /** Обязательно ли для заполнения */
    private boolean mRequired;

    /** Нужно ли убирать лишние пробелы из строки */
    private boolean mTrimSpaces = true;

    /** Паттерн, на соответствие которому валидируется строка */
    private Pattern mPattern;

    public EditTextWithLabel(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        TextView label = new TextView(context);
        // The inner EditTextImpl reads mRequired and isValid() of this layout when its focus
        // changes.
        mInput = new EditTextImpl(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                                                               R.styleable.EditTextWithLabel);

        // Attributes are read by index into the EditTextWithLabel styleable: 0 is the label, 3 the
        // input type, 4 required. The indices must follow the styleable's declared order.
        int labelResId = typedArray.getResourceId(0, 0);

        int inputType = typedArray.getInteger(3, InputType.TYPE_CLASS_TEXT);

        mInput.setInputType(inputType);

        // The label string may hold HTML markup. A missing resource gives an empty label.
        label.setText(labelResId > 0 ? Html.fromHtml(getResources().getString(labelResId)) : "");

        // Fields are required unless the attribute says otherwise.
        mRequired = typedArray.getBoolean(4, true);

        // Recycled after the last read; the array must not be used past this point.
        typedArray.recycle();

        addView(label, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                     LayoutParams.WRAP_CONTENT));

        addView(mInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                      LayoutParams.WRAP_CONTENT));

    }

    /**
     * Включение режима, при котором пробельные символы при получении строки из поля ввода будут
     * трансформироваться
     *
     * @param enable {@code true} - режим включен, {@code false} - выключен.
     */
    public void setTrimSpacesEnabled(boolean enable) {
        mTrimSpaces = enable;
    }

    /**
     * Задать фильтр для ввода
     *
     * @param filters {@link InputFilter}
     */
    public void setFilters(InputFilter[] filters) {
        mInput.setFilters(filters);
    }

    /**
     * Установка фокуса на поле ввода
     *
     * @return {@code true} - если удалось установить фокус на поле ввода, иначе {@code false}
     */
    public boolean requestInputFocus() {
        return mInput.requestFocus();
    }

    /**
     * Установка паттерна для валидации ввода
     *
     * @param pattern {@link Pattern}
     */
    public void setValidationPattern(Pattern pattern) {
        mPattern = pattern;
    }

    /**
     * Добавить слушатель для обработки событий ввода.
     *
     * @param watcher {@link TextWatcher}.
     */
    public void addTextWatcher(TextWatcher watcher) {
        mInput.addTextChangedListener(watcher);
    }

    /**
     * Убрать слушатель для обработки событий ввода.
     *
     * @param watcher {@link TextWatcher}.
     */
    public void removeTextWatcher(TextWatcher watcher) {
        mInput.removeTextChangedListener(watcher);
    }

    /**
     * Проверка соответствия введенного текста установленному паттерну
     *
     * @return {@code true} - если строка соответствует паттерну, иначе {@code false}
     *
     * @see Pattern
     */
    public boolean isValid() {
        // With no pattern, any text is valid, including empty text. The pattern must match the
        // whole normalized text from getText(), not just part of it.
        return mPattern == null || mPattern.matcher(getText()).matches();
    }

    /**
     * Установка текста в поле ввода
     *
     * @param text Устанавливаемый текст
     */
    public void setText(CharSequence text) {
        mInput.setText(text);
    }

    /**
     * Получение текста из поля ввода
     *
     * @return Текст, введенный в поле ввода
     */
    public String getText() {
        String text = mInput.getText().toString();
        if (mTrimSpaces) {
            // Example: "  a \n\t b " becomes "a b". With the mode off, only the ends are trimmed,
            // so "a  b" keeps its double space.
            return text.replaceAll("\\s+", " ").trim();
        } else {
            return text.trim();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);
        // Saves the raw text, not getText(), so a restore brings back exactly what was typed.
        ss.mText = mInput.getText().toString();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State not written by this class goes straight to the parent.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());

        mInput.setText(ss.mText);

    }

    public static class SavedState extends BaseSavedState {

        private String mText;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel source) {
            // Must read in the same order writeToParcel writes: parent state first, then the text.
            super(source);
            mText = source.readString();
        }

        /**
         * Parcelable requires a static CREATOR with this name.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public String getText() {
            return mText;
        }

        @Override
        public void writeToParcel(Parcel dest, int w) {
            super.writeToParcel(dest, w);
            dest.writeString(mText);
        }

    }

    private class EditTextImpl extends EditText {

        public EditTextImpl(Context context) {
            super(context);
        }

        @Override
        protected void onFocusChanged(boolean focused, int direction,
                Rect previouslyFocusedRect) {

            final int normalBackgroundResId;
            normalBackgroundResId = R.drawable.edit_text_selector;

            // The parent handles focus first, and the background is chosen afterwards.
            super.onFocusChanged(focused, direction, previouslyFocusedRect);

            // Only required fields switch backgrounds. Other fields keep whatever background they
            // already have.
            if (mRequired) {
                /* Фон ошибки показывается только у невалидного поля без фокуса */
                if (focused) {
                    setBackgroundResource(normalBackgroundResId);
                } else {
                    setBackgroundResource(
                            !isValid()
                            ?  R.drawable.bg_edit_text_invalid
                            : normalBackgroundResId
                    );
                }
            }
        }

    }

}
