/*
 * Runs OCR on one background HandlerThread, whose WorkerHandler takes messages one at a time and
 * dispatches on msg.what. loadModel posts the initialize message and cancel posts the exit
 * message. Recognition inputs are handed over through public fields (singleRecBytes with its size,
 * detectBytes with its size, imageBitmap), each guarded by its own lock that release() also takes.
 * Results reach the Callback on the worker thread, along with the timing of the last native call.
 * Recognition returns null until the initialize message has been handled with initSdk returning 0.
 */
package app.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.syronix.keyscorelib.AWHandWriteNative;
import com.syronix.practicewordlib.OCRPredictorNative;
import com.syronix.practicewordlib.bean.OcrResultInfo;

import app.database.WordFeatureDao;
import app.download.AssetCopier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class CaptureState {
    /**
     * These are Message.what codes. Single recognition and image OCR expect a Context in msg.obj.
     */
    private static final int ACTION_INITIALIZE = 0;
    private static final int ACTION_IMAGE_OCR = 1;
    private static final int ACTION_EXIT = 2;
    private static final int ACTION_SINGLE_REC = 3;
    private static final int ACTION_BOX_DETECT = 4;

    /**
     * -1 means not initialized. Initialization sets it to initSdk's return value and exit resets
     * it to -1. Both isReady methods require exactly 0.
     */
    public int status = -1;
    public int cpuThreadNum = 4;
    public OCRPredictorNative nativePredictor = null;
    /**
     * Overwritten by every successful run call with the wall-clock milliseconds around the native
     * call, then passed to the callback.
     */
    public float lastElapsedMs = 0.0f;
    /**
     * The holder class is initialized on the first getInstance call, so the shared instance and
     * its worker thread are created then. The constructor is public, so each direct new also
     * starts its own thread.
     */
    public static class DetectionManagerHolder {
        public static final CaptureState INSTANCE = new CaptureState();
    }

    public static CaptureState getInstance( ) {
        return DetectionManagerHolder.INSTANCE;
    }
    /**
     * Field initializers run before this body, so workerThread already exists. getLooper blocks
     * until the started thread has prepared its looper.
     */
    public CaptureState() {
        workerThread.start();
        workerHandler = new WorkerHandler(workerThread.getLooper());
    }

    public class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if(what == ACTION_INITIALIZE){
                Bundle bm = msg.getData();
                String modelPath = bm.getString("model_path", "");
                // The status guard makes a repeated loadModel a no-op once initSdk has returned 0
                // or any other non-negative code. After a negative code, a later loadModel builds
                // a new predictor and tries again.
                if (status < 0){
                    OCRPredictorNative.Config config = new OCRPredictorNative.Config();
                    config.resModelPath = modelPath;
                    config.cpuThreadNum = cpuThreadNum;
                    nativePredictor = new OCRPredictorNative(config);
                    status = nativePredictor.initSdk();
                    AWHandWriteNative.getInstance().init(modelPath, cpuThreadNum);
                }

            }
            else if(what == ACTION_EXIT){
                // Native handles are released only if a predictor exists, but status is reset in
                // every case.
                if (nativePredictor != null) {
                    nativePredictor.destory();
                    nativePredictor = null;
                    AWHandWriteNative.getInstance().release();
                }
                status = -1;
            }
            else if(what == ACTION_SINGLE_REC){
                String text = null;
                Context context = (Context) msg.obj;
                try{
                    long start = System.currentTimeMillis();
                    // Seeds the word feature table from the word_fea.txt asset only when it is
                    // empty. Any failure is printed, and recognition still runs.
                    int count = WordFeatureDao.getInstance().countWords(context);
                    if(count == 0) {
                        AssetCopier.loadWordsFromAsset(context, "word_fea.txt");
                    }
                    long now = System.currentTimeMillis();
                    Log.d("b","readFileFromAssets: " + count + " duration: " + (now - start));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Holding the lock across the native call and the callback stops release from
                // nulling the bytes mid-run.
                synchronized (singleRecLock) {
                    if (singleRecBytes != null) {
                        text = runSingleRec(singleRecBytes, singleRecWidth, singleRecHeight, cpuThreadNum);
                        if (!TextUtils.isEmpty(text) && callback != null){
                            // Strips surrounding blanks and every CR or LF, e.g. " ab\r\n" becomes
                            // "ab". A null or empty result never reaches the callback.
                            text = text.trim().replaceAll("\r|\n", "");
                            callback.onSingleWordRec(text, singleRecBytes, singleRecWidth, singleRecHeight, lastElapsedMs);
                        }
                    }
                }
            }
            else if(what == ACTION_BOX_DETECT){
                int[] quads = null;
                synchronized (detectLock) {
                    if(detectBytes != null) {
                        quads = runBoxDetect(detectBytes, detectWidth, detectHeight, cpuThreadNum);
                        // Results whose length is a multiple of 4 pass: 8 ints are delivered,
                        // while 6 ints or null are dropped without a callback. An empty array also
                        // passes.
                        if (quads != null && quads.length % 4 == 0 && callback != null) {
                            callback.onWordBoxDetect(quads, detectBytes, detectWidth, detectHeight, lastElapsedMs);
                        }
                    }
                }
            }
            else if(what == ACTION_IMAGE_OCR) {
                ArrayList<OcrResultInfo> stringArrayList = null;
                Context context = (Context) msg.obj;
                try{
                    long start = System.currentTimeMillis();
                    int count = WordFeatureDao.getInstance().countWords(context);
                    if(count == 0) {
                        AssetCopier.loadWordsFromAsset(context, "word_fea.txt");
                    }
                    long now = System.currentTimeMillis();
                    Log.d("b","readFileFromAssets: " + count + " duration: "  + (now - start));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Holding the lock keeps release from recycling the bitmap while it is read.
                synchronized (imageLock) {
                    if (imageBitmap != null) {
                        stringArrayList = runImage(imageBitmap, cpuThreadNum);
                    }

                    // The callback fires even with no bitmap or no ready predictor, and then gets
                    // a null list. A ready predictor returning nothing gives an empty list
                    // instead.
                    if (callback != null) {
                        callback.onWordRunEngine(stringArrayList, imageBitmap, lastElapsedMs);
                    }
                }

            }

        }
        public boolean isReady(){
            return nativePredictor != null && status == 0;
        }


        /**
         * Returns null without touching lastElapsedMs when input is missing or the predictor is
         * not ready.
         */
        public String runSingleRec(final byte[] inputData, int width, int height, int threadNum){
            if (inputData == null || !isReady()) {
                return null;
            }
            Date start = new Date();
            String res = nativePredictor.runSingleRec(inputData, width, height);
            Date end = new Date();
            lastElapsedMs = end.getTime() - start.getTime();
            return res;
        }

        public int[] runBoxDetect(final byte[] image, int width, int height, int cpuThreadNum) {
            if (image == null) {
                return null;
            }
            if (!isReady()) {
                return null;
            }

            Date start = new Date();
            // Elapsed time is the difference of two Date readings, stored as a float.
            int[] res = nativePredictor.runBoxDetect(image, width, height);
            Date end = new Date();
            lastElapsedMs = end.getTime() - start.getTime();
            return res;
        }

        public ArrayList<OcrResultInfo> runImage(Bitmap image, int cpuThreadNum) {
            if (image == null) {
                return null;
            }
            if (!isReady()) {
                return null;
            }
            Date start = new Date();
            OcrResultInfo[] ocrInfoArray = nativePredictor.runImage(image);

            Date end = new Date();
            lastElapsedMs = end.getTime() - start.getTime();

            ArrayList<OcrResultInfo> ocrInfo;
            // A null native array becomes an empty list, so null here only means no image or not
            // ready.
            if(ocrInfoArray == null){
                ocrInfo = new ArrayList<>();
            }
            else{
                ocrInfo = new ArrayList<>(Arrays.asList(ocrInfoArray));
            }
            return ocrInfo;
        }
    }

    /**
     * Returns immediately. Readiness is known only after the worker handles the message, which
     * isReady reports.
     */
    public void loadModel(String modelPath) {
        Message msg = workerHandler.obtainMessage();
        msg.what = ACTION_INITIALIZE;
        msg.getData().putString("model_path", modelPath);
        workerHandler.sendMessage(msg);
    }
    /**
     * Becomes true only after the worker has handled initialization with initSdk returning 0, and
     * false again after exit.
     */
    public boolean isReady(){
        return nativePredictor != null && status == 0;
    }

    /**
     * Every method is called on the worker thread while the lock for that input is held.
     */
    public interface Callback {
        void onSingleWordRec(String result, byte[] inputBitmap, int width, int height, float timeElapsed);
        void onWordBoxDetect(int[] box, byte[] inputBitmap, int width, int height, float timeElapsed);
        void onWordRunEngine(ArrayList<OcrResultInfo> strList, Bitmap bitmap, float timeElapsed);
    };
    public Callback callback;
    public final HandlerThread workerThread = new HandlerThread("Predictor Worker");
    public final Handler workerHandler;
    /**
     * The input for image OCR. release() recycles it under imageLock.
     */
    public Bitmap imageBitmap = null;
    public Bitmap resultBitmap = null;

    public enum AspectRatioType {
        RATIO_NONE, RATIO_1X1, RATIO_3X4, RATIO_16X9
    }
    /**
     * The worker reads the bytes, width and height together under singleRecLock, so changes made
     * under the same lock are seen as one set.
     */
    public byte[] singleRecBytes = null;
    public int singleRecWidth, singleRecHeight;
    public Object singleRecLock = new Object();
    public byte[] detectBytes = null;
    public int detectWidth, detectHeight;
    public Object detectLock = new Object();
    public Object imageLock = new Object();
    public AspectRatioType aspectRatioType = AspectRatioType.RATIO_3X4;




    public Paint strokePaint, fillPaint;
    public TextPaint textPaint;
    /**
     * Recycles the bitmap under imageLock, so it waits for a running image OCR to finish.
     */
    public void release(){
        synchronized (imageLock) {
            if(imageBitmap != null){
                imageBitmap.recycle();
                imageBitmap = null;
            }
        }
        // The bitmap is recycled, but the byte arrays are only dropped. Each block waits for a
        // running job of its own kind.
        synchronized (singleRecLock) {
            if (singleRecBytes != null) {
                singleRecBytes = null;
            }
        }
        synchronized (detectLock) {
            if(detectBytes != null) {
                detectBytes = null;
            }
        }
    }

    public void cancel() {
        // Drops every pending message, a queued initialize included, and then queues exit.
        // Teardown therefore follows only the job already running.
        workerHandler.removeCallbacksAndMessages(null);
        Message msg = workerHandler.obtainMessage();
        msg.what = ACTION_EXIT;
        workerHandler.sendMessage(msg);
    }
}
