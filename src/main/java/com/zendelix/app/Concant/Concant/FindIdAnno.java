/*
 * Marks an activity field with the view id that FindId.findById assigns to it; runtime retention
 * lets reflection read the annotation.
 */
package com.zendelix.app.Concant.Concant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注解: value() 为控件id, FindId.findById 据此赋值
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FindIdAnno {
    int value();
}
