package com.ixbetro.android.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotate the layout ID to inflate automatically for the annotated class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface InjectLayout {
    // Layout resource id. Runtime retention is needed because the id is read by reflection.
    int value();
}
