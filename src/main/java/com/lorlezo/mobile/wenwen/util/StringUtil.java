package com.lorlezo.mobile.wenwen.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    // 中国大陆手机号：1[3-9] 开头的 11 位数字
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    // 短信验证码：6 位数字
    private static final Pattern VERIFICATION_CODE = Pattern.compile("^\\d{6}$");
    // 邮政编码：6 位数字
    private static final Pattern POST_CODE = Pattern.compile("^\\d{6}$");

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    public static boolean isMobileNum(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    public static boolean isVerificationCode(String str) {
        return str != null && VERIFICATION_CODE.matcher(str).matches();
    }

    public static boolean isPostCode(String str) {
        return str != null && POST_CODE.matcher(str).matches();
    }

    /**
     * 设备信息, e.g. "WenWen/1.0 (Android 15; Pixel 6)".
     */
    public static String getUserAgentName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // ignore
        }
        return "WenWen/" + versionName + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * The decoded value of query parameter name in url, or null when absent.
     */
    public static String getValueByName(String url, String name) {
        return Uri.parse(url).getQueryParameter(name);
    }

    /**
     * 应用根目录: the app's external files folder, or its internal one without external storage.
     */
    public static File getAppRootPath(Context context) {
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }
}
