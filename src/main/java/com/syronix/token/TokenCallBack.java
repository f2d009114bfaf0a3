package com.syronix.token;

/**
 * The native side calls this method, so renaming it or changing its signature breaks the callback.
 */
public interface TokenCallBack {

    /**
     * 回调接口
     * @param errorCode
     * @param description
     */
    void nativeCallback(int errorCode, String description);
}
