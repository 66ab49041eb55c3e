/*
 * Stand-in for libgame.so, the native half of the game (the Cocos2d-x engine and the game logic), which is
 * not rebuilt here. It exports the natives that the Java code declares and prints what each one receives
 * through Java's System.out, so a run shows the result reaching the native side. The network loop runs
 * as many rounds as its handle says.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define LOOP_INTERVAL 0.01f

static void say(JNIEnv *env, const char *format, ...)
{
    char line[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* The network loop: one round counter for each NetworkThread copy. */
static jfloat onInit(JNIEnv *env, jlong *rounds, jlong handle)
{
    *rounds = 0;
    say(env, "native: nativeOnInit(%lld) = %.2f", (long long) handle, LOOP_INTERVAL);
    return LOOP_INTERVAL;
}

static jboolean onLoop(JNIEnv *env, jlong *rounds, jlong handle, jfloat elapsed)
{
    jboolean running = ++*rounds < handle;
    say(env, "native: nativeOnLoop(%lld, %.3f) = %s", (long long) handle, elapsed, running ? "true" : "false");
    return running;
}

static void onFinish(JNIEnv *env, jlong handle)
{
    say(env, "native: nativeOnFinish(%lld)", (long long) handle);
}

static jlong slotRounds, clientRounds;

JNIEXPORT jfloat JNICALL Java_com_cybelix_game_slot_NetworkThread_nativeOnInit(JNIEnv *env, jobject self, jlong handle)
{
    return onInit(env, &slotRounds, handle);
}

JNIEXPORT jboolean JNICALL Java_com_cybelix_game_slot_NetworkThread_nativeOnLoop(JNIEnv *env, jobject self, jlong handle, jfloat elapsed)
{
    return onLoop(env, &slotRounds, handle, elapsed);
}

JNIEXPORT void JNICALL Java_com_cybelix_game_slot_NetworkThread_nativeOnFinish(JNIEnv *env, jobject self, jlong handle)
{
    onFinish(env, handle);
}

JNIEXPORT jfloat JNICALL Java_com_cybelix_game_client_network_NetworkThread_nativeOnInit(JNIEnv *env, jobject self, jlong handle)
{
    return onInit(env, &clientRounds, handle);
}

JNIEXPORT jboolean JNICALL Java_com_cybelix_game_client_network_NetworkThread_nativeOnLoop(JNIEnv *env, jobject self, jlong handle, jfloat elapsed)
{
    return onLoop(env, &clientRounds, handle, elapsed);
}

JNIEXPORT void JNICALL Java_com_cybelix_game_client_network_NetworkThread_nativeOnFinish(JNIEnv *env, jobject self, jlong handle)
{
    onFinish(env, handle);
}

/* Payment results. */
JNIEXPORT void JNICALL Java_com_cybelix_game_client_payment_PaymentNativeExports_onPaymentProviderSelected(JNIEnv *env, jclass cls, jint provider)
{
    say(env, "native: onPaymentProviderSelected(%d)", provider);
}

JNIEXPORT void JNICALL Java_com_cybelix_game_client_payment_PaymentNativeExports_onPayFinished(JNIEnv *env, jclass cls, jint provider, jint result, jobject extras)
{
    jmethodID isEmpty = extras == NULL ? NULL
            : (*env)->GetMethodID(env, (*env)->GetObjectClass(env, extras), "isEmpty", "()Z");
    if (extras == NULL || (*env)->CallBooleanMethod(env, extras, isEmpty)) {
        say(env, "native: onPayFinished(%d, %d)", provider, result);
        return;
    }
    jmethodID toString = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Object"), "toString", "()Ljava/lang/String;");
    jstring text = (jstring) (*env)->CallObjectMethod(env, extras, toString);
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    say(env, "native: onPayFinished(%d, %d, %s)", provider, result, chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

/* The portrait picked by the player. */
JNIEXPORT void JNICALL Java_com_cybelix_game_android_app_ClientBaseNativeLib_nativeCallbackSelectImageResult(JNIEnv *env, jclass cls, jstring path)
{
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    say(env, "native: callbackSelectImageResult(%s)", chars);
    (*env)->ReleaseStringUTFChars(env, path, chars);
}
