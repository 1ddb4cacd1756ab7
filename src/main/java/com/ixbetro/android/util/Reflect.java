package com.ixbetro.android.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reflection helpers for annotations, fields and non-public methods.
 */
public final class Reflect {

    private static final Map<Class<?>, Class<?>> PRIMITIVES = new HashMap<Class<?>, Class<?>>();

    static {
        PRIMITIVES.put(Boolean.class, boolean.class);
        PRIMITIVES.put(Byte.class, byte.class);
        PRIMITIVES.put(Character.class, char.class);
        PRIMITIVES.put(Short.class, short.class);
        PRIMITIVES.put(Integer.class, int.class);
        PRIMITIVES.put(Long.class, long.class);
        PRIMITIVES.put(Float.class, float.class);
        PRIMITIVES.put(Double.class, double.class);
    }

    private Reflect() {
    }

    /**
     * @return the annotation of the object's own class, or null.
     */
    public static <A extends Annotation> A getAnnotation(Object object, Class<A> annotation) {
        return object.getClass().getAnnotation(annotation);
    }

    /**
     * @return the annotation of the object's class or of its nearest annotated superclass, or null.
     */
    public static <A extends Annotation> A findAnnotation(Object object, Class<A> annotation) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            A found = type.getAnnotation(annotation);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static List<Field> getAnnotatedFields(Object object, Class<? extends Annotation> annotation) {
        return getAnnotatedFields(object.getClass(), annotation);
    }

    /**
     * Fields of the class and of its superclasses that carry the annotation, made accessible.
     */
    public static List<Field> getAnnotatedFields(Class<?> type, Class<? extends Annotation> annotation) {
        List<Field> fields = new ArrayList<Field>();
        for (; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(annotation)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * @return the field's value cast to the type, or null if it cannot be read.
     */
    public static <T> T getFieldValueSilently(Object object, Field field, Class<T> type) {
        try {
            field.setAccessible(true);
            return type.cast(field.get(object));
        } catch (IllegalAccessException | ClassCastException e) {
            return null;
        }
    }

    /**
     * @return true if the value was set.
     */
    public static boolean setFieldValueSilently(Object object, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(object, value);
            return true;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Calls a method of the object's class or of one of its superclasses, public or not, whose
     * parameters accept the arguments (a boxed argument matches its primitive parameter).
     */
    public static Object invoke(Object object, String name, Object... args) throws InvocationException {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(object, args);
                    } catch (IllegalAccessException | InvocationTargetException | RuntimeException e) {
                        throw new InvocationException(e);
                    }
                }
            }
        }
        throw new InvocationException(new NoSuchMethodException(object.getClass().getName() + "." + name));
    }

    private static boolean accepts(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            if (args[i] == null) {
                if (params[i].isPrimitive()) {
                    return false;
                }
            } else if (!params[i].isInstance(args[i]) && params[i] != PRIMITIVES.get(args[i].getClass())) {
                return false;
            }
        }
        return true;
    }

    public static class InvocationException extends Exception {
        public InvocationException(Throwable cause) {
            super(cause);
        }
    }
}
