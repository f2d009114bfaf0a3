/*
 * Payment parameters for a prepay order: app id, nonce, signature, sign type, prepay id and
 * timestamp, all as strings. WXPrePayResult delivers them as msg.
 */
package com.dramevan.writing.login.bean.response;

public class WXOrderInfo {

    public String appId;
    public String nonceStr;
    /**
     * paySign is kept as given. Nothing here recomputes or checks it.
     */
    public String paySign;
    public String prepayid;
    public String signType;
    /**
     * timeStamp is a String, so it passes through without any numeric conversion.
     */
    public String timeStamp;

    public String getAppId() {
        return appId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPaySign() {
        return paySign;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSignType() {
        return signType;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
