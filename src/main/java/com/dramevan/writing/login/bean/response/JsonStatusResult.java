/*
 * Pairs a boolean status flag with a payload msg of any type T. PayOrderResult and WXPrePayResult
 * repeat this shape with fixed types.
 */
package com.dramevan.writing.login.bean.response;

public class JsonStatusResult<T> {

    public T msg;
    public boolean status;

    public T getMsg() {
        return msg;
    }

    public boolean isStatus() {
        return status;
    }

    public void setMsg(T msg) {
        this.msg = msg;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
