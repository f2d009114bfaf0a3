/*
 * Stand-in for the vendor's OCR library "ocr_word" (com.syronix.practicewordlib.OCRPredictorNative),
 * which can't be had. Recognition is handed on to Debian's tesseract (chi_sim, simplified Chinese).
 * init opens tesseract with the folder the app gives when it holds chi_sim.traineddata; otherwise
 * (the app's own model files are not tesseract's) with tesseract's own tessdata, on Debian
 * /usr/share/tesseract-ocr/5/tessdata. threadNum is not used. forward and detectBox take tesseract's
 * text lines, cut them into characters by their ink and have tesseract name each character.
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

/* Column with the least ink in [from, to] nearest to ideal. */
static int least_ink(const int *ink, int l, int from, int to, int ideal) {
    int best = ideal;
    for (int x = from; x <= to; x++)
        if (ink[x - l] < ink[best - l] || (ink[x - l] == ink[best - l] && abs(x - ideal) < abs(best - ideal))) best = x;
    return best;
}

/*
 * Character boxes (l, t, r, b, trimmed to their ink) of a text line: runs of inked columns, joined
 * while they fit in a square of the line's height (parts of one character), and runs wider than
 * that cut at the emptiest columns into square pieces. tesseract's own character boxes from the
 * LSTM engine are only rough, so the boxes come from the ink and tesseract names each one.
 */
static int line_boxes(const unsigned char *gray, int w, int rows, const int *line, int (*out)[4], int cap) {
    int l = line[0], t = line[1], r = line[2], b = line[3], h = b - t, min = 255, n = 0;
    long sum = 0;
    if (r <= l || h <= 0) return 0;
    /* tesseract's line may leave out a dot or a tick above or below: look a fifth further */
    t = t - h / 5 < 0 ? 0 : t - h / 5;
    b = b + h / 5 > rows ? rows : b + h / 5;
    for (int y = t; y < b; y++)
        for (int x = l; x < r; x++) {
            sum += gray[y * w + x];
            if (gray[y * w + x] < min) min = gray[y * w + x];
        }
    int cut = (int) ((sum / ((long) (r - l) * (b - t)) + min) / 2);
    int *ink = calloc(r - l, sizeof(int));
    for (int y = t; y < b; y++)
        for (int x = l; x < r; x++) ink[x - l] += gray[y * w + x] < cut;
    for (int x = l; x < r && n < cap;) {
        while (x < r && ink[x - l] == 0) x++;
        int s = x, e = x;
        for (;;) {
            while (e < r && ink[e - l] > 0) e++;
            int next = e;
            while (next < r && ink[next - l] == 0) next++;
            int end = next;
            while (end < r && ink[end - l] > 0) end++;
            if (next >= r || (end - s) * 10 > h * 11) break;
            e = end;
        }
        if (e <= s) break;
        int pieces = (e - s + h / 2) / h > 1 ? (e - s + h / 2) / h : 1;
        for (int i = 0, from = s; i < pieces && n < cap; i++) {
            int to = i == pieces - 1 ? e : least_ink(ink, l, s + (e - s) * (3 * i + 2) / (3 * pieces), s + (e - s) * (3 * i + 4) / (3 * pieces), s + (e - s) * (i + 1) / pieces);
            int bl = to, bt = b, br = from, bb = t;
            for (int y = t; y < b; y++)
                for (int xx = from; xx < to; xx++)
                    if (gray[y * w + xx] < cut) {
                        if (xx < bl) bl = xx;
                        if (xx + 1 > br) br = xx + 1;
                        if (y < bt) bt = y;
                        if (y + 1 > bb) bb = y + 1;
                    }
            if (br > bl) {
                out[n][0] = bl; out[n][1] = bt; out[n][2] = br; out[n][3] = bb;
                n++;
            }
            from = to;
        }
        x = e;
    }
    free(ink);
    return n;
}

/* Recognises the image: its characters, in reading order, with boxes; *count of them. */
static Symbol *read_page(TessBaseAPI *api, const unsigned char *gray, int w, int h, int *count) {
    int lines = 0, lineCap = 8, n = 0, cap = 16;
    int (*line)[4] = malloc(sizeof *line * lineCap);
    TessResultIterator *it = run(api, gray, w, h, PSM_SPARSE_TEXT) == 0 ? TessBaseAPIGetIterator(api) : NULL;
    if (it != NULL) {
        const TessPageIterator *page = TessResultIteratorGetPageIterator(it);
        do {
            if (lines == lineCap) line = realloc(line, sizeof *line * (lineCap *= 2));
            if (TessPageIteratorBoundingBox(page, RIL_TEXTLINE, &line[lines][0], &line[lines][1], &line[lines][2], &line[lines][3])) lines++;
        } while (TessResultIteratorNext(it, RIL_TEXTLINE));
        TessResultIteratorDelete(it);
    }
    Symbol *sym = malloc(sizeof(Symbol) * cap);
    int (*box)[4] = malloc(sizeof *box * 256);
    for (int i = 0; i < lines; i++) {
        int boxes = line_boxes(gray, w, h, line[i], box, 256);
        for (int j = 0; j < boxes; j++) {
            /* the character alone, on white with a margin of a fifth of its height */
            int *bx = box[j], m = (bx[3] - bx[1]) / 5, cw = bx[2] - bx[0] + 2 * m, ch = bx[3] - bx[1] + 2 * m;
            unsigned char *crop = malloc((size_t) cw * ch);
            memset(crop, 255, (size_t) cw * ch);
            for (int y = bx[1]; y < bx[3]; y++) memcpy(crop + (y - bx[1] + m) * cw + m, gray + y * w + bx[0], bx[2] - bx[0]);
            /* the surest character tesseract reads there */
            TessResultIterator *sit = run(api, crop, cw, ch, PSM_SINGLE_LINE) == 0 ? TessBaseAPIGetIterator(api) : NULL;
            char *text = NULL;
            float best = -1;
            free(crop);
            if (sit != NULL) {
                do {
                    char *c = TessResultIteratorGetUTF8Text(sit, RIL_SYMBOL);
                    float conf = TessResultIteratorConfidence(sit, RIL_SYMBOL);
                    if (c != NULL && (unsigned char) c[0] > ' ' && conf > best) {
                        TessDeleteText(text);
                        text = c;
                        best = conf;
                    } else {
                        TessDeleteText(c);
                    }
                } while (TessResultIteratorNext(sit, RIL_SYMBOL));
                TessResultIteratorDelete(sit);
            }
            if (text == NULL) continue;
            if (n == cap) sym = realloc(sym, sizeof(Symbol) * (cap *= 2));
            sym[n].label = text;
            sym[n].confidence = best / 100.0f;
            memcpy(sym[n++].box, bx, sizeof sym[0].box);
        }
    }
    TessBaseAPIClear(api);
    free(box);
    free(line);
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
