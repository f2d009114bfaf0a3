/*
 * Handles a VIP order reply for the given LoginManager. A VipOrderResult in the data is posted
 * unchanged; any other data is decoded from its string form and parsed into one before posting.
 * Nothing is saved. A refusal posts ErrorEvent code 7 with the server code and message.
 */
package app.login.api;

import common.helper.AppHelper;

import com.google.gson.Gson;

import com.dramevan.writing.login.bean.response.JsonResult;
import com.dramevan.writing.login.bean.response.VipOrderResult;

import app.util.AppUtils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * describe :会员订单Observer
 */

public class VipOrderObserver implements Observer<JsonResult> {

    public final LoginManager manager;

    public VipOrderObserver(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(JsonResult result) {
        boolean b = result.isSuccess();
        if (result.isSuccess()) {
            if (result.getData() instanceof VipOrderResult) {
                manager.postEvent(result.getData());
            } else {
                Gson gson = new Gson();
                VipOrderResult vipOrderResult = gson.fromJson(AppHelper.decode(result.getData().toString()),
                        VipOrderResult.class);
                manager.postEvent(vipOrderResult);
            }

        } else {
            manager.postEvent(new ErrorEvent(7, result.getCode(),
                    result.getMessage()));
        }
    }

    /**
     * Unlike most observers here, the error event carries only e.getMessage() and not the
     * throwable, so subscribers don't see the exception type.
     */
    @Override
    public void onError(Throwable e) {
        String s = "VipOrder onError = " + e;
        if (e != null) {
            s = s + e.getMessage();
        }
        manager.postEvent(new ErrorEvent(7, e.getMessage()));
    }

    @Override
    public void onComplete() {

    }
}
