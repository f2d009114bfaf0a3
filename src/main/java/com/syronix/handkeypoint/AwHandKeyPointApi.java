package com.syronix.handkeypoint;

/**
 * Every method here is static and native, and the static initializer loads aw_handkeypoint when
 * the class is first used. The int returned by init is the handle passed to the detection calls
 * and to destroy.
 */
public class AwHandKeyPointApi {

    // 灰度图
    public static final int PIX_FMT_GRAY8        = 0;
    // 三平面YUV420
    public static final int PIX_FMT_YUV420P      = 1;
    // 三平面I420
    public static final int PIX_FMT_YUVI420      = 2;
    // 半平面NV12
    public static final int PIX_FMT_NV12         = 3;
    // 半平面NV21
    public static final int PIX_FMT_NV21         = 4;
    // 三平面YUV422
    public static final int PIX_FMT_YUV422P      = 5;
    // BGRA32
    public static final int PIX_FMT_BGRA8888     = 6;
    // BGR24
    public static final int PIX_FMT_BGR888       = 7;
    // RGBA32
    public static final int PIX_FMT_RGBA8888     = 8;

    // 旋转0度
    public static final int ROTATE_0             = 0;
    // 旋转90度
    public static final int ROTATE_90            = 90;
    // 旋转180度
    public static final int ROTATE_180           = 180;
    // 旋转270度
    public static final int ROTATE_270           = 270;

    // 输入图缩放160
    public static final int RESIZE_160           = 0;
    // 输入图缩放320
    public static final int RESIZE_320           = 1;
    // 输入图缩放480
    public static final int RESIZE_480           = 2;
    // 输入图缩放640
    public static final int RESIZE_640           = 3;
    // 输入图缩放1280
    public static final int RESIZE_1280          = 4;

    static {
        // Used to load the 'aw_handkeypoint' library on application startup.
        System.loadLibrary("aw_handkeypoint");
    }

    /**
     * init
     * @param modelPath 模型文件夹
     * @param enwebDir 额外模型文件夹
     * @param mulThrNum 线程数
     * @return 句柄
     */
     public static native int init(String modelPath, String enwebDir, int mulThrNum);

    // 姿势检测接口
     public static native boolean detectPosture(int handle, byte[] src, int w, int h,
                                                int format, int imgScale, int pointCrop);

    /**
     * 笔检测接口
     * @param handle 句柄
     * @param src 图像数据
     * @param w 图像宽
     * @param h 图像高
     * @param format 图像格式
     * @param imgScale 图像缩放比
     */
     public static native byte[] detectPen(int handle, byte[] src, int w, int h,
                                          int format, int imgScale, int pointCrop, int[] featinfo);

     /**
      * Releases the native state behind a handle from init. Do not use that handle after this
      * call.
      */
     public static native int destroy(int handle);

    /**
     * 文字框、质心等信息的获取
     * @param handle 句柄
     * @param ResWidth 结果宽
     * @param ResHeight 结果高
     */
     public static native byte[] findWordBox(int handle, int[] src, byte[] data, int ResWidth, int ResHeight, int[] wordInfo);

    // 获取当前/最新笔点
     public static native int getCurrentPenPos(int handle, int[] penInfo);
}
