/*
 * Fills an activity's annotated view fields by reflection, reading each field's FindIdAnno id and
 * assigning the view found by that id.
 */
package com.zendelix.app.Concant.Concant;

import android.app.Activity;

import java.lang.reflect.Field;

/**
 * 绑定控件: 给Activity中每个带@FindIdAnno的字段赋值 findViewById(id)
 */
public class FindId {

    public static void findById(Activity activity) {
        // getDeclaredFields covers only the activity's own class, not its superclasses. Call this
        // after setContentView, or findViewById yields null for every field.
        for (Field field : activity.getClass().getDeclaredFields()) {
            FindIdAnno anno = field.getAnnotation(FindIdAnno.class);
            if (anno == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(activity, activity.findViewById(anno.value()));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
