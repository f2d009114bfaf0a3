/*
 * Stand-in for the vendor's OCR library "ocr_word" (com.syronix.practicewordlib.OCRPredictorNative),
 * which can't be had. Recognition is handed on to Debian's tesseract (chi_sim, simplified Chinese).
 * init opens tesseract with the folder the app gives when it holds chi_sim.traineddata; otherwise
 * (the app's own model files are not tesseract's) with tesseract's own tessdata, on Debian
 * /usr/share/tesseract-ocr/5/tessdata. threadNum is not used.
 * Bitmaps are read through their Java methods (getWidth, getHeight, getPixels), so a shadowed
 * Bitmap under Robolectric works as well as a real one. Byte images (recognise, detectBox,
 * detectLight) are gray, one byte a pixel; of a longer buffer (NV21) the first w*h bytes are used.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <tesseract/capi.h>

static jstring utf8(JNIEnv *env, const char *s) {
    jsize n = (jsize) strlen(s);
    jbyteArray bytes = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *) s);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    return (jstring) (*env)->NewObject(env, cls, ctor, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

/* Gray copy (w*h bytes) of an android.graphics.Bitmap, read through its Java methods. */
static unsigned char *bitmap_gray(JNIEnv *env, jobject bitmap, int *w, int *h) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    *w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    *h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    if (*w <= 0 || *h <= 0) return NULL;
    jintArray pixels = (*env)->NewIntArray(env, *w * *h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
                           pixels, 0, *w, 0, 0, *w, *h);
    jint *argb = (*env)->GetIntArrayElements(env, pixels, NULL);
    unsigned char *gray = malloc((size_t) *w * *h);
    for (int i = 0; i < *w * *h; i++) {
        unsigned int p = (unsigned int) argb[i];
        gray[i] = (unsigned char) ((((p >> 16) & 255) * 299 + ((p >> 8) & 255) * 587 + (p & 255) * 114) / 1000);
    }
    (*env)->ReleaseIntArrayElements(env, pixels, argb, JNI_ABORT);
    return gray;
}

/* Gives the image to tesseract and runs it; 0 when it recognised. */
static int run(TessBaseAPI *api, const unsigned char *gray, int w, int h, TessPageSegMode mode) {
    TessBaseAPISetPageSegMode(api, mode);
    TessBaseAPISetImage(api, gray, w, h, 1, w);
    return TessBaseAPIRecognize(api, NULL);
}

JNIEXPORT jlong JNICALL Java_com_syronix_practicewordlib_OCRPredictorNative_init(JNIEnv *env, jobject thiz, jstring modelPath, jint threadNum) {
    char model[4096] = "";
    if (modelPath != NULL) {
        const char *path = (*env)->GetStringUTFChars(env, modelPath, NULL);
        snprintf(model, sizeof model, "%s/chi_sim.traineddata", path);
        int found = access(model, R_OK) == 0;
        snprintf(model, sizeof model, "%s", found ? path : "");
        (*env)->ReleaseStringUTFChars(env, modelPath, path);
    }
    TessBaseAPI *api = TessBaseAPICreate();
    if (TessBaseAPIInit3(api, model[0] ? model : NULL, "chi_sim") != 0) {
        TessBaseAPIDelete(api);
        return 0;
    }
    return (jlong) (intptr_t) api;
}

JNIEXPORT void JNICALL Java_com_syronix_practicewordlib_OCRPredictorNative_release(JNIEnv *env, jobject thiz, jlong pointer) {
    TessBaseAPI *api = (TessBaseAPI *) (intptr_t) pointer;
    if (api == NULL) return;
    TessBaseAPIEnd(api);
    TessBaseAPIDelete(api);
}

typedef struct { char *label; float confidence; int box[4]; } Symbol;

/*
 * Cuts a text line's box (l, t, r, b) into its n characters: each cut is the column with the least
 * ink near where even spacing puts it; each box is then trimmed to its ink. (tesseract's own
 * character boxes from the LSTM engine are only rough.)
 */
static void cut_line(const unsigned char *gray, int w, const int *line, Symbol *sym, int n) {
    int l = line[0], t = line[1], r = line[2], b = line[3], min = 255, cols = r - l;
    long sum = 0;
    if (cols < n || b <= t) {
        for (int i = 0; i < n; i++) memcpy(sym[i].box, line, sizeof sym[i].box);
        return;
    }
    for (int y = t; y < b; y++)
        for (int x = l; x < r; x++) {
            sum += gray[y * w + x];
            if (gray[y * w + x] < min) min = gray[y * w + x];
        }
    int cut = (int) ((sum / ((long) cols * (b - t)) + min) / 2);
    int *ink = calloc(cols, sizeof(int));
    for (int y = t; y < b; y++)
        for (int x = l; x < r; x++) ink[x - l] += gray[y * w + x] < cut;
    int from = l;
    for (int i = 0; i < n; i++) {
        int to = r;
        if (i < n - 1) {
            int ideal = l + (i + 1) * cols / n, reach = cols / (3 * n);
            to = ideal;
            for (int x = ideal - reach; x <= ideal + reach; x++)
                if (x > from && x < r && (ink[x - l] < ink[to - l] || (ink[x - l] == ink[to - l] && abs(x - ideal) < abs(to - ideal)))) to = x;
        }
        int bl = to, bt = b, br = from, bb = t;
        for (int y = t; y < b; y++)
            for (int x = from; x < to; x++)
                if (gray[y * w + x] < cut) {
                    if (x < bl) bl = x;
                    if (x + 1 > br) br = x + 1;
                    if (y < bt) bt = y;
                    if (y + 1 > bb) bb = y + 1;
                }
        int box[4] = {from, t, to, b}, trimmed[4] = {bl, bt, br, bb};
        memcpy(sym[i].box, br > bl ? trimmed : box, sizeof box);
        from = to;
    }
    free(ink);
}

/* Recognises the image: its characters, in reading order, with boxes; *count of them. */
static Symbol *read_page(TessBaseAPI *api, const unsigned char *gray, int w, int h, int *count) {
    int n = 0, cap = 16, first = 0, line[4];
    Symbol *sym = malloc(sizeof(Symbol) * cap);
    TessResultIterator *it = run(api, gray, w, h, PSM_SPARSE_TEXT) == 0 ? TessBaseAPIGetIterator(api) : NULL;
    if (it != NULL) {
        const TessPageIterator *page = TessResultIteratorGetPageIterator(it);
        do {
            char *text = TessResultIteratorGetUTF8Text(it, RIL_SYMBOL);
            if (text == NULL || text[0] == '\0') {
                TessDeleteText(text);
                continue;
            }
            if (TessPageIteratorIsAtBeginningOf(page, RIL_TEXTLINE)) {
                if (n > first) cut_line(gray, w, line, sym + first, n - first);
                first = n;
                TessPageIteratorBoundingBox(page, RIL_TEXTLINE, &line[0], &line[1], &line[2], &line[3]);
            }
            if (n == cap) sym = realloc(sym, sizeof(Symbol) * (cap *= 2));
            sym[n].label = text;
            sym[n++].confidence = TessResultIteratorConfidence(it, RIL_SYMBOL) / 100.0f;
        } while (TessResultIteratorNext(it, RIL_SYMBOL));
        if (n > first) cut_line(gray, w, line, sym + first, n - first);
        TessResultIteratorDelete(it);
    }
    TessBaseAPIClear(api);
    *count = n;
    return sym;
}

static void free_page(Symbol *sym, int n) {
    for (int i = 0; i < n; i++) TessDeleteText(sym[i].label);
    free(sym);
}

/* One OcrResultInfo per recognised character: label, confidence 0-1, corners TL, TR, BR, BL. */
JNIEXPORT jobjectArray JNICALL Java_com_syronix_practicewordlib_OCRPredictorNative_forward(JNIEnv *env, jobject thiz, jlong pointer, jobject bitmap) {
    TessBaseAPI *api = (TessBaseAPI *) (intptr_t) pointer;
    int w, h, n;
    if (api == NULL || bitmap == NULL) return NULL;
    unsigned char *gray = bitmap_gray(env, bitmap, &w, &h);
    if (gray == NULL) return NULL;
    Symbol *sym = read_page(api, gray, w, h, &n);
    jclass cls = (*env)->FindClass(env, "com/syronix/practicewordlib/bean/OcrResultInfo");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    jmethodID addPoints = (*env)->GetMethodID(env, cls, "addPoints", "(II)V");
    jmethodID setLabel = (*env)->GetMethodID(env, cls, "setLabel", "(Ljava/lang/String;)V");
    jmethodID setConfidence = (*env)->GetMethodID(env, cls, "setConfidence", "(F)V");
    jobjectArray out = (*env)->NewObjectArray(env, n, cls, NULL);
    for (int i = 0; i < n; i++) {
        int *b = sym[i].box;
        jobject info = (*env)->NewObject(env, cls, ctor);
        (*env)->CallVoidMethod(env, info, addPoints, b[0], b[1]);
        (*env)->CallVoidMethod(env, info, addPoints, b[2], b[1]);
        (*env)->CallVoidMethod(env, info, addPoints, b[2], b[3]);
        (*env)->CallVoidMethod(env, info, addPoints, b[0], b[3]);
        jstring label = utf8(env, sym[i].label);
        (*env)->CallVoidMethod(env, info, setLabel, label);
        (*env)->CallVoidMethod(env, info, setConfidence, sym[i].confidence);
        (*env)->SetObjectArrayElement(env, out, i, info);
        (*env)->DeleteLocalRef(env, label);
        (*env)->DeleteLocalRef(env, info);
    }
    free_page(sym, n);
    free(gray);
    return out;
}

static unsigned char *bytes_gray(JNIEnv *env, jbyteArray data, int w, int h) {
    if (data == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, data) < w * h) return NULL;
    unsigned char *gray = malloc((size_t) w * h);
    (*env)->GetByteArrayRegion(env, data, 0, w * h, (jbyte *) gray);
    return gray;
}

JNIEXPORT jstring JNICALL Java_com_syronix_practicewordlib_OCRPredictorNative_recognise(JNIEnv *env, jobject thiz, jlong pointer, jbyteArray data, jint width, jint height) {
    TessBaseAPI *api = (TessBaseAPI *) (intptr_t) pointer;
    unsigned char *gray = api != NULL ? bytes_gray(env, data, width, height) : NULL;
    if (gray == NULL) return NULL;
    char *text = run(api, gray, width, height, PSM_SINGLE_BLOCK) == 0 ? TessBaseAPIGetUTF8Text(api) : NULL;
    jstring res = text != NULL ? utf8(env, text) : NULL;
    if (text != NULL) TessDeleteText(text);
    TessBaseAPIClear(api);
    free(gray);
    return res;
}

/* Character boxes as left, top, right, bottom, four ints each. */
JNIEXPORT jintArray JNICALL Java_com_syronix_practicewordlib_OCRPredictorNative_detectBox(JNIEnv *env, jobject thiz, jlong pointer, jbyteArray data, jint width, jint height) {
    TessBaseAPI *api = (TessBaseAPI *) (intptr_t) pointer;
    unsigned char *gray = api != NULL ? bytes_gray(env, data, width, height) : NULL;
    int n;
    if (gray == NULL) return NULL;
    Symbol *sym = read_page(api, gray, width, height, &n);
    jintArray res = (*env)->NewIntArray(env, n * 4);
    for (int i = 0; i < n; i++) (*env)->SetIntArrayRegion(env, res, i * 4, 4, sym[i].box);
    free_page(sym, n);
    free(gray);
    return res;
}

/* Mean brightness 0-255 of the image. */
JNIEXPORT jfloat JNICALL Java_com_syronix_practicewordlib_OCRPredictorNative_detectLight(JNIEnv *env, jobject thiz, jbyteArray data, jint width, jint height, jint x, jint y) {
    unsigned char *gray = bytes_gray(env, data, width, height);
    if (gray == NULL) return 0;
    double sum = 0;
    for (int i = 0; i < width * height; i++) sum += gray[i];
    free(gray);
    return (jfloat) (sum / ((double) width * height));
}
