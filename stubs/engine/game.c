/*
 * Stand-in for the game engine's native library (libgame): the engine itself is not here.
 * The natives that the Java side calls print what they receive to the Android log
 * (tag "game", as the engine prints) and report success.
 */
#include <jni.h>
#include <stdio.h>

static void print(JNIEnv *env, const char *text) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT jboolean JNICALL Java_com_valberia_helper_EzAppUtils_onIAPSuccess(JNIEnv *env, jclass cls, jint id, jint actionPoint) {
	char text[64];
	snprintf(text, sizeof text, "onIAPSuccess %d %d", (int) id, (int) actionPoint);
	print(env, text);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_valberia_helper_EzAppUtils_onIAPFailed(JNIEnv *env, jclass cls) {
	print(env, "onIAPFailed");
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_valberia_helper_EzAppUtils_onGiftCardKey(JNIEnv *env, jclass cls, jstring keyCode) {
	const char *key = (*env)->GetStringUTFChars(env, keyCode, NULL);
	char text[256];
	snprintf(text, sizeof text, "onGiftCardKey %s", key);
	(*env)->ReleaseStringUTFChars(env, keyCode, key);
	print(env, text);
}
