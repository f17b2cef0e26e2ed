/*
 * Stand-in for the game's native side: every native method that GalnofenCocosActivity declares
 * logs its name and arguments through android.util.Log under the tag "GameNative", as
 * "nativeIapFail(error, sku)". nativeShouldShowTakeover answers true.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define TAG "GameNative"
#define NATIVE(type, name, ...) \
    JNIEXPORT type JNICALL Java_galnofen_GalnofenCocosActivity_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)

static void logCall(JNIEnv *env, const char *format, ...) {
    va_list args;
    va_start(args, format);
    int length = vsnprintf(NULL, 0, format, args);
    va_end(args);
    char *text = malloc(length + 1);
    va_start(args, format);
    vsnprintf(text, length + 1, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, TAG), (*env)->NewStringUTF(env, text));
    free(text);
}

static void logWithStrings(JNIEnv *env, const char *name, jstring first, jstring second) {
    const char *a = (*env)->GetStringUTFChars(env, first, NULL);
    if (second == NULL) {
        logCall(env, "%s(%s)", name, a);
    } else {
        const char *b = (*env)->GetStringUTFChars(env, second, NULL);
        logCall(env, "%s(%s, %s)", name, a, b);
        (*env)->ReleaseStringUTFChars(env, second, b);
    }
    (*env)->ReleaseStringUTFChars(env, first, a);
}

static void logWithInt(JNIEnv *env, const char *name, jint number, jstring text) {
    const char *a = (*env)->GetStringUTFChars(env, text, NULL);
    logCall(env, "%s(%d, %s)", name, number, a);
    (*env)->ReleaseStringUTFChars(env, text, a);
}

NATIVE(void, nativeOnBannerLoaded) { logCall(env, "nativeOnBannerLoaded()"); }
NATIVE(void, nativeOnBannerFailed) { logCall(env, "nativeOnBannerFailed()"); }
NATIVE(void, nativeOnBannerClosed) { logCall(env, "nativeOnBannerClosed()"); }
NATIVE(void, nativeOnMessagesReceived, jstring messages) { logWithStrings(env, "nativeOnMessagesReceived", messages, NULL); }
NATIVE(void, nativeOnMessagesFailed) { logCall(env, "nativeOnMessagesFailed()"); }
NATIVE(void, nativeDidFinishedLoadingTakeover) { logCall(env, "nativeDidFinishedLoadingTakeover()"); }
NATIVE(jboolean, nativeShouldShowTakeover) {
    logCall(env, "nativeShouldShowTakeover()");
    return JNI_TRUE;
}
NATIVE(void, nativeOnDismissTakeover) { logCall(env, "nativeOnDismissTakeover()"); }
NATIVE(void, nativeDidFailedToLoadTakeover) { logCall(env, "nativeDidFailedToLoadTakeover()"); }
NATIVE(void, nativeIapSuccess, jstring skuId) { logWithStrings(env, "nativeIapSuccess", skuId, NULL); }
NATIVE(void, nativeIapFail, jstring error, jstring skuId) { logWithStrings(env, "nativeIapFail", error, skuId); }
NATIVE(void, nativeIapCancel, jstring skuId) { logWithStrings(env, "nativeIapCancel", skuId, NULL); }
NATIVE(void, nativeProductMessageReceived, jint quantity, jboolean isCoin) {
    logCall(env, "nativeProductMessageReceived(%d, %s)", quantity, isCoin ? "true" : "false");
}
NATIVE(void, nativeOnFbLoginReady) { logCall(env, "nativeOnFbLoginReady()"); }
NATIVE(void, nativeOnFbLoginCancel) { logCall(env, "nativeOnFbLoginCancel()"); }
NATIVE(void, nativeOnFbLogout) { logCall(env, "nativeOnFbLogout()"); }
NATIVE(void, nativeOnFbResponse, jint messageType, jstring data) { logWithInt(env, "nativeOnFbResponse", messageType, data); }
NATIVE(void, nativeOnFbResponseError, jint messageType, jstring data) { logWithInt(env, "nativeOnFbResponseError", messageType, data); }
NATIVE(void, nativeOnFbLoginError) { logCall(env, "nativeOnFbLoginError()"); }
NATIVE(void, nativeOnFbSetPermissionReady) { logCall(env, "nativeOnFbSetPermissionReady()"); }
NATIVE(void, nativeOnFbSetPermissionCancel) { logCall(env, "nativeOnFbSetPermissionCancel()"); }
NATIVE(void, nativeOnFbSetPermissionError) { logCall(env, "nativeOnFbSetPermissionError()"); }
