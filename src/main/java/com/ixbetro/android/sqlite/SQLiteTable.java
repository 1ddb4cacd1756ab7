/*
 * Marks a model class with its table name; a non-empty fts list adds an fts3 search table and URI.
 */
package com.ixbetro.android.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = ElementType.TYPE)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface SQLiteTable {

    String value();

    String[] fts() default {};

}
