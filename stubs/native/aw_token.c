/*
 * Stand-in for the vendor's licence library "aw_token" (com.syronix.token.TokenDecipher), whose
 * licence server can't be had. Like a licence server that grants nothing, init always refuses:
 * it calls back nativeCallback with a negative code and returns that code. No key, setting or
 * argument changes this.
 */
#include <jni.h>

#define REFUSED (-1)

JNIEXPORT jint JNICALL Java_com_syronix_token_TokenDecipher_init(JNIEnv *env, jobject thiz, jstring appId, jstring appSecret,
        jstring token, jboolean enableDebug, jboolean enableSdkLog, jobject callBack) {
    if (callBack != NULL) {
        jmethodID cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, callBack), "nativeCallback", "(ILjava/lang/String;)V");
        (*env)->CallVoidMethod(env, callBack, cb, REFUSED, (*env)->NewStringUTF(env, "licence refused"));
    }
    return REFUSED;
}
