/*
 * Stand-in for the Dirac sound engine, the native library native-lib that DiracAudioService and
 * DiracUtil load (the engine is not served by any registry). It keeps the engine's state and does
 * no audio: it initializes when its config file can be read, and works on the global output mix.
 */
#include <jni.h>
#include <stdio.h>

static jboolean initialized = JNI_FALSE;
static jboolean enabled = JNI_FALSE;
/* The audio session the engine works on: 0, the global output mix. */
static jint session = 0;

JNIEXPORT jboolean JNICALL
Java_com_quavorio_jblsoundboost2_service_DiracAudioService_initializeMotorola(JNIEnv *env, jobject thiz,
                                                                             jstring configFilePath) {
    const char *path = (*env)->GetStringUTFChars(env, configFilePath, NULL);
    FILE *config = fopen(path, "r");
    (*env)->ReleaseStringUTFChars(env, configFilePath, path);
    if (config == NULL) {
        return JNI_FALSE;
    }
    /* A folder opens but does not read. */
    fgetc(config);
    initialized = !ferror(config);
    fclose(config);
    return initialized;
}

JNIEXPORT void JNICALL
Java_com_quavorio_jblsoundboost2_service_DiracAudioService_freeRuntime(JNIEnv *env, jobject thiz) {
    initialized = JNI_FALSE;
    enabled = JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_quavorio_jblsoundboost2_service_DiracAudioService_setDiracEnabled(JNIEnv *env, jobject thiz,
                                                                          jboolean enable) {
    enabled = initialized && enable;
}

JNIEXPORT jint JNICALL
Java_com_quavorio_jblsoundboost2_util_DiracUtil_getSessionId(JNIEnv *env, jclass clazz) {
    return session;
}
