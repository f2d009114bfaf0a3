/*
 * Wraps a native OCR library. The constructor loads the library once per process. initSdk builds a
 * model from the config and keeps its native handle, and the run methods pass that handle with
 * image data to native recognition and box detection. Calls go construct, initSdk, run, then
 * destory; after destory the handle is 0, and any later run passes 0 to native code.
 */
package com.syronix.practicewordlib;

import android.graphics.Bitmap;
import android.util.Log;

import com.syronix.practicewordlib.bean.OcrResultInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public class OCRPredictorNative {
    public long nativePointer = 0;
    public Config config;
    public static final AtomicBoolean isSOLoaded = new AtomicBoolean();

    public static void loadLibrary() {
        if (!isSOLoaded.get()) {
            // Only the thread that flips the shared flag from false to true performs the load; a
            // load failure is rethrown as a RuntimeException.
            if (isSOLoaded.compareAndSet(false, true)) {
                try {
                    System.loadLibrary("ocr_word");
                } catch (Throwable e) {
                    throw new RuntimeException("Load libNative.so failed, please check it exists in apk file.", e);
                }
            }
        }
    }

    // 整图识别，输出结果
    public  native OcrResultInfo[] forward(long pointer, Bitmap bitmap);
    // 实现 字块 识别
    public  native String recognise(long pointer, byte[] data, int width, int height);
    // 初始化模型
    public  native long init(String modelPath, int threadNum);
    // 释放加载模型
    public  native void release(long pointer);
    // 检测框
    public  native int[] detectBox(long pointer, byte[] data, int width, int height);
    // 检测亮灯
    public  native float detectLight(byte[] data, int width, int height, int x, int y);

    public  OCRPredictorNative(Config config){
        this.config = config;
        loadLibrary();
    }

    public int initSdk() {
        // The return value is always 0; the native handle is only logged and kept in
        // nativePointer.
        nativePointer = init(config.resModelPath, config.cpuThreadNum);
        Log.i("OCRPredictorNative", "load success " + nativePointer);
        return 0;
    }

    public OcrResultInfo[] runImage(Bitmap bitmap) {
        Log.i("OCRPredictorNative", "begin to run image ");
        return forward(nativePointer, bitmap);
    }

    public String runSingleRec(byte[] data, int width, int height) {
        Log.d("OCRPredictorNative", "begin to run runSingleRec " + width + "," + height);
        return recognise(nativePointer, data, width, height);
    }

    public int[] runBoxDetect(byte[] data, int width, int height) {
        Log.d("OCRPredictorNative", "begin to run runBoxDetect " + width + "," + height);
        return detectBox(nativePointer, data, width, height);
    }

    /**
     * scale_type and size_type reach native detectLight as its x and y arguments; no model handle
     * is passed, so this call does not depend on initSdk.
     */
    public float runLightDetect(byte[] data, int width, int height, int scale_type, int size_type) {
        Log.d("OCRPredictorNative", "begin to run runLightDetect " + width + "," + height);
        return detectLight(data, width, height, scale_type, size_type);
    }

    /**
     * Releases the model at most once per handle and zeroes it, so repeated calls do nothing.
     */
    public  void destory() {
        if (nativePointer != 0) {
            Log.i("OCRPredictorNative", "destory " + nativePointer);
            release(nativePointer);
            nativePointer = 0;
        }
    }

    // 配置的具体信息
    public static class Config {
        // 模型文件地址
        public String resModelPath;
        // CPU线程数
        public int cpuThreadNum;
    }
}
