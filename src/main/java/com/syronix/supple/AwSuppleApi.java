package com.syronix.supple;

import android.graphics.Bitmap;

/**
 * The static initializer loads aw_word_supple when the class is first used, before any of these
 * methods can run.
 */
public class AwSuppleApi {

    static {
        System.loadLibrary("aw_word_supple");
    }
    public static native Bitmap predictSupple(Bitmap bitmap, Bitmap maskmap);

    /**
     * 解密M3U8中的KEY
     * @param key 加密的M3U8Key
     * @return 解密后的M3U8Key
     */
    public static native int desM3U8Key(byte[] key);

    /**
     * 对第一个edp文件进行解密
     * @param path edp文件地址
     * @return  解密后的文件byte结果
     */
    public static native byte[] desVideoFile(String path);

    /**
     * 对其他的edp文件进行解密
     * @param path edp文件地址
     * @param info new解密地址
     * @return  解密后的文件byte结果
     */
    public static native byte[] desVideoCache(String path, byte[] info);

}
