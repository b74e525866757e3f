/*
 * Stand-in for the native game engine, libmortargame (the real engine is built with the Android
 * NDK and is not part of this project). It implements every native method that the Java code
 * declares and writes one line for each call, with what it received, to stderr and, when the
 * environment variable MORTAR_ENGINE_LOG names a file, to that file too. It renders nothing and
 * calls nothing back. CreateMessage hands out a new id; MyLock and MyUnlock take and release a
 * real mutex.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static pthread_mutex_t print_mutex = PTHREAD_MUTEX_INITIALIZER;
static pthread_mutex_t game_mutex = PTHREAD_MUTEX_INITIALIZER;
static jlong last_message_id = 0;

static void emit(const char *format, ...)
{
    va_list args;
    const char *path = getenv("MORTAR_ENGINE_LOG");

    pthread_mutex_lock(&print_mutex);
    va_start(args, format);
    fputs("engine: ", stderr);
    vfprintf(stderr, format, args);
    fputc('\n', stderr);
    va_end(args);
    if (path != NULL && *path != '\0') {
        FILE *file = fopen(path, "a");
        if (file != NULL) {
            va_start(args, format);
            vfprintf(file, format, args);
            fputc('\n', file);
            va_end(args);
            fclose(file);
        }
    }
    pthread_mutex_unlock(&print_mutex);
}

static const char *str(JNIEnv *env, jstring value)
{
    return value == NULL ? NULL : (*env)->GetStringUTFChars(env, value, NULL);
}

static void release(JNIEnv *env, jstring value, const char *chars)
{
    if (value != NULL)
        (*env)->ReleaseStringUTFChars(env, value, chars);
}

#define NATIVE(cls, name) JNIEXPORT void JNICALL Java_com_taltatia_mortar_##cls##_##name

/* NativeGameLib */

NATIVE(NativeGameLib, LaunchedFromUrl2)(JNIEnv *env, jclass cls, jstring url)
{
    const char *v = str(env, url);
    emit("LaunchedFromUrl2 %s", v ? v : "null");
    release(env, url, v);
}

NATIVE(NativeGameLib, MyLock)(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&game_mutex);
    emit("MyLock");
}

NATIVE(NativeGameLib, MyUnlock)(JNIEnv *env, jclass cls)
{
    emit("MyUnlock");
    pthread_mutex_unlock(&game_mutex);
}

NATIVE(NativeGameLib, onViewInsetsUpdated)(JNIEnv *env, jclass cls, jint left, jint right, jint top, jint bottom)
{
    emit("onViewInsetsUpdated %d %d %d %d", left, right, top, bottom);
}

JNIEXPORT jlong JNICALL Java_com_taltatia_mortar_NativeGameLib_CreateMessage(JNIEnv *env, jclass cls, jstring type, jstring from, jstring to)
{
    const char *t = str(env, type), *f = str(env, from), *o = str(env, to);
    jlong id;

    pthread_mutex_lock(&print_mutex);
    id = ++last_message_id;
    pthread_mutex_unlock(&print_mutex);
    emit("CreateMessage %lld %s from=%s to=%s", (long long) id, t ? t : "null", f ? f : "null", o ? o : "null");
    release(env, type, t);
    release(env, from, f);
    release(env, to, o);
    return id;
}

NATIVE(NativeGameLib, AddIntValueToMessage)(JNIEnv *env, jclass cls, jlong id, jstring key, jlong value)
{
    const char *k = str(env, key);
    emit("AddIntValueToMessage %lld %s=%lld", (long long) id, k ? k : "null", (long long) value);
    release(env, key, k);
}

NATIVE(NativeGameLib, AddDoubleValueToMessage)(JNIEnv *env, jclass cls, jlong id, jstring key, jdouble value)
{
    const char *k = str(env, key);
    emit("AddDoubleValueToMessage %lld %s=%g", (long long) id, k ? k : "null", value);
    release(env, key, k);
}

NATIVE(NativeGameLib, AddStringValueToMessage)(JNIEnv *env, jclass cls, jlong id, jstring key, jstring value)
{
    const char *k = str(env, key), *v = str(env, value);
    emit("AddStringValueToMessage %lld %s=%s", (long long) id, k ? k : "null", v ? v : "null");
    release(env, key, k);
    release(env, value, v);
}

NATIVE(NativeGameLib, DispatchMessage)(JNIEnv *env, jclass cls, jlong id)
{
    emit("DispatchMessage %lld", (long long) id);
}

NATIVE(NativeGameLib, onFocusRetrieved)(JNIEnv *env, jclass cls)
{
    emit("onFocusRetrieved");
}

NATIVE(NativeGameLib, onFocusLost)(JNIEnv *env, jclass cls)
{
    emit("onFocusLost");
}

NATIVE(NativeGameLib, confirmQuitRequest)(JNIEnv *env, jclass cls, jboolean quit)
{
    emit("confirmQuitRequest %s", quit ? "true" : "false");
}

NATIVE(NativeGameLib, StoragePermissionResult)(JNIEnv *env, jclass cls, jboolean granted)
{
    emit("StoragePermissionResult %s", granted ? "true" : "false");
}

NATIVE(NativeGameLib, keyboardUpdateText)(JNIEnv *env, jclass cls, jstring text, jint cursor, jint composingStart, jint composingEnd, jint candidateType)
{
    const char *t = str(env, text);
    emit("keyboardUpdateText %s %d %d %d %d", t ? t : "null", cursor, composingStart, composingEnd, candidateType);
    release(env, text, t);
}

NATIVE(NativeGameLib, onKeyEvent)(JNIEnv *env, jclass cls, jint action, jint keyCode, jint unicodeChar, jint metaState)
{
    emit("onKeyEvent %d %d %d %d", action, keyCode, unicodeChar, metaState);
}

NATIVE(NativeGameLib, onJoystickMotion)(JNIEnv *env, jclass cls, jint deviceId, jint source, jfloat x, jfloat y, jfloat z, jfloat rz, jfloat hatX, jfloat hatY, jfloat leftTrigger, jfloat rightTrigger)
{
    emit("onJoystickMotion %d %d %g %g %g %g %g %g %g %g", deviceId, source, x, y, z, rz, hatX, hatY, leftTrigger, rightTrigger);
}

NATIVE(NativeGameLib, onPointerMotion)(JNIEnv *env, jclass cls, jint deviceId, jint source, jint action, jfloat x, jfloat y, jfloat scroll)
{
    emit("onPointerMotion %d %d %d %g %g %g", deviceId, source, action, x, y, scroll);
}

NATIVE(NativeGameLib, onControllerConnected)(JNIEnv *env, jclass cls, jint deviceId, jstring name)
{
    const char *n = str(env, name);
    emit("onControllerConnected %d %s", deviceId, n ? n : "null");
    release(env, name, n);
}

NATIVE(NativeGameLib, onControllerDisconnected)(JNIEnv *env, jclass cls, jint deviceId)
{
    emit("onControllerDisconnected %d", deviceId);
}

NATIVE(NativeGameLib, onSoundSleep)(JNIEnv *env, jclass cls)
{
    emit("onSoundSleep");
}

NATIVE(NativeGameLib, onSoundWake)(JNIEnv *env, jclass cls)
{
    emit("onSoundWake");
}

/* GoogleUtils2 */

NATIVE(GoogleUtils2, DumpLogcat_1Finished)(JNIEnv *env, jclass cls)
{
    emit("DumpLogcat_Finished");
}

NATIVE(GoogleUtils2, OnShareFinished)(JNIEnv *env, jclass cls, jint status)
{
    emit("OnShareFinished %d", status);
}

NATIVE(GoogleUtils2, getHBID_1Finished)(JNIEnv *env, jclass cls, jstring name)
{
    const char *v = str(env, name);
    emit("getHBID_Finished %s", v ? v : "null");
    release(env, name, v);
}

/* MortarGameActivity */

NATIVE(MortarGameActivity, NotifyHandleOpenURLNative)(JNIEnv *env, jclass cls, jstring url)
{
    const char *v = str(env, url);
    emit("NotifyHandleOpenURLNative %s", v ? v : "null");
    release(env, url, v);
}
