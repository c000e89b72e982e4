/*
 * Stand-in for xUtils' ViewUtils (com.lidroid.xutils.ViewUtils): only the inject forms the app calls.
 * The library is not served by any registry; this is a stand-in written from the app's own calls.
 * It really injects: every non-static field marked @ViewInject, in the handler's class and its
 * superclasses, is set to the view with that id. A field whose id is not found is left alone.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class ViewUtils {

    private ViewUtils() {
    }

    /** Sets the activity's @ViewInject fields from its content view. Call after setContentView. */
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Sets handler's @ViewInject fields from views found under view (fragments, dialogs). */
    public static void inject(Object handler, View view) {
        if (handler == null) {
            throw new IllegalArgumentException("ViewUtils.inject: handler is null");
        }
        for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject annotation = field.getAnnotation(ViewInject.class);
                if (annotation == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                View found = view == null ? null : view.findViewById(annotation.value());
                if (found == null) {
                    continue;
                }
                if (!field.getType().isInstance(found)) {
                    throw new IllegalStateException("@ViewInject(0x" + Integer.toHexString(annotation.value())
                            + ") on " + c.getName() + "." + field.getName() + " of type "
                            + field.getType().getName() + " found a " + found.getClass().getName());
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, found);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot set " + c.getName() + "." + field.getName(), e);
                }
            }
        }
    }

    /** Platform and JDK classes hold no @ViewInject fields, so the walk stops there. */
    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
                || name.startsWith("javax.") || name.startsWith("dalvik.") || name.startsWith("kotlin.");
    }
}
