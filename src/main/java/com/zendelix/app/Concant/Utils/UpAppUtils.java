/*
 * Delegates to Concant.getVersionCode, so a failed package lookup yields 0.
 */
package com.zendelix.app.Concant.Utils;

import android.content.Context;

/**
 * 应用版本
 */
public class UpAppUtils {

    //当前版本号
    public static int getVersionCode(Context context) {
        return Concant.getVersionCode(context);
    }
}
