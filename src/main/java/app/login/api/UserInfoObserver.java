/*
 * Handles a user-info reply for the given LoginManager the same way fetchUserInfo does, but with
 * ErrorEvent code 1. A User in the data is saved and posted, and any other data is decoded from
 * its string form and parsed into a User first. A refusal posts the server code and message.
 */
package app.login.api;

import common.helper.AppHelper;

import com.google.gson.Gson;

import com.dramevan.writing.login.bean.response.JsonResult;
import com.dramevan.writing.login.bean.response.User;

import app.util.AppUtils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class UserInfoObserver implements Observer<JsonResult> {

    public final LoginManager manager;

    public UserInfoObserver(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(JsonResult result) {
        if (result.isSuccess()) {
            if (result.getData() instanceof User) {
                User user = (User) result.getData();
                AppHelper.saveUser(user, true);
                manager.postEvent(result.getData());
            } else {
                User userinfo = new Gson().fromJson(
                        AppHelper.decode(result.getData().toString()), User.class);
                AppHelper.saveUser(userinfo, true);
                manager.postEvent(userinfo);
            }
        } else {
            manager.postEvent(new ErrorEvent(1,
                    result.getCode(), result.getMessage()));
        }
    }

    /**
     * Transport errors post ErrorEvent code 1 carrying the throwable itself.
     */
    @Override
    public void onError(Throwable e) {
        manager.postEvent(new ErrorEvent(1, e));
    }

    @Override
    public void onComplete() {

    }
}
