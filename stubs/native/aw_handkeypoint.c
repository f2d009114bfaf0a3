/*
 * Stand-in for the vendor's hand and pen key-point library "aw_handkeypoint"
 * (com.syronix.handkeypoint.AwHandKeyPointApi), which can't be had. Plain measures computed from
 * the frames it is given, no trained model:
 * - detectPen: the frame, turned by imgScale degrees (0/90/180/270), as gray bytes scaled to the
 *   width that pointCrop names (RESIZE_160..RESIZE_1280); the pen tip is the topmost dark pixel
 *   (darker than half the mean), kept for getCurrentPenPos in turned full-size pixels. A frame
 *   with no dark pixels has no pen: null.
 * - findWordBox: of the boxes (left, top, right, bottom, from OCRPredictorNative.detectBox on that
 *   image), the one nearest the pen tip, cut out with a margin as gray bytes.
 * - detectPosture: wrong (true) when the frame is so dark that something is close over the lens.
 * The model and licence paths given to init are not read: the vendor's model and licence format
 * can't be had. Images are gray, one byte a pixel; frames may be any of the PIX_FMT_* formats.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define SLOTS 8

static struct { int used, penValid, penX, penY; float scale; } slots[SLOTS];

static int slot(jint handle) { return handle >= 0 && handle < SLOTS && slots[handle].used; }

/* Gray copy of a frame; YUV formats (1-5) start with their Y plane. */
static unsigned char *gray_of(JNIEnv *env, jbyteArray src, int w, int h, int format) {
    int bpp = format == 6 || format == 8 ? 4 : format == 7 ? 3 : 1;
    if (src == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, src) < w * h * bpp) return NULL;
    jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
    const unsigned char *p = (const unsigned char *) in;
    unsigned char *gray = malloc((size_t) w * h);
    for (int i = 0; i < w * h; i++)
        gray[i] = bpp == 1 ? p[i] : (unsigned char) ((p[i * bpp] + 2 * p[i * bpp + 1] + p[i * bpp + 2]) / 4);
    (*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
    return gray;
}

/* Turns the image clockwise by deg degrees; w and h become the turned size. */
static unsigned char *turn(unsigned char *in, int *w, int *h, int deg) {
    int W = *w, H = *h;
    if (deg != 90 && deg != 180 && deg != 270) return in;
    unsigned char *out = malloc((size_t) W * H);
    for (int y = 0; y < H; y++)
        for (int x = 0; x < W; x++) {
            unsigned char v = in[y * W + x];
            if (deg == 90) out[x * H + (H - 1 - y)] = v;
            else if (deg == 180) out[(H - 1 - y) * W + (W - 1 - x)] = v;
            else out[(W - 1 - x) * H + y] = v;
        }
    free(in);
    if (deg != 180) { *w = H; *h = W; }
    return out;
}

static double mean(const unsigned char *g, int n) {
    double sum = 0;
    for (int i = 0; i < n; i++) sum += g[i];
    return n > 0 ? sum / n : 0;
}

JNIEXPORT jint JNICALL Java_com_syronix_handkeypoint_AwHandKeyPointApi_init(JNIEnv *env, jclass cls, jstring modelPath, jstring enwebDir, jint mulThrNum) {
    for (int i = 0; i < SLOTS; i++)
        if (!slots[i].used) {
            memset(&slots[i], 0, sizeof slots[i]);
            slots[i].used = 1;
            return i;
        }
    return -1;
}

JNIEXPORT jint JNICALL Java_com_syronix_handkeypoint_AwHandKeyPointApi_destroy(JNIEnv *env, jclass cls, jint handle) {
    if (!slot(handle)) return -1;
    slots[handle].used = 0;
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_syronix_handkeypoint_AwHandKeyPointApi_detectPosture(JNIEnv *env, jclass cls, jint handle, jbyteArray src,
        jint w, jint h, jint format, jint imgScale, jint pointCrop) {
    unsigned char *gray = slot(handle) ? gray_of(env, src, w, h, format) : NULL;
    if (gray == NULL) return JNI_FALSE;
    double m = mean(gray, w * h);
    free(gray);
    return m < 40 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jbyteArray JNICALL Java_com_syronix_handkeypoint_AwHandKeyPointApi_detectPen(JNIEnv *env, jclass cls, jint handle, jbyteArray src,
        jint w, jint h, jint format, jint imgScale, jint pointCrop, jintArray featinfo) {
    static const int widths[] = {160, 320, 480, 640, 1280};
    unsigned char *gray = slot(handle) ? gray_of(env, src, w, h, format) : NULL;
    if (gray == NULL) return NULL;
    int W = w, H = h;
    gray = turn(gray, &W, &H, imgScale);
    double dark = mean(gray, W * H) / 2;
    int tip = -1;
    for (int i = 0; i < W * H && tip < 0; i++)
        if (gray[i] < dark) tip = i;
    slots[handle].penValid = tip >= 0;
    if (tip < 0) { free(gray); return NULL; }
    slots[handle].penX = tip % W;
    slots[handle].penY = tip / W;
    int tw = pointCrop >= 0 && pointCrop < 5 && widths[pointCrop] < W ? widths[pointCrop] : W;
    int th = (int) ((long) H * tw / W);
    slots[handle].scale = (float) W / tw;
    jbyteArray out = (*env)->NewByteArray(env, tw * th);
    jbyte *o = (*env)->GetByteArrayElements(env, out, NULL);
    for (int y = 0; y < th; y++)
        for (int x = 0; x < tw; x++) o[y * tw + x] = (jbyte) gray[(int) ((long) y * H / th) * W + (int) ((long) x * W / tw)];
    (*env)->ReleaseByteArrayElements(env, out, o, 0);
    free(gray);
    jint dim[2] = {tw, th};
    if (featinfo != NULL && (*env)->GetArrayLength(env, featinfo) >= 2) (*env)->SetIntArrayRegion(env, featinfo, 0, 2, dim);
    return out;
}

JNIEXPORT jint JNICALL Java_com_syronix_handkeypoint_AwHandKeyPointApi_getCurrentPenPos(JNIEnv *env, jclass cls, jint handle, jintArray penInfo) {
    if (!slot(handle) || !slots[handle].penValid || penInfo == NULL || (*env)->GetArrayLength(env, penInfo) < 2) return 0;
    jint pos[2] = {slots[handle].penX, slots[handle].penY};
    (*env)->SetIntArrayRegion(env, penInfo, 0, 2, pos);
    return 1;
}

JNIEXPORT jbyteArray JNICALL Java_com_syronix_handkeypoint_AwHandKeyPointApi_findWordBox(JNIEnv *env, jclass cls, jint handle, jintArray src,
        jbyteArray data, jint w, jint h, jintArray wordInfo) {
    int n = src != NULL ? (*env)->GetArrayLength(env, src) / 4 : 0;
    if (!slot(handle) || n == 0 || data == NULL || (*env)->GetArrayLength(env, data) < w * h) return NULL;
    jint *box = (*env)->GetIntArrayElements(env, src, NULL);
    float scale = slots[handle].scale > 0 ? slots[handle].scale : 1;
    long px = (long) (slots[handle].penX / scale), py = (long) (slots[handle].penY / scale), best = -1, bestDist = 0;
    for (int i = 0; i < n; i++) {
        long dx = (box[i * 4] + box[i * 4 + 2]) / 2 - px, dy = (box[i * 4 + 1] + box[i * 4 + 3]) / 2 - py;
        if (box[i * 4 + 2] > box[i * 4] && box[i * 4 + 3] > box[i * 4 + 1] && (best < 0 || dx * dx + dy * dy < bestDist)) {
            best = i;
            bestDist = dx * dx + dy * dy;
        }
    }
    int l = 0, t = 0, r = 0, b = 0;
    if (best >= 0) {
        int mx = (box[best * 4 + 2] - box[best * 4]) / 10 + 1, my = (box[best * 4 + 3] - box[best * 4 + 1]) / 10 + 1;
        l = box[best * 4] - mx < 0 ? 0 : box[best * 4] - mx;
        t = box[best * 4 + 1] - my < 0 ? 0 : box[best * 4 + 1] - my;
        r = box[best * 4 + 2] + mx > w ? w : box[best * 4 + 2] + mx;
        b = box[best * 4 + 3] + my > h ? h : box[best * 4 + 3] + my;
    }
    (*env)->ReleaseIntArrayElements(env, src, box, JNI_ABORT);
    if (r <= l || b <= t) return NULL;
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    jbyteArray out = (*env)->NewByteArray(env, (r - l) * (b - t));
    for (int y = t; y < b; y++) (*env)->SetByteArrayRegion(env, out, (y - t) * (r - l), r - l, in + y * w + l);
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    jint dim[2] = {r - l, b - t};
    if (wordInfo != NULL && (*env)->GetArrayLength(env, wordInfo) >= 2) (*env)->SetIntArrayRegion(env, wordInfo, 0, 2, dim);
    return out;
}
