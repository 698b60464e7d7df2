/*
 * Stand-in for com.blankj.utilcode.util.ToastUtils (AndroidUtilCode), under the short name the app
 * calls.
 */
package com.blankj.utilcode.util;

import android.widget.Toast;

public final class ToastUtils {

    /**
     * Shows a short toast of a string resource.
     */
    public static void n(int resId) {
        Toast.makeText(Utils.getApp(), resId, Toast.LENGTH_SHORT).show();
    }
}
