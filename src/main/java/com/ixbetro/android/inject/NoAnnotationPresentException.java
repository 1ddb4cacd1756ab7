package com.ixbetro.android.inject;

import java.lang.annotation.Annotation;

/**
 * Simple {@code RuntimeException} subclass that indicates the missed annotation on some object.
 */
public class NoAnnotationPresentException extends RuntimeException {
    private static final long serialVersionUID = 6288247966081905572L;

    public NoAnnotationPresentException(Object object, Class<? extends Annotation> annotationClass) {
        // Message example: "MainFragment not annotated with interface
        // com.ixbetro.android.inject.InjectLayout". Class.toString adds "interface ".
        super(object.getClass().getName() + " not annotated with " + annotationClass);
    }
}
