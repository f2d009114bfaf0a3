/*
 * Handles the response to an SMS-code login. On success the data, either a User or an encoded
 * string decoded with AppHelper.decode and parsed by Gson, is saved through AppHelper.saveUser
 * with the flag true and posted to the default EventBus; failures and errors post a TypedValue
 * tagged 0.
 */
package app.login.impl;

import common.helper.AppHelper;

import com.google.gson.Gson;
import com.dramevan.writing.login.bean.response.JsonResult;
import com.dramevan.writing.login.bean.response.User;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机验证码login call back
 */
public class SmsLoginCallback implements Observer<JsonResult> {

    public final LoginImpl loginImpl;

    public SmsLoginCallback(LoginImpl loginImpl) {
        this.loginImpl = loginImpl;
    }

    @Override
    public void onError(@NonNull Throwable e) {
        String msg = "smsLogin onError = " + e;
        if (Objects.nonNull(e)) {
            // Posts the Throwable under tag 0; the -1 value is posted only when e is null.
            EventBus.getDefault().post(new TypedValue(0, e));
        } else {
            EventBus.getDefault().post(new TypedValue(0, -1));
        }
    }

    @Override
    public void onNext(@NonNull JsonResult jsonResult) {
        jsonResult.isSuccess();
        if (jsonResult.isSuccess()) {
            if (jsonResult.getData() instanceof User) {
                AppHelper.saveUser((User) jsonResult.getData(),true);
                EventBus.getDefault().post(jsonResult.getData());
            } else {

                Gson gson = new Gson();
               String decode = AppHelper.decode(jsonResult.getData().toString());
                User user1 = gson.fromJson(decode, User.class);
                AppHelper.saveUser(user1,true);
                EventBus.getDefault().post(user1);
            }
        } else {
            // A failed response posts only its message under tag 0, without the response code that
            // UserInfoCallback includes.
            EventBus.getDefault().post(new TypedValue(0, jsonResult.getMessage()));
        }
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onComplete() {

    }
}
