package com.ixbetro.android.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Задает условия индекса  {@link BaseSQLiteProvider}.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SQLiteIndex {
    /**
     * Флаг, указывающий нужно ли создавать уникальный индекс.
     *
     * @return {@code true} если потребуется, {@code false} если иначе
     */
    boolean unique() default false;

    /**
     * Колонка на которую нужно построить индекс.
     *
     * @return Имена колонок.
     */
    String[] on();
}
