/*
 * Sends a WeChat pay request as soon as a WxPay is built. Builder collects the prepay fields,
 * create runs the constructor, and the constructor fills the PayReq, registers the app id and
 * sends the request in one step.
 */
package app.login.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat pay: builds a PayReq from the prepay fields of a unified order and hands it to the
 * WeChat SDK. The payment's outcome comes back later through the wxapi WXPayEntryActivity; the
 * result listener hears only whether the request could be handed to WeChat.
 */
public class WxPay {

    /**
     * Called only when sendReq returns false, always with code -1; a request that is handed over
     * produces no call.
     */
    public interface ResultListener {
        void onResult(int code, String msg);
    }

    public final PayReq req = new PayReq();

    /**
     * Building the object is the send: each constructor run sends a newly filled request, so a
     * WxPay cannot exist without a pay request having been attempted.
     */
    public WxPay(Builder builder) {
        req.appId = builder.appId;
        req.partnerId = builder.wxAppId;
        req.prepayId = builder.prepayId;
        // Fixed package value for every request; only the other fields come from the builder.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = builder.nonceStr;
        req.timeStamp = builder.timestamp;
        req.sign = builder.sign;
        // registerApp uses the same appId before sendReq; any builder field left unset is copied
        // into the request as null.
        IWXAPI api = WXAPIFactory.createWXAPI(builder.context, builder.appId, false);
        api.registerApp(builder.appId);
        boolean sent = api.sendReq(req);
        if (builder.resultListener != null && !sent) {
            // The message depends on isWXAppInstalled, which is checked only after a failed send.
            builder.resultListener.onResult(-1, api.isWXAppInstalled() ? "WeChat refused the request" : "WeChat is not installed");
        }
    }

    public static class Builder {
        public final Context context;
        public String appId;
        /** The PayReq's partnerId. */
        public String wxAppId;
        public String timestamp;
        public String prepayId;
        public String sign;
        public String nonceStr;
        public ResultListener resultListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPartnerId(String partnerId) {
            this.wxAppId = partnerId;
            return this;
        }

        public Builder setTimeStamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public Builder setPaySign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public Builder setResultCallBack(ResultListener resultListener) {
            this.resultListener = resultListener;
            return this;
        }

        public WxPay create() {
            return new WxPay(this);
        }
    }
}
