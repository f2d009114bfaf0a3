package com.syronix.token;

/**
 * This is a lazily created singleton. The holder class creates the instance on first access to
 * getInstance, and the private constructor blocks other instances.
 */
public  class TokenDecipher {
    public static class TokenDecipherContainer {
        public static TokenDecipher instance = new TokenDecipher();
    }

    public static TokenDecipher getInstance() {
        return TokenDecipherContainer.instance;
    }

    /**
     * 静态启动加载
     */
    static {
        // This runs when the class is initialized, so the library is loaded before init can be
        // called.
        System.loadLibrary("aw_token");
    }

    /**
     * 初始化接口
     * @param appId
     * @param appSecret
     * @param token
     * @param enableDebug
     * @param enableSdkLog
     * @param callBack
     */
    public native int init(String appId, String appSecret,
                           String token, boolean enableDebug,
                           boolean enableSdkLog, TokenCallBack callBack);

    private TokenDecipher(){}
}
