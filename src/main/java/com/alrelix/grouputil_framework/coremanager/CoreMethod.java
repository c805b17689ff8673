/*
 * Marks a method together with a target class, kept at runtime so reflection can read that class
 * while the program runs.
 */
package com.alrelix.grouputil_framework.coremanager;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Core framework method annotation.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface CoreMethod {
	Class<?> targetClass();
}
