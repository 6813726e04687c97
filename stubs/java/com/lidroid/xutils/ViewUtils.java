// Stand-in for xUtils 2 ViewUtils: fills @ViewInject fields by findViewById.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        injectObject(activity, activity, null);
    }

    public static void inject(Object handler, View view) {
        injectObject(handler, null, view);
    }

    private static void injectObject(Object handler, Activity activity, View view) {
        Class<?> cls = handler.getClass();
        while (cls != null && cls != Object.class && !cls.getName().startsWith("android.")) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View found = view != null ? view.findViewById(inject.value()) : activity.findViewById(inject.value());
                if (found == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, found);
                } catch (Throwable e) {
                    // a field of another view type stays null, as with xUtils
                    Log.e("ViewUtils", field.getName() + ": " + e);
                }
            }
            cls = cls.getSuperclass();
        }
    }
}
