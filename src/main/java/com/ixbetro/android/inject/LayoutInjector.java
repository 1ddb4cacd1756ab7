/*
 * Sets the activity's content view when InjectLayout is found, then always injects views from the
 * content frame. Injection therefore also works when the activity set its own content view first.
 */
package com.ixbetro.android.inject;

import android.app.Activity;

import com.ixbetro.android.util.Reflect;

public final class LayoutInjector {
    private LayoutInjector() {
    }

    public static void inject(Activity activity) {
        InjectLayout layout = Reflect.findAnnotation(activity, InjectLayout.class);
        if (layout != null) {
            activity.setContentView(layout.value());
        }

        ViewInjector.inject(activity, activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }
}
