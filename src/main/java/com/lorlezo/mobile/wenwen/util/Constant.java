/*
 * String values stored under the LOGIN_TYPE preference to tell account logins from device logins.
 */
package com.lorlezo.mobile.wenwen.util;

public class Constant {

    /**
     * 登录方式（Preference "LOGIN_TYPE"）
     */
    public interface LOGIN_TYPE_VALUE {
        // 账号（手机验证码或密码）登录
        String ACCOUNT = "account";
        // 游客（设备ID）登录
        String DEVICE = "device";
    }
}
