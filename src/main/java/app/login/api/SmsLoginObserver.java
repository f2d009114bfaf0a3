/*
 * Handles the reply to a phone-number login and reports through the given LoginManager's
 * postEvent. A successful reply's data is either a User, which is saved and posted as is, or a
 * string that is decoded and parsed into a User before being saved and posted. saveUser runs
 * before the post in both branches. A refusal posts ErrorEvent code 0 with the server message.
 */
package app.login.api;

import common.helper.AppHelper;

import com.google.gson.Gson;

import com.dramevan.writing.login.bean.response.JsonResult;
import com.dramevan.writing.login.bean.response.User;

import app.util.AppUtils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * describe :手机号登录 Observer
 */

public class SmsLoginObserver implements Observer<JsonResult> {

    public final LoginManager manager;

    public SmsLoginObserver(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(JsonResult result) {
        boolean b = result.isSuccess();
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
            manager.postEvent(new ErrorEvent(0, result.getMessage()));
        }
    }

    /**
     * A throwable goes into ErrorEvent code 0; a null one gives the int -1 form instead.
     */
    @Override
    public void onError(Throwable e) {
        String s = "smsLogin onError = " + e;
        if (e != null) {
            manager.postEvent(new ErrorEvent(0, e));
        } else {
            manager.postEvent(new ErrorEvent(0, -1));
        }
    }

    @Override
    public void onComplete() {

    }
}
