/*
 * Shows short toasts with the application context, so no Activity is needed; call these from the
 * main thread.
 */
package com.lorlezo.mobile.wenwen.util;

import android.widget.Toast;

import com.lorlezo.mobile.wenwen.application.WenWenApplication;

public class ToastUtil {

    public static void setToast(int resId) {
        Toast.makeText(WenWenApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void setToast(String message) {
        Toast.makeText(WenWenApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
