/*
 * Holds view ids for a field. A single id sets the field to that view, and several ids fill a
 * Collection field with the views in id order.
 */
package com.ixbetro.android.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectView {
    int[] value();
}
