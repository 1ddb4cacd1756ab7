/*
 * Robolectric tests for two helpers that rely on app resources. One checks that PluralsTwo formats
 * a quantity using the "other" form when the plural resource has no form for that quantity. The
 * other checks that ViewInjector, when run again on a new view tree, replaces the views in a list
 * field instead of adding to them. root() builds each view tree in code with fixed ids, so no
 * layout file is needed.
 */
package com.ixbetro.android.res;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.inject.ViewInjector;
import com.ixbetro.android.res.plurals.PluralsTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.renrevio.android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PluralsAndInjectionTest {

    @Test
    public void missingPluralFormFallsBackToOther() {
        // "days" has no "two" entry.
        assertEquals("2 дней", new PluralsTwo().getQuantityString(
                RuntimeEnvironment.getApplication().getResources(), R.plurals.days, 2, 2));
    }

    /**
     * Holds one list field that ViewInjector fills with the views for the two ids, in the order
     * they are listed.
     */
    static class Buttons {
        @InjectView({R.id.btn_vk, R.id.btn_tw})
        final List<View> mButtons = new ArrayList<View>(2);
    }

    @Test
    public void injectingAgainKeepsOnlyTheNewViews() {
        Buttons buttons = new Buttons();
        // The first injection goes into a tree that is then thrown away.
        ViewInjector.inject(buttons, root());
        LinearLayout recreated = root();
        ViewInjector.inject(buttons, recreated);
        // Two entries, not four, so the views from the first tree were removed before the new ones
        // were added.
        assertEquals(2, buttons.mButtons.size());
        // The first element is from the new tree and follows the first id in the annotation.
        assertSame(recreated.findViewById(R.id.btn_vk), buttons.mButtons.get(0));
    }

    /**
     * Each call makes new Button instances under a new LinearLayout, so views from two calls are
     * never the same objects.
     */
    private static LinearLayout root() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        for (int id : new int[]{R.id.btn_vk, R.id.btn_tw}) {
            Button button = new Button(context);
            button.setId(id);
            root.addView(button);
        }
        return root;
    }
}
