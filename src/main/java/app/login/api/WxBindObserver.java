/*
 * Handles a WeChat bind reply for the given LoginManager. Success posts LoginSuccessEvent code 14
 * with the decoded data as openId. A refusal posts ErrorEvent code 14 with the server message.
 * Errors post code 14 with the throwable, or with -1 if it is null.
 */
package app.login.api;

import common.helper.AppHelper;

import com.dramevan.writing.login.bean.response.JsonResult;

import app.util.AppUtils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * describe :微信绑定 Observer
 */

public class WxBindObserver implements Observer<JsonResult<String>> {

    public final LoginManager manager;

    public WxBindObserver(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(JsonResult<String> result) {
        boolean b = result.isSuccess();
        if (result.isSuccess()) {
            // When the reply has no data, the event gets a single space, so its text is never
            // null.
            if (result.getData() != null) {
                String openId = AppHelper.decode(result.getData().toString());
                manager.postEvent(new LoginSuccessEvent(14,
                        openId));
            } else {
                manager.postEvent(new LoginSuccessEvent(14,
                        " "));
            }
        } else {
            manager.postEvent(new ErrorEvent(14,
                    result.getMessage()));
        }
    }

    @Override
    public void onError(Throwable e) {
        String s = "wxbind onError = " + e;
        if (e != null) {
            manager.postEvent(new ErrorEvent(14, e));
        } else {
            manager.postEvent(new ErrorEvent(14, -1));
        }
    }

    @Override
    public void onComplete() {

    }
}
