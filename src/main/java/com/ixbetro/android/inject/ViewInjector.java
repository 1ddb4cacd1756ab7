package com.ixbetro.android.inject;

import android.view.View;

import com.ixbetro.android.util.Reflect;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ViewInjector {
    private ViewInjector() {
    }

    /**
     * Injects views to view references in specified {@code object}.
     *
     * @param object   object to inject to
     * @param rootView root view
     */
    public static void inject(Object object, View rootView) {
        inject(object, rootView, true);
    }

    /**
     * Injects views to view references in specified {@code object}.
     *
     * @param object   object to inject to
     * @param rootView root view
     * @param force    {@code true} to force replacement on non-null field
     */
    public static void inject(Object object, View rootView, boolean force) {
        List<Field> fields = Reflect.getAnnotatedFields(object, InjectView.class);
        for (Field field : fields) {
            InjectView injection = field.getAnnotation(InjectView.class);
            int[] ids = injection.value();
            // A single id is written whatever the field's type. Several ids apply only to
            // Collection fields and are otherwise ignored, and an empty array does nothing.
            if (ids.length == 1) {
                // With force false, a field that already holds a value is kept.
                if (force || Reflect.getFieldValueSilently(object, field, Object.class) == null) {
                    // findViewById returns null for an id not in the tree, so the field can become
                    // null.
                    Reflect.setFieldValueSilently(object, field, rootView.findViewById(ids[0]));
                }
            } else if (ids.length > 0 && Collection.class.isAssignableFrom(field.getType())) {
                injectCollection(object, field, rootView, ids);
            }
        }
    }

    /**
     * Fills an existing collection anew, so injecting twice keeps only the views of the last root.
     * Absent ids add null.
     */
    public static void injectCollection(Object object, Field field, View rootView, int[] ids) {
        Collection<View> views = Reflect.getFieldValueSilently(object, field, Collection.class);
        if (views == null) {
            // Works only when the field's declared type accepts an ArrayList.
            views = new ArrayList<>(ids.length);
            Reflect.setFieldValueSilently(object, field, views);
        }
        views.clear();

        for (int id : ids) {
            views.add(rootView.findViewById(id));
        }
    }
}
