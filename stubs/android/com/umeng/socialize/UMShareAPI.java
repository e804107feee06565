// Stand-in for the Umeng share SDK: the stand-in keeps no hold on an activity, so there is nothing to release.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void release() {
    }
}
