/*
 * Runs a native OCR predictor on one background HandlerThread, so model loading, recognition and
 * teardown happen one at a time in message order. Message codes select the work: 0 loads the
 * model, 1 recognizes the whole bitmap, 2 destroys the predictor, 3 recognizes one frame and 4
 * detects boxes. Callers fill the shared buffers (bitmap, singleRecData, boxData) and their size
 * fields. Each buffer has its own lock, which the worker and releaseBuffers both take. Results go
 * to the listener on the worker thread.
 */
package app.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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

import app.feature.FeatureLoader;
import app.util.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * OCR手写识别模型，在后台线程中加载模型并执行识别
 *
 * 使用说明：
 * 调用loadModel(String modelPath)读取模型，使用isReady判断模型是否加载完成
 */
public class OcrPredictor {

  /**
   * The JVM initializes the holder class once, on the first getInstance call, so the worker thread
   * starts then.
   */
  public static class InstanceHolder {
    public static final OcrPredictor instance = new OcrPredictor();
  }

  /**
   * -1 means unloaded; otherwise it holds the value returned by initSdk, and isReady accepts only
   * 0.
   */
  public int state = -1;

  public static OcrPredictor getInstance() {
    return InstanceHolder.instance;
  }

  public enum AspectRatio {
    RATIO_NONE,
    RATIO_1x1,
    RATIO_3x4,
    RATIO_16x9
  }

  /**
   * Both native engines receive this value when case 0 runs, so a later change has no effect until
   * the next load.
   */
  public int cpuThreadNum = 4;
  public OCRPredictorNative predictor = null;

  /**
   * imageWidth/imageHeight describe boxData for case 4, and frameWidth/frameHeight describe
   * singleRecData for case 3.
   */
  public int imageWidth, imageHeight, frameWidth, frameHeight;
  /**
   * Shared by cases 1, 3 and 4, so it always holds the duration of the most recent run in
   * milliseconds.
   */
  public float lastElapsedMs = 0.0f;

  public Bitmap bitmap = null;
  public Bitmap cropBitmap = null;
  public byte[] singleRecData = null;
  public Object singleLock = new Object();
  public byte[] boxData = null;
  public Object boxLock = new Object();
  private final Object bitmapLock = new Object();

  public Paint paint;
  public TextPaint textPaint;
  public Paint maskPaint;

  public ResultListener listener;
  public AspectRatio ratio = AspectRatio.RATIO_3x4;

  /**
   * The constructor starts it and binds the handler to its looper, so every handleMessage call is
   * serialized on this thread.
   */
  public final HandlerThread workerThread = new HandlerThread("Predictor Worker");
  public final Handler handler;

  public interface ResultListener {
    void onImageRecognized(ArrayList<OcrResultInfo> list, Bitmap bitmap, float timeMs);

    void onSingleRecognized(String result, byte[] data, int width, int height, float timeMs);

    void onBoxDetected(int[] boxes, byte[] data, int width, int height, float timeMs);
  }

  public OcrPredictor() {
    workerThread.start();
    handler = new WorkerHandler(workerThread.getLooper());
  }

  /**
   * Returns at once; callers poll isReady to learn when loading has finished.
   */
  public void loadModel(String modelPath) {
    Message msg = handler.obtainMessage();
    msg.what = 0;
    msg.getData().putString("model_path", modelPath);
    handler.sendMessage(msg);
  }

  public boolean isReady() {
    return predictor != null && state == 0;
  }

  /**
   * The bitmap is recycled under bitmapLock, so it cannot be freed while case 1 is running
   * runImage on it.
   */
  public void releaseBuffers() {
    synchronized (bitmapLock) {
      if (bitmap != null) {
        bitmap.recycle();
        bitmap = null;
      }
    }
    synchronized (singleLock) {
      if (singleRecData != null) {
        singleRecData = null;
      }
    }

    synchronized (boxLock) {
      if (boxData != null) {
        boxData = null;
      }
    }
  }

  public void destroyPredictor() {
    // Pending messages are dropped first, so queued recognitions cannot run after teardown; a
    // message already being handled still finishes.
    handler.removeCallbacksAndMessages(null);
    Message msg = handler.obtainMessage();
    msg.what = 2;
    handler.sendMessage(msg);
  }

  public class WorkerHandler extends Handler {
    public WorkerHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          //load model
          String modelPath = msg.getData().getString("model_path", "");
          // Loading happens only while state is negative; after any non-negative initSdk result,
          // further loads are ignored until case 2 resets state to -1.
          if (state < 0) {
            OCRPredictorNative.Config config = new OCRPredictorNative.Config();
            config.resModelPath = modelPath;
            config.cpuThreadNum = cpuThreadNum;
            predictor = new OCRPredictorNative(config);
            state = predictor.initSdk();
            // A second native engine is initialized with the same path and thread count, and case
            // 2 releases it together with the predictor.
            AWHandWriteNative.getInstance().init(modelPath, cpuThreadNum);
          }
          break;
        case 1:
          //run ocr for image
          try {
            Context context = (Context) msg.obj;
            long start = System.currentTimeMillis();
            // Before every image recognition the feature loader runs, and the feature asset is
            // copied only when it returns 0.
            int ret = FeatureLoader.getInstance().load(context);
            if (ret == 0) {
              FileUtils.copyAssetFile(context, "word_fea_v2.txt");
            }
            Log.d("b", "readFileFromAssets: " + ret + " duration: " + (System.currentTimeMillis() - start));
          } catch (IOException e) {
            e.printStackTrace();
          }

          synchronized (bitmapLock) {
          ArrayList<OcrResultInfo> list = null;
          // With no bitmap or no ready model, list stays null and the listener is still called
          // with that null list.
          if (bitmap != null && isReady()) {
            Date start = new Date();
            OcrResultInfo[] results = predictor.runImage(bitmap);
            Date end = new Date();
            lastElapsedMs = end.getTime() - start.getTime();
            // A null native result becomes an empty list, so the listener can tell "ran, found
            // nothing" apart from "did not run".
            if (results == null) {
              list = new ArrayList<>();
            } else {
              list = new ArrayList<>(Arrays.asList(results));
            }
          }
          if (listener != null) {
            listener.onImageRecognized(list, bitmap, lastElapsedMs);
          }
          }
          break;

        case 2:
          //destroy predictor
          if (predictor != null) {
            predictor.destory();
            predictor = null;
            AWHandWriteNative.getInstance().release();
          }
          // State is reset even when no predictor existed, which lets a later load run again.
          state = -1;
          break;

        case 3: {
          //run ocr for field
          try {
            Context context = (Context) msg.obj;
            long start = System.currentTimeMillis();
            int ret = FeatureLoader.getInstance().load(context);
            if (ret == 0) {
              FileUtils.copyAssetFile(context, "word_fea_v2.txt");
            }
            Log.d("b", "readFileFromAssets: " + ret + " duration: " + (System.currentTimeMillis() - start));
          } catch (IOException e) {
            e.printStackTrace();
          }

          String res = null;
          // Holding singleLock keeps releaseBuffers from clearing the frame during recognition or
          // the callback.
          synchronized (singleLock) {
            if (singleRecData != null) {
              if (singleRecData != null && isReady()) {
                Date start = new Date();
                res = predictor.runSingleRec(singleRecData, frameWidth, frameHeight);
                Date end = new Date();
                lastElapsedMs = end.getTime() - start.getTime();
              }
              if (!TextUtils.isEmpty(res) && listener != null) {
                // The text is trimmed and every CR and LF removed; a null or empty result produces
                // no callback.
                res = res.trim().replaceAll("\r|\n", "");
                listener.onSingleRecognized(res, singleRecData, frameWidth, frameHeight, lastElapsedMs);

              }
            }
          }
        }
        break;

        case 4: {
          synchronized (boxLock) {
            if (boxData != null) {
              //run box detection
              int[] res = null;
              if (isReady()) {
                Date start = new Date();
                res = predictor.runBoxDetect(boxData, imageWidth, imageHeight);
                Date end = new Date();
                lastElapsedMs = end.getTime() - start.getTime();
              }
              // Results are delivered only when their length is a multiple of four, so 8 values
              // pass while 6 are dropped without a callback.
              if (res != null && res.length % 4 == 0) {
                if (listener != null) {
                  listener.onBoxDetected(res, boxData, imageWidth, imageHeight, lastElapsedMs);
                }
              }
            }
          }
        }
        break;
      }
    }
  }
}
