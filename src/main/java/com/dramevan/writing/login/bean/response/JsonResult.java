package com.dramevan.writing.login.bean.response;

/**
 * The server's reply: {code, message, data}. data is the encoded payload text (AppHelper.decode);
 * code 1 is success, -1 a failure. Also built on the device for the WeChat results ("wx_login"
 * with the auth code, "wx_pay").
 */
public class JsonResult<T> {

    public static final int SUCCESS = 1;

    public int code;
    public String message;
    public T data;

    public JsonResult() {
    }

    public JsonResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
