/*
 * Same status-plus-msg shape as JsonStatusResult, with msg fixed to PayOrderDetail so the order
 * details come typed.
 */
package com.dramevan.writing.login.bean.response;

public class PayOrderResult {

    public PayOrderDetail msg;
    public boolean status;

    public PayOrderDetail getMsg() {
        return msg;
    }

    public boolean isStatus() {
        return status;
    }

    public void setMsg(PayOrderDetail msg) {
        this.msg = msg;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
