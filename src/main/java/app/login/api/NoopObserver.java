/*
 * Observer for JsonResult replies that reports nothing: it reads the reply code and builds an
 * error string but posts no event, and its constructor ignores the LoginManager it is given.
 */
package app.login.api;

import com.dramevan.writing.login.bean.response.JsonResult;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * describe : 通用 Observer
 */

public class NoopObserver implements Observer<JsonResult> {

    public NoopObserver(LoginManager manager) {
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(JsonResult result) {
        result.getCode();
    }

    @Override
    public void onError(Throwable e) {
        String s = "onError = " + e.getMessage();
    }

    @Override
    public void onComplete() {

    }
}
