/*
 * Runtime-retained type annotation carrying one authority string in value, readable by reflection.
 */
package com.ixbetro.android.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Задает authority для {@link BaseSQLiteProvider}.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SQLiteAuthority {
    String value();
}
