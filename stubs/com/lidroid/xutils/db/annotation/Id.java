/*
 * Stand-in for xUtils 2's annotation (com.lidroid.xutils.db.annotation.Id): marks the entity field DbUtils
 * keys rows by (otherwise a field named id or _id). An int or long key is numbered by SQLite when 0.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
