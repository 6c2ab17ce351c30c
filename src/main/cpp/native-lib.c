/*
 * native-lib: the values behind service/SecretService's native methods. Each value comes from a
 * preprocessor definition given as a C string literal when building, for example
 * -DAPP_ID='"..."'; an undefined one gives "".
 */
#include <jni.h>

#ifndef APP_ID
#define APP_ID ""
#endif

#ifndef APP_SECRET
#define APP_SECRET ""
#endif

#ifndef TEST_APP_ID
#define TEST_APP_ID ""
#endif

#ifndef TEST_APP_SECRET
#define TEST_APP_SECRET ""
#endif

JNIEXPORT jstring JNICALL
Java_com_lorlezo_mobile_wenwen_service_SecretService_getAppID(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, APP_ID);
}

JNIEXPORT jstring JNICALL
Java_com_lorlezo_mobile_wenwen_service_SecretService_getAppSecert(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, APP_SECRET);
}

JNIEXPORT jstring JNICALL
Java_com_lorlezo_mobile_wenwen_service_SecretService_getTestAppID(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, TEST_APP_ID);
}

JNIEXPORT jstring JNICALL
Java_com_lorlezo_mobile_wenwen_service_SecretService_getTestAppSecert(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, TEST_APP_SECRET);
}
