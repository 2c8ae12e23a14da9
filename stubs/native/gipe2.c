/* Stand-in for the game's native engine (libgipe2.so, the manifest's android.app.lib_name).
 * It implements every native method of the Java side; each logs its name and arguments with
 * android.util.Log.i("Gipe2", ...). CheckOBBExist answers whether the file exists. */
#include <jni.h>
#include <stdio.h>
#include <unistd.h>

static void LogI(JNIEnv *env, const char *msg)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "Gipe2"), (*env)->NewStringUTF(env, msg));
}

/* String.valueOf(arg), or Arrays.deepToString(arg) for an array of objects. */
static jstring ToString(JNIEnv *env, jobject arg)
{
    jclass arrays = (*env)->FindClass(env, "java/util/Arrays");
    if (arg != NULL && (*env)->IsInstanceOf(env, arg, (*env)->FindClass(env, "[Ljava/lang/Object;")))
        return (*env)->CallStaticObjectMethod(env, arrays,
            (*env)->GetStaticMethodID(env, arrays, "deepToString", "([Ljava/lang/Object;)Ljava/lang/String;"), arg);
    jclass string = (*env)->FindClass(env, "java/lang/String");
    return (*env)->CallStaticObjectMethod(env, string,
        (*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;"), arg);
}

static void LogWithObject(JNIEnv *env, const char *prefix, jobject arg)
{
    jstring text = ToString(env, arg);
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    char msg[4096];
    snprintf(msg, sizeof msg, "%s %s", prefix, chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
    LogI(env, msg);
}

JNIEXPORT jboolean JNICALL Java_com_elvimex_Gipe2Activity_CheckOBBExist(JNIEnv *env, jclass cls, jstring file)
{
    const char *path = (*env)->GetStringUTFChars(env, file, NULL);
    jboolean exists = access(path, F_OK) == 0;
    (*env)->ReleaseStringUTFChars(env, file, path);
    LogWithObject(env, "CheckOBBExist", file);
    return exists;
}

JNIEXPORT void JNICALL Java_com_elvimex_Gipe2Activity_WaitingOBB(JNIEnv *env, jclass cls, jboolean waiting)
{
    LogI(env, waiting ? "WaitingOBB true" : "WaitingOBB false");
}

JNIEXPORT void JNICALL Java_com_elvimex_Gipe2Activity_ActivityResultCPP(JNIEnv *env, jclass cls, jint requestCode, jint resultCode, jobject data)
{
    char msg[64];
    snprintf(msg, sizeof msg, "ActivityResultCPP %d %d", requestCode, resultCode);
    LogI(env, msg);
}

JNIEXPORT void JNICALL Java_com_elvimex_ConnectionReceiver_ConnectionChanged(JNIEnv *env, jclass cls)
{
    LogI(env, "ConnectionChanged");
}

JNIEXPORT void JNICALL Java_com_elvimex_IAPGoogle_IAPStateChanged(JNIEnv *env, jclass cls, jboolean state)
{
    LogI(env, state ? "IAPStateChanged true" : "IAPStateChanged false");
}

JNIEXPORT void JNICALL Java_com_elvimex_ObjectCallback_NativeCallWithObject(JNIEnv *env, jobject self, jlong ptr, jobject arg)
{
    char prefix[64];
    snprintf(prefix, sizeof prefix, "NativeCallWithObject %lld", (long long) ptr);
    LogWithObject(env, prefix, arg);
}

JNIEXPORT void JNICALL Java_com_elvimex_VoidCallback_NativeCall(JNIEnv *env, jobject self, jlong ptr)
{
    char msg[64];
    snprintf(msg, sizeof msg, "NativeCall %lld", (long long) ptr);
    LogI(env, msg);
}
