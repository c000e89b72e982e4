/*
 * Stand-in for the xUtils field-injection annotation (com.lidroid.xutils.view.annotation.ViewInject).
 * The library is not served by any registry; this is a stand-in written from the app's own calls.
 * Read at run time by com.lidroid.xutils.ViewUtils.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a field to be set to the view whose id is {@link #value()}. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /** The view id, for example R.id.top_title. */
    int value();
}
