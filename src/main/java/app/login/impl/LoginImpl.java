/*
 * Wraps the AuthApi login and account calls so that callers never receive results directly: each
 * public method builds a request, runs the call on the RxJava IO scheduler, observes on the
 * Android main thread and reports the outcome by posting to the default EventBus. In a successful
 * response the data is either an already typed object or an encoded string, which is passed
 * through AppHelper.decode and parsed with Gson before being saved or posted. Failures post a
 * TypedValue whose first int identifies the operation, so subscribers tell results apart by event
 * class and tag. updateToken chains a token login into saveTokenAndFetchUser, which stores the new
 * access token in PrefsHelper before the user-info request is returned. The AuthApi client and the
 * LoginImpl instance live in static volatile fields and are created on first use.
 */
package app.login.impl;

import android.util.Log;

import common.helper.AppHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dramevan.writing.login.bean.request.ConfRequest;
import com.dramevan.writing.login.bean.request.EmptyObject;
import com.dramevan.writing.login.bean.request.PhoneRequest;
import com.dramevan.writing.login.bean.request.TokenUpdateRequest;
import com.dramevan.writing.login.bean.request.UpdateUserRequest;
import com.dramevan.writing.login.bean.request.WXBindPhoneRequest;
import com.dramevan.writing.login.bean.response.ConfResult;
import com.dramevan.writing.login.bean.response.JsonResult;
import com.dramevan.writing.login.bean.response.User;

import app.config.AppConfig;
import app.prefs.PrefsHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * @ Description:
 *   java 登录接口 impl
 */
public class LoginImpl {

    /**
     * Static, so every LoginImpl shares one client; it stays null until the first getApi call
     * builds it.
     */
    public static volatile AuthApi api;

    public static volatile LoginImpl instance;

    /**
     * Returns the shared instance, creating it under the class lock when the field is null; later
     * calls return the same object without locking.
     */
    public static LoginImpl getInstance() {
        if (instance == null) {
            synchronized (LoginImpl.class) {
                Log.i("LoginImpl", "LoginImpl.newInstance() excute ");
                instance = new LoginImpl();
            }
        }
        return instance;
    }

    /**
     * 微信-手机号绑定登陆
     */
    public void bindWxPhone(WXBindPhoneRequest request) {
        // Results arrive on the main thread and nothing is returned to the caller, so the outcome
        // is known only from the events posted below.
        getApi().bindPhone(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull JsonResult jsonResult) {
                        jsonResult.isSuccess();
                        // Both outcomes use tag 12 but differ in event class, KeyValue for success
                        // and TypedValue for failure, so a subscriber must check the type to tell
                        // them apart.
                        if (jsonResult.isSuccess()) {
                            KeyValue result = new KeyValue(12, jsonResult.getMessage());
                            EventBus.getDefault().post(result);
                        } else {
                            EventBus.getDefault().post(new TypedValue(12, jsonResult.getMessage()));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String msg = "wxbindphonelogin onError = " + e;
                        if (Objects.nonNull(e)) {
                            // Posts the Throwable itself under tag 12; the -1 value is posted only
                            // when e is null.
                            EventBus.getDefault().post(new TypedValue(12, e));
                        } else {
                            EventBus.getDefault().post(new TypedValue(12, -1));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 刷新token
     */
    public void updateToken(String token) {
        // Logs in with the given token, and flatMap hands that response to saveTokenAndFetchUser,
        // which saves the new access token and returns the user-info request; the observer below
        // therefore receives the user-info response, not the login response.
        TokenUpdateRequest request = new TokenUpdateRequest(token, "0");
        getApi()
                .loginWithToken(request)
                .flatMap(this::saveTokenAndFetchUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull JsonResult jsonResult) {
                        // getData() is read before isSuccess() is checked; null data is logged
                        // as "null" so a failed response still posts tag 3.
                        String msg = "updateToken onNext =" + jsonResult.getData();
                        if (jsonResult.isSuccess()) {
                            // Data may already be a User or may be an encoded string; in the
                            // second case it is decoded with AppHelper.decode and parsed by Gson,
                            // then saved with the flag true and posted.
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
                            // A failed response posts tag 3 with both the response code and the
                            // message, while onError posts the Throwable.
                            EventBus.getDefault().post(new TypedValue(3, jsonResult.getCode(), jsonResult.getMessage()));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        String msg = "updateToken onError =" + throwable;
                        if (msg != null) {
                            msg += throwable.getMessage();
                        }
                        EventBus.getDefault().post(new TypedValue(3, throwable));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取当前用户信息
     */
    public void fetchUserInfo() {
        // Fetches the user with an EmptyObject body and handles the result the same way as
        // updateToken, but posts failures and errors under tag 4.
        getApi().getUserInfo(new EmptyObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull JsonResult jsonResult) {
                        jsonResult.getCode();
                        if (jsonResult.isSuccess()) {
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
                            EventBus.getDefault().post(new TypedValue(4, jsonResult.getCode(), jsonResult.getMessage()));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String msg = e.getMessage();
                        EventBus.getDefault().post(new TypedValue(4, e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the AuthApi client through ApiClient.createService, using AppConfig.server called
     * with a fixed default address. The result is stored in the static field, so later calls from
     * any instance reuse it; the lock is held on this instance while building.
     */
    public final AuthApi getApi() {
        if (api == null) {
            synchronized (this) {
                Log.i("LoginImpl", "LoginApi.newInstance() excute ");
                api = ApiClient.createService(AuthApi.class, AppConfig.server("https://www.service.example:6802"));
            }
        }
        return api;
    }

    /**
     * 获取验证码
     *
     * @param phoneNum 电话号码
     */
    public void sendSmsCode(String phoneNum) {
        PhoneRequest request = new PhoneRequest(phoneNum);
        // Only problems produce events: a successful send posts nothing, so subscribers waiting on
        // tag 5 hear only about failures and errors.
        getApi().getLoginPhoneNum(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull JsonResult jsonResult) {
                        jsonResult.getCode();
                        if (jsonResult.isSuccess()) {
                        } else {
                            EventBus.getDefault().post(new TypedValue(5, jsonResult.getMessage()));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String msg = e.getMessage();
                        // Unlike most handlers here, the error path posts the message string
                        // rather than the Throwable, and getMessage may return null.
                        EventBus.getDefault().post(new TypedValue(5, e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * json result->data最终为用户sign in token，还需要再执行一次使用token获取用户信息的请求
     */
    public Observable<JsonResult> saveTokenAndFetchUser(JsonResult jsonResult) {
        // Expects the data to decode to a JSON object holding an X-SW-Auth-Token member; if that
        // member is absent, get returns null and getAsString throws, which the updateToken chain
        // delivers to its onError.
        String accessToken = new Gson().fromJson(AppHelper.decode(jsonResult.getData().toString()), JsonObject.class).get("X-SW-Auth-Token").getAsString();
        PrefsHelper.getInstance().putValue("sxs_access_token", accessToken);
        // The save time is stored 30 000 ms before now: at a current time of 1 700 000 ms the
        // stored value is 1 670 000 ms. Both values are written before the user-info request is
        // returned.
        PrefsHelper.getInstance().putValue("sxs_access_token_time", System.currentTimeMillis() - 30 * 1000L);
        return getApi().getUserInfo(new EmptyObject());
    }

    /**
     * Same steps and same preference keys as saveTokenAndFetchUser, so calling either one
     * overwrites the token and time written by the other.
     */
    public Observable<JsonResult> cacheTokenAndFetchUser(JsonResult jsonResult) {
        String accessToken = new Gson().fromJson(AppHelper.decode(jsonResult.getData().toString()), JsonObject.class).get("X-SW-Auth-Token").getAsString();
        PrefsHelper.getInstance().putValue("sxs_access_token", accessToken);
        PrefsHelper.getInstance().putValue("sxs_access_token_time", System.currentTimeMillis() - 30 * 1000L);
        return getApi().getUserInfo(new EmptyObject());
    }


    /**
     * 查询会员列表
     */
    public void fetchConfList(ConfRequest request) {
        // Posts a ConfResult on success, whether the data arrived typed or as an encoded string;
        // failures post tag 6 with code and message, and errors post tag 6 with the Throwable.
        getApi().findConfList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull JsonResult jsonResult) {
                        if (jsonResult.isSuccess()) {
                            ConfResult result;
                            Gson gson = new Gson();
                            if (jsonResult.getData() instanceof ConfResult) {
                                Log.d("LoginImpl", "find conf list get plain reponse");
                                result = (ConfResult) jsonResult.getData();
                                EventBus.getDefault().post(result);
                            } else {
                                Log.d("LoginImpl", "find conf list get encode reponse");
                                String decode = AppHelper.decode(jsonResult.getData().toString());
                                result = gson.fromJson(decode, ConfResult.class);
                                EventBus.getDefault().post(result);
                            }
                        } else {
                            EventBus.getDefault().post(new TypedValue(6, jsonResult.getCode(), jsonResult.getMessage()));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        EventBus.getDefault().post(new TypedValue(6, e));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 更新用户信息
     */
    public void updateUser(UpdateUserRequest request) {
        // Sends the update but posts no event and saves nothing for any outcome, so callers get no
        // notice of success or failure from this method.
        getApi().updateUser(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull JsonResult jsonResult) {
                        jsonResult.getCode();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.getMessage();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts any event to the default EventBus; the callback classes use it to publish parsed
     * results, and the impl argument plays no part in the call.
     */
    public static void postEvent(LoginImpl impl, Object event) {
        EventBus.getDefault().post(event);
    }

}
