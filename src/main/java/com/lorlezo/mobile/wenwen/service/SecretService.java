/*
 * Native methods that return the app ID and secret for production and for test builds.
 */
package com.lorlezo.mobile.wenwen.service;

public class SecretService {

    public static native String getAppID();

    public static native String getAppSecert();

    public static native String getTestAppID();

    public static native String getTestAppSecert();
}
