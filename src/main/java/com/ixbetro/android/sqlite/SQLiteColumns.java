/*
 * Runtime-retained type annotation that groups several SQLiteColumn declarations in its value
 * array.
 */
package com.ixbetro.android.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Массив колонок в базе данных.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SQLiteColumns {
    SQLiteColumn[] value();
}
