/*
 * Handles a WeChat Pay order reply for the given LoginManager by posting the order and handing it
 * to WxPay. The order arrives either as a WXOrderInfo or as an encoded string wrapping a
 * JsonStatusResult whose msg holds the order. Each failure path posts ErrorEvent code 8, but they
 * differ in what they attach: the wrapper's msg, an empty WXOrderInfo, or the throwable.
 */
package app.login.api;

import common.helper.AppHelper;

import com.google.gson.Gson;

import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.login.bean.response.JsonResult;
import com.dramevan.writing.login.bean.response.JsonStatusResult;
import com.dramevan.writing.login.bean.response.WXOrderInfo;

import app.config.AppConfig;
import app.login.pay.WxPay;
import app.util.AppUtils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * describe :微信支付Observer
 */

public class WxPayObserver implements Observer<JsonResult> {

    public final LoginManager manager;

    public WxPayObserver(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    /**
     * Both success paths post the WXOrderInfo first, then start payment with its fields and
     * AppConfig.wxAppId. A request WeChat can't take is shown as a toast; the payment's result
     * comes from WXPayEntryActivity as the sticky JsonResult "wx_pay".
     */
    @Override
    public void onNext(JsonResult result) {
        if (result.isSuccess()) {
            if (result.getData() instanceof WXOrderInfo) {
                WXOrderInfo wxOrderInfo = (WXOrderInfo) result.getData();
                manager.postEvent(wxOrderInfo);
                WxPay.Builder builder = new WxPay.Builder(WritingApp.instance);
                builder.appId = wxOrderInfo.getAppId();// APPID
                builder.wxAppId = AppConfig.wxAppId;// APPID
                builder.timestamp = wxOrderInfo.getTimeStamp();// 当前时间戳
                builder.prepayId = wxOrderInfo.getPrepayid();// 预支付交易会话ID
                builder.sign = wxOrderInfo.getPaySign();// 签名
                builder.nonceStr = wxOrderInfo.getNonceStr();// 随机字符串
                // The listener shows every WxPay result message as a toast and ignores the code.
                builder.resultListener = (code, msg) -> AppUtils.showToast("WeChatPay msg =" + msg);
                new WxPay(builder);
            } else {
                Gson gson = new Gson();
                JsonStatusResult jsonStatusResult = gson.fromJson(AppHelper.decode(result.getData().toString()),
                        JsonStatusResult.class);
                // The decoded wrapper's status picks the path: true means msg holds the order, and
                // false posts msg itself in ErrorEvent code 8.
                if (jsonStatusResult.isStatus()) {
                    gson = new Gson();
                    // msg is serialized back to JSON and parsed again, which turns whatever object
                    // Gson built for it into a WXOrderInfo.
                    WXOrderInfo wxOrderInfo = gson.fromJson(gson.toJson(jsonStatusResult.getMsg()), WXOrderInfo.class);
                    manager.postEvent(wxOrderInfo);
                    WxPay.Builder builder = new WxPay.Builder(WritingApp.instance);
                    builder.appId = wxOrderInfo.getAppId();// APPID
                    builder.wxAppId = AppConfig.wxAppId;// APPID
                    builder.timestamp = wxOrderInfo.getTimeStamp();// 当前时间戳
                    builder.prepayId = wxOrderInfo.getPrepayid();// 预支付交易会话ID
                    builder.sign = wxOrderInfo.getPaySign();// 签名
                    builder.nonceStr = wxOrderInfo.getNonceStr();// 随机字符串
                    builder.resultListener = (code, msg) -> AppUtils.showToast("WeChatPay msg =" + msg);
                    new WxPay(builder);
                } else {
                    manager.postEvent(new ErrorEvent(8, jsonStatusResult.getMsg()));
                }
            }
        } else {
            // A refused reply posts an empty WXOrderInfo, not the server message.
            manager.postEvent(new ErrorEvent(8,
                    new WXOrderInfo()));
        }
    }

    /**
     * Transport errors post ErrorEvent code 8 with the throwable.
     */
    @Override
    public void onError(Throwable e) {
        e.getMessage();
        manager.postEvent(new ErrorEvent(8, e));
    }

    @Override
    public void onComplete() {

    }
}
