/*
 * native-lib: the values behind the native methods of service/SecretService that the app calls
 * (getAppID, getAppSecert). Each value comes from a preprocessor definition given as a C string
 * literal when building, for example -DAPP_ID='"..."'; an undefined one gives "".
 */
#include <jni.h>

#ifndef APP_ID
#define APP_ID ""
#endif

#ifndef APP_SECRET
#define APP_SECRET ""
#endif

JNIEXPORT jstring JNICALL
Java_com_lorlezo_mobile_wenwen_service_SecretService_getAppID(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, APP_ID);
}

JNIEXPORT jstring JNICALL
Java_com_lorlezo_mobile_wenwen_service_SecretService_getAppSecert(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, APP_SECRET);
}
