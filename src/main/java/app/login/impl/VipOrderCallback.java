/*
 * Handles a VIP order response: a successful VipOrderResult, taken as is or decoded from an
 * encoded string and parsed with Gson, is posted through LoginImpl.postEvent. Failures and errors
 * post a TypedValue tagged 7.
 */
package app.login.impl;

import common.helper.AppHelper;

import com.google.gson.Gson;
import com.dramevan.writing.login.bean.response.JsonResult;
import com.dramevan.writing.login.bean.response.VipOrderResult;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class VipOrderCallback implements Observer<JsonResult> {

    public final LoginImpl loginImpl;

    public VipOrderCallback(LoginImpl loginImpl) {
        this.loginImpl = loginImpl;
    }

    @Override
    public void onNext(@NonNull JsonResult jsonResult) {
        jsonResult.isSuccess();
        if (jsonResult.isSuccess()) {
            if (jsonResult.getData() instanceof VipOrderResult) {
                VipOrderResult result = (VipOrderResult) jsonResult.getData();
                // The order result is only posted and is not stored anywhere.
                LoginImpl.postEvent(loginImpl, result);
            } else {
                Gson gson = new Gson();
                String decode = AppHelper.decode(jsonResult.getData().toString());
                VipOrderResult result = gson.fromJson(decode, VipOrderResult.class);
                LoginImpl.postEvent(loginImpl, result);
            }
        } else {
            EventBus.getDefault().post(new TypedValue(7, jsonResult.getCode(), jsonResult.getMessage()));
        }

    }

    @Override
    public void onError(@NonNull Throwable e) {
        String msg = e.getMessage();
        // Errors post just the message string, which may be null, rather than the Throwable; a
        // failed response posts a three-argument TypedValue with code and message instead.
        EventBus.getDefault().post(new TypedValue(7, e.getMessage()));
    }


    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onComplete() {

    }
}
