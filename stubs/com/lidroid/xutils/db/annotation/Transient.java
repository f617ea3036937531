/*
 * Stand-in for xUtils 2's annotation (com.lidroid.xutils.db.annotation.Transient): an entity field that
 * DbUtils doesn't store.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Transient {
}
