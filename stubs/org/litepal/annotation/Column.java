/*
 * Working replacement for LitePal's org.litepal.annotation.Column (not its source): a field marked
 * ignore = true gets no table column.
 */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * LitePal's Column also has nullable, unique and defaultValue; this one has only ignore.
     */
    boolean ignore() default false;
}
