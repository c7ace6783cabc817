/* Stand-in for libannotate.so, the annotation engine behind com.belrozo.annotate.AnnoRenderEventSink.
 * Each sink gets an engine handle that keeps the local user's draw list (addToMyDrawList) and draws it
 * back through the sink's callbacks: each new point is stroked from the one before it, in one frame
 * (beginDraw, strokeLine, endDraw), with the engine's pen. While minusStatusbarHeight is on, the points
 * it is given include the status bar, which it takes off their y. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define STATUSBAR_HEIGHT 24
#define PEN_WIDTH 4.0f
#define PEN_COLOR ((jint) 0xFFFF0000)
#define PEN_ALPHA 255
#define CAP_ROUND 1
#define JOIN_ROUND 1

typedef struct { jint x, y; } Point;

typedef struct {
    jobject sink;
    Point *points;
    int count, capacity;
    jboolean minusStatusbar;
} Engine;

JNIEXPORT jlong JNICALL Java_com_belrozo_annotate_AnnoRenderEventSink_nativeInit(JNIEnv *env, jobject thiz) {
    Engine *e = calloc(1, sizeof(Engine));
    e->sink = (*env)->NewGlobalRef(env, thiz);
    return (jlong) (intptr_t) e;
}

JNIEXPORT void JNICALL Java_com_belrozo_annotate_AnnoRenderEventSink_addToMyDrawListImpl(
        JNIEnv *env, jobject thiz, jlong handle, jint x, jint y) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e == NULL) return;
    if (e->count == e->capacity) {
        e->capacity = e->capacity ? 2 * e->capacity : 64;
        e->points = realloc(e->points, e->capacity * sizeof(Point));
    }
    e->points[e->count++] = (Point) {x, e->minusStatusbar ? y - STATUSBAR_HEIGHT : y};
    if (e->count < 2) return;
    Point a = e->points[e->count - 2], b = e->points[e->count - 1];
    jclass cls = (*env)->GetObjectClass(env, e->sink);
    (*env)->CallVoidMethod(env, e->sink, (*env)->GetMethodID(env, cls, "beginDraw", "()V"));
    (*env)->CallVoidMethod(env, e->sink, (*env)->GetMethodID(env, cls, "strokeLine", "(FFFFFIIIII)V"),
                           (jfloat) a.x, (jfloat) a.y, (jfloat) b.x, (jfloat) b.y, PEN_WIDTH,
                           PEN_COLOR, PEN_ALPHA, CAP_ROUND, JOIN_ROUND, 0);
    (*env)->CallVoidMethod(env, e->sink, (*env)->GetMethodID(env, cls, "endDraw", "()V"));
    (*env)->DeleteLocalRef(env, cls);
}

JNIEXPORT void JNICALL Java_com_belrozo_annotate_AnnoRenderEventSink_minusStatusbarHeightImpl(
        JNIEnv *env, jobject thiz, jlong handle, jboolean v) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e != NULL) e->minusStatusbar = v;
}

JNIEXPORT void JNICALL Java_com_belrozo_annotate_AnnoRenderEventSink_nativeUninit(JNIEnv *env, jobject thiz, jlong handle) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e == NULL) return;
    (*env)->DeleteGlobalRef(env, e->sink);
    free(e->points);
    free(e);
}
