/*
 * Stand-in for the vendor's glyph library "aw_word_supple" (com.syronix.supple.AwSuppleApi), which
 * can't be had. predictSupple lays the writer's strokes, found in the photo crop (maskmap: pixels
 * darker than halfway between its darkest and its mean), over the model glyph (bitmap), stretched
 * to the glyph's size, in orange. Bitmaps are read and made through their Java methods, so a
 * shadowed Bitmap under Robolectric works as well as a real one. desM3U8Key, desVideoFile and
 * desVideoCache have no caller and no body here.
 */
#include <jni.h>

#define STROKE 0xFFFF6A00u

/* ARGB pixels of a Bitmap (w*h ints, local ref) and its size. */
static jintArray pixels_of(JNIEnv *env, jobject bitmap, int *w, int *h) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    *w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    *h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    if (*w <= 0 || *h <= 0) return NULL;
    jintArray pixels = (*env)->NewIntArray(env, *w * *h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"), pixels, 0, *w, 0, 0, *w, *h);
    return pixels;
}

static int luma(jint p) {
    return (((p >> 16) & 255) * 299 + ((p >> 8) & 255) * 587 + (p & 255) * 114) / 1000;
}

JNIEXPORT jobject JNICALL Java_com_syronix_supple_AwSuppleApi_predictSupple(JNIEnv *env, jclass clazz, jobject bitmap, jobject maskmap) {
    int w, h, mw, mh;
    jintArray glyph = bitmap != NULL ? pixels_of(env, bitmap, &w, &h) : NULL;
    jintArray mask = maskmap != NULL ? pixels_of(env, maskmap, &mw, &mh) : NULL;
    if (glyph == NULL) return NULL;
    jint *out = (*env)->GetIntArrayElements(env, glyph, NULL);
    if (mask != NULL) {
        jint *m = (*env)->GetIntArrayElements(env, mask, NULL);
        long sum = 0;
        int min = 255;
        for (int i = 0; i < mw * mh; i++) {
            int l = luma(m[i]);
            sum += l;
            if (l < min) min = l;
        }
        int cut = (int) ((sum / (mw * mh) + min) / 2);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (luma(m[(int) ((long) y * mh / h) * mw + (int) ((long) x * mw / w)]) < cut) out[y * w + x] = (jint) STROKE;
        (*env)->ReleaseIntArrayElements(env, mask, m, JNI_ABORT);
    }
    (*env)->ReleaseIntArrayElements(env, glyph, out, 0);
    jclass bmp = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass config = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, config,
            (*env)->GetStaticFieldID(env, config, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    return (*env)->CallStaticObjectMethod(env, bmp, (*env)->GetStaticMethodID(env, bmp, "createBitmap",
            "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), glyph, w, h, argb);
}
