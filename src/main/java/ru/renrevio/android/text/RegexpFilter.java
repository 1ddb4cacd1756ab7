/*
 * An InputFilter that tests each new character on its own against the pattern and drops those that
 * fail.
 */
package ru.renrevio.android.text;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Keeps only the typed characters that match the pattern.
 */
public class RegexpFilter implements InputFilter {

    private final Pattern mPattern;

    public RegexpFilter(Pattern pattern) {
        mPattern = pattern;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            // Each character is matched as a one-character string, so the pattern must match a
            // single character: with [0-9], typing "a1b2" keeps "12".
            if (mPattern.matcher(String.valueOf(source.charAt(i))).matches()) {
                kept.append(source.charAt(i));
            }
        }
        // null keeps the source as it is
        return kept.length() == end - start ? null : kept;
    }
}
