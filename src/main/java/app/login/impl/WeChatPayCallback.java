/*
 * Turns a WeChat order-creation response into a payment request. A successful response yields a
 * WXOrderInfo, either directly or from an encoded JsonStatusResult whose msg holds the order; the
 * order is posted to the default EventBus first and then copied, together with
 * AppConfig.PARTNER_ID, into a WxPay.Builder whose create call starts the payment. Every other
 * outcome posts a TypedValue tagged 8 and starts no payment.
 */
package app.login.impl;

import common.helper.AppHelper;

import com.google.gson.Gson;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.login.bean.response.JsonResult;
import com.dramevan.writing.login.bean.response.JsonStatusResult;
import com.dramevan.writing.login.bean.response.WXOrderInfo;

import app.config.AppConfig;
import app.login.pay.WxPay;
import app.util.AppUtils;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class WeChatPayCallback implements Observer<JsonResult> {

    public final LoginImpl loginImpl;

    public WeChatPayCallback(LoginImpl loginImpl) {
        this.loginImpl = loginImpl;
    }

    @Override
    public void onNext(@NonNull JsonResult jsonResult) {
        if (jsonResult.isSuccess()) {
            // data 可能是订单对象，也可能是加密字符串
            if (jsonResult.getData() instanceof WXOrderInfo){
                WXOrderInfo orderInfo = (WXOrderInfo) jsonResult.getData();
                // Subscribers receive the order before the payment is built, so they get it even
                // if building the payment throws.
                LoginImpl.postEvent(loginImpl,orderInfo);
                WxPay.Builder builder = new WxPay.Builder(WritingApp.context);
                // The partner id comes from AppConfig, not from the order; the result callback
                // only shows a toast with the message, and the pay code is not used further.
                builder.setAppId(orderInfo.getAppId())
                        .setPartnerId(AppConfig.PARTNER_ID)
                        .setTimeStamp(orderInfo.getTimeStamp())
                        .setPrepayId(orderInfo.getPrepayid())
                        .setPaySign(orderInfo.getPaySign())
                        .setNonceStr(orderInfo.getNonceStr())
                        .setResultCallBack((payCode, msg) -> AppUtils.showToast("WeChatPay msg =" + msg))
                        .create();
            }else {
                // Encoded data is decoded with AppHelper.decode and parsed as a JsonStatusResult,
                // and its status decides between starting the payment and reporting the message.
                JsonStatusResult result =  new Gson().fromJson(AppHelper.decode(jsonResult.getData().toString()), JsonStatusResult.class);
                if (result.isStatus()){
                    Gson gson = new Gson();
                    // msg is serialised back to JSON and parsed again, which turns whatever Gson
                    // built for it into a WXOrderInfo.
                    String dto = gson.toJson(result.getMsg());
                    WXOrderInfo orderInfo = gson.fromJson(dto, WXOrderInfo.class);
                    LoginImpl.postEvent(loginImpl,orderInfo);
                    WxPay.Builder builder = new WxPay.Builder(WritingApp.context);
                    builder.setAppId(orderInfo.getAppId())
                            .setPartnerId(AppConfig.PARTNER_ID)
                            .setTimeStamp(orderInfo.getTimeStamp())
                            .setPrepayId(orderInfo.getPrepayid())
                            .setPaySign(orderInfo.getPaySign())
                            .setNonceStr(orderInfo.getNonceStr())
                            .setResultCallBack((payCode, msg) -> AppUtils.showToast("WeChatPay msg =" + msg))
                            .create();
                } else {
                    EventBus.getDefault().post(new TypedValue(8, result.getMsg()));
                }

            }
        } else {
            // A failed response posts an empty WXOrderInfo under tag 8 instead of the code or
            // message.
            EventBus.getDefault().post(new TypedValue(8, new WXOrderInfo()));
        }

    }

    @Override
    public void onError(@NonNull Throwable e) {
        String msg = e.getMessage();
        EventBus.getDefault().post(new TypedValue(8, e));
    }


    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onComplete() {

    }
}
