/*
 * Status-plus-msg wrapper like JsonStatusResult, with msg typed as WXOrderInfo so a prepay reply
 * gives its payment parameters directly.
 */
package com.dramevan.writing.login.bean.response;

public class WXPrePayResult {

    public WXOrderInfo msg;
    public boolean status;

    public WXOrderInfo getMsg() {
        return msg;
    }

    public boolean isStatus() {
        return status;
    }

    public void setMsg(WXOrderInfo msg) {
        this.msg = msg;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }


}
