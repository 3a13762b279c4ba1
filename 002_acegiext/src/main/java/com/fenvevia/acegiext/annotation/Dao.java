/*
 * Marks a type or method and is retained at run time, so it can be read through reflection; its
 * single name element holds comma-separated query names and defaults to an empty string.
 */
package com.fenvevia.acegiext.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Inherited only carries the annotation from an annotated class to its subclasses; an annotation
 * placed on a method is not inherited by overriding methods.
 */
@Target( { ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface Dao {
    /**
     * @return JPA queries names, separated by a coma.
     */
    String name() default "";
}
