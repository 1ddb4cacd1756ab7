package ru.renrevio.android.text;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RegexpFilterTest {

    @Test
    public void keepsOnlyMatchingCharacters() {
        RegexpFilter filter = new RegexpFilter(Pattern.compile("([\\d]+)"));
        SpannableStringBuilder dest = new SpannableStringBuilder("12");
        assertEquals("305", filter.filter("3a0-5", 0, 5, dest, 2, 2).toString());
        assertEquals("", filter.filter("x", 0, 1, dest, 2, 2).toString());
        assertNull(filter.filter("42", 0, 2, dest, 2, 2));
    }
}
