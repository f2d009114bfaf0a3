/*
 * Observer for JsonResult calls with no visible effect: a response only has its code read, an
 * error only has its message read, and nothing is posted or stored. The constructor ignores its
 * LoginImpl argument.
 */
package app.login.impl;

import com.dramevan.writing.login.bean.response.JsonResult;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class SilentResultObserver implements Observer<JsonResult> {
    public SilentResultObserver(LoginImpl loginImpl) {

    }

    @Override
    public void onNext(@NonNull JsonResult jsonResult) {
        jsonResult.getCode();
    }

    @Override
    public void onError(@NonNull Throwable e) {
        String msg = e.getMessage();
    }


    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onComplete() {

    }
}
