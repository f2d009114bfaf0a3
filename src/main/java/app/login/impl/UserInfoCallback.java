/*
 * Handles a user-info response: a successful User, typed or decoded from an encoded string, is
 * saved through AppHelper.saveUser with the flag true and posted to the default EventBus. Failures
 * post tag 1 with code and message, and errors post tag 1 with the Throwable, so subscribers can
 * tell the two apart by the argument types.
 */
package app.login.impl;

import common.helper.AppHelper;

import com.google.gson.Gson;
import com.dramevan.writing.login.bean.response.JsonResult;
import com.dramevan.writing.login.bean.response.User;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class UserInfoCallback implements Observer<JsonResult> {

    public final LoginImpl loginImpl;

    public UserInfoCallback(LoginImpl loginImpl) {
        this.loginImpl = loginImpl;
    }

    @Override
    public void onError(@NonNull Throwable e) {
        EventBus.getDefault().post(new TypedValue(1, e));
    }

    @Override
    public void onNext(@NonNull JsonResult jsonResult) {
        if (jsonResult.isSuccess()) {
            // Data that is not already a User is treated as an encoded string; its toString is
            // decoded before Gson parses it.
            if (jsonResult.getData() instanceof User) {
                AppHelper.saveUser((User) jsonResult.getData(), true);
                EventBus.getDefault().post(jsonResult.getData());
            } else {
                Gson gson = new Gson();
                String decode = AppHelper.decode(jsonResult.getData().toString());
                User user1 = gson.fromJson(decode, User.class);
                AppHelper.saveUser(user1, true);
                EventBus.getDefault().post(user1);
            }
        } else {
            EventBus.getDefault().post(new TypedValue(1, jsonResult.getCode(), jsonResult.getMessage()));
        }
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onComplete() {

    }
}
