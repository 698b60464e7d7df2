/*
 * Stand-in for com.blankj.utilcode.util.ToastUtils (AndroidUtilCode).
 */
package com.blankj.utilcode.util;

import android.widget.Toast;

public final class ToastUtils {

    /**
     * Shows a short toast of a string resource.
     */
    public static void showShort(int resId) {
        Toast.makeText(Utils.getApp(), resId, Toast.LENGTH_SHORT).show();
    }
}
