/*
 * Describes one database column on a field: its name in value, a notNull flag defaulting to false,
 * a type class defaulting to String, and an int unique setting defaulting to -1. Retained at
 * runtime so reflection can read it.
 */
package com.ixbetro.android.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Column type annotation.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SQLiteColumn {
    /**
     * Имя поля в базе данных.
     *
     * @return Имя поля в базе данных.
     */
    String value();

    boolean notNull() default false;

    /**
     * Тип колонки в базе данных
     *
     * @return Тип определяется классом.
     */
    Class<?> type() default String.class;

    /**
     * Ограничение для колонки (уникальность, первичный ключ и т.п.).
     *
     * @return Тип ограничения для поля.
     */
    int unique() default -1;
}
