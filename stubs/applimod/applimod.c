/*
 * Stand-in for the game engine libapplimod.so, which is not part of this project. It is no game:
 * it keeps the few facts the Java host hands it and answers NdkLib's native methods plainly.
 *
 * - Init keeps the view size, the paths and the mode; GetViewW/H give that size; GetCanvasW/H a
 *   fixed design canvas of 960 x 640; Start and Step count frames; GetModeNum gives the mode.
 * - IsChangeMode and IsExit stay false until ExecScript(path) reads a line "mode N" or "exit" from
 *   that file (how a run or a test asks for a mode change or an exit); Release clears them and
 *   Destroy resets everything.
 * - ResCopy*: there are no packed resources, so nothing is copied (Listup 0, Start 0, Step 0);
 *   Listup answers -1 when a path is null or empty.
 * - GetHokutoUserId/Hash read the user token as "<id>,<hash>" (0 and null otherwise).
 * - GetJakomoConsumerKey/Secret give plain stand-in values, no key of the real service.
 * - Every call prints one line "engine: Name args" on System.out and, when the environment
 *   variable APPLIMOD_LOG names a file, appends it there so that a run or test can read what
 *   reached the engine.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define CANVAS_W 960
#define CANVAS_H 640

static int view_w, view_h, mode, frames, change_mode, exiting;

static void record(JNIEnv *env, const char *fmt, ...) {
    char line[1024] = "engine: ";
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line + 8, sizeof line - 8, fmt, ap);
    va_end(ap);
    const char *path = getenv("APPLIMOD_LOG");
    if (path && *path) {
        FILE *f = fopen(path, "a");
        if (f) {
            fprintf(f, "%s\n", line);
            fclose(f);
        }
    }
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, sys,
            (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* The characters of s, or "" for null; release with done(). */
static const char *chars(JNIEnv *env, jstring s) {
    return s ? (*env)->GetStringUTFChars(env, s, NULL) : "";
}

static void done(JNIEnv *env, jstring s, const char *c) {
    if (s) (*env)->ReleaseStringUTFChars(env, s, c);
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_am_ate_android_olmahjong_NdkLib_##name
#define PLAIN(name) FN(void, name)(JNIEnv *env, jclass c) { (void) c; record(env, #name); }
#define INT2(name) FN(void, name)(JNIEnv *env, jclass c, jint a, jint b) { (void) c; record(env, #name " %d %d", a, b); }
#define TOUCH(name) FN(void, name)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y) { \
    (void) c; record(env, #name " %d %.1f %.1f", id, x, y); }

FN(void, Init)(JNIEnv *env, jclass c, jint w, jint h, jstring asset, jstring locale, jint m) {
    (void) c;
    const char *a = chars(env, asset), *l = chars(env, locale);
    view_w = w;
    view_h = h;
    mode = m;
    change_mode = exiting = 0;
    record(env, "Init %d %d %s %s %d", w, h, a, l, m);
    done(env, asset, a);
    done(env, locale, l);
}

FN(void, Start)(JNIEnv *env, jclass c) { (void) c; frames = 0; record(env, "Start"); }
FN(void, Step)(JNIEnv *env, jclass c) { (void) c; record(env, "Step %d", ++frames); }
FN(jboolean, IsExit)(JNIEnv *env, jclass c) { (void) env; (void) c; return exiting ? JNI_TRUE : JNI_FALSE; }
FN(jboolean, IsChangeMode)(JNIEnv *env, jclass c) { (void) env; (void) c; return change_mode ? JNI_TRUE : JNI_FALSE; }

FN(void, ExecScript)(JNIEnv *env, jclass c, jstring path) {
    (void) c;
    const char *p = chars(env, path);
    record(env, "ExecScript %s", p);
    FILE *f = *p ? fopen(p, "r") : NULL;
    char line[256];
    int m;
    while (f && fgets(line, sizeof line, f)) {
        if (sscanf(line, "mode %d", &m) == 1) {
            mode = m;
            change_mode = 1;
        } else if (strncmp(line, "exit", 4) == 0) {
            exiting = 1;
        }
    }
    if (f) fclose(f);
    done(env, path, p);
}

FN(jint, GetCanvasW)(JNIEnv *env, jclass c) { (void) env; (void) c; return CANVAS_W; }
FN(jint, GetCanvasH)(JNIEnv *env, jclass c) { (void) env; (void) c; return CANVAS_H; }
FN(jint, GetViewW)(JNIEnv *env, jclass c) { (void) env; (void) c; return view_w; }
FN(jint, GetViewH)(JNIEnv *env, jclass c) { (void) env; (void) c; return view_h; }
FN(jint, GetModeNum)(JNIEnv *env, jclass c) { (void) env; (void) c; return mode; }

FN(void, Release)(JNIEnv *env, jclass c) { (void) c; change_mode = exiting = 0; record(env, "Release"); }

FN(void, Destroy)(JNIEnv *env, jclass c) {
    (void) c;
    view_w = view_h = mode = frames = change_mode = exiting = 0;
    record(env, "Destroy");
}

FN(jint, ResCopyListup)(JNIEnv *env, jclass c, jstring src, jstring dst, jint m) {
    (void) c;
    const char *s = chars(env, src), *d = chars(env, dst);
    int ret = (*s && *d) ? 0 : -1;
    record(env, "ResCopyListup %s %s %d -> %d", s, d, m, ret);
    done(env, src, s);
    done(env, dst, d);
    return ret;
}

FN(jint, ResCopyStart)(JNIEnv *env, jclass c, jstring path, jint m) {
    (void) c; (void) path;
    record(env, "ResCopyStart %d", m);
    return 0;
}

FN(jint, ResCopyStep)(JNIEnv *env, jclass c, jint count, jint m) {
    (void) c;
    record(env, "ResCopyStep %d %d", count, m);
    return 0;
}

PLAIN(ResCopyEnd)

FN(jint, GetHokutoUserId)(JNIEnv *env, jclass c, jstring token) {
    (void) c;
    const char *t = chars(env, token);
    int id = 0;
    if (strchr(t, ',')) id = atoi(t);
    done(env, token, t);
    return id;
}

FN(jstring, GetHokutoUserHash)(JNIEnv *env, jclass c, jstring token) {
    (void) c;
    const char *t = chars(env, token);
    const char *comma = strchr(t, ',');
    jstring hash = (comma && comma[1]) ? (*env)->NewStringUTF(env, comma + 1) : NULL;
    done(env, token, t);
    return hash;
}

FN(jstring, GetJakomoConsumerKey)(JNIEnv *env, jclass c, jboolean staging) {
    (void) c;
    return (*env)->NewStringUTF(env, staging ? "standin-staging-key" : "standin-key");
}

FN(jstring, GetJakomoConsumerSecret)(JNIEnv *env, jclass c, jboolean staging) {
    (void) c;
    return (*env)->NewStringUTF(env, staging ? "standin-staging-secret" : "standin-secret");
}

INT2(OnSnsResult)
INT2(OnJakomoResult)
FN(void, OnPurchaseResult)(JNIEnv *env, jclass c, jint result) { (void) c; record(env, "OnPurchaseResult %d", result); }

FN(void, OnEditTextDialogEvent)(JNIEnv *env, jclass c, jstring text, jint button) {
    (void) c;
    const char *t = chars(env, text);
    record(env, "OnEditTextDialogEvent %s %d", t, button);
    done(env, text, t);
}

FN(void, OnDataTransferResult)(JNIEnv *env, jclass c, jint result, jstring error) {
    (void) c;
    const char *e = chars(env, error);
    record(env, "OnDataTransferResult %d %s", result, e);
    done(env, error, e);
}

FN(void, OnHttpApiSuccess)(JNIEnv *env, jclass c, jstring body) {
    (void) c;
    const char *b = chars(env, body);
    record(env, "OnHttpApiSuccess %s", b);
    done(env, body, b);
}

PLAIN(OnHttpApiFail)
TOUCH(SetTouchPress)
TOUCH(SetTouchMove)
TOUCH(SetTouchRelease)
PLAIN(OnPause)
PLAIN(OnResume)
PLAIN(OnBackKey)
PLAIN(OnReceiveMemoryWarning)
PLAIN(SetupProxy)
PLAIN(CallAdMobCallback)
PLAIN(ClearAdMobCallbacks)
PLAIN(DidFailWithError)
