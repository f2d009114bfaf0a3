/*
 * Wraps the login service's AuthApi calls: each request method subscribes on the io scheduler,
 * handles the reply on the Android main thread, and reports the outcome by posting to the default
 * EventBus rather than returning it. saveToken and saveTokenAndRefresh are the exceptions and
 * return an unsubscribed Observable. Replies may carry either a ready bean or a string, so most
 * handlers test the data's type and otherwise run AppHelper.decode and Gson. The token paths write
 * the new token and a backdated timestamp to PrefsHelper before building the user-info request.
 * Failures are posted as ErrorEvent with a numeric code fixed per method.
 */
package app.login.api;

import android.util.Log;

import common.helper.AppHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.dramevan.writing.login.bean.request.ConfRequest;
import com.dramevan.writing.login.bean.request.DeleteUserRequest;
import com.dramevan.writing.login.bean.request.EmptyObject;
import com.dramevan.writing.login.bean.request.PhoneRequest;
import com.dramevan.writing.login.bean.request.TokenUpdateRequest;
import com.dramevan.writing.login.bean.request.UpdateUserRequest;
import com.dramevan.writing.login.bean.request.WXBindPhoneRequest;
import com.dramevan.writing.login.bean.response.ConfResult;
import com.dramevan.writing.login.bean.response.JsonResult;
import com.dramevan.writing.login.bean.response.User;

import app.config.AppConfig;
import app.login.impl.ApiClient;
import app.login.impl.AuthApi;
import app.util.AppUtils;
import app.prefs.PrefsHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class LoginManager {
    /**
     * Shared instance, filled by getInstance on its first call.
     */
    public volatile static LoginManager instance;

    /**
     * Service proxy from ApiClient.createService, built on first use in getApi and then reused by
     * every request method here.
     */
    public volatile static AuthApi api;

    /**
     * Creates the instance under the class lock when it finds the field null, then returns it;
     * later calls return the same object.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                Log.i("LoginImpl", "LoginImpl.newInstance() excute ");
                instance = new LoginManager();
            }
        }
        return instance;
    }

    /**
     * The observers in this package report only through this method; LoginManager's own observers
     * call it on the Android main thread.
     */
    public void postEvent(Object object) {
        EventBus.getDefault().post(object);
    }

    /**
     * The first call builds the service for the address AppConfig.server returns, given the
     * built-in default, and caches it in the static field; later calls return the cached proxy.
     */
    public final AuthApi getApi() {
        if (api == null) {
            synchronized (this) {
                Log.i("LoginImpl", "LoginApi.newInstance() excute ");
                api = ApiClient.createService(
                        AuthApi.class, AppConfig.server("https://api.login.example:6802"));
            }
        }
        return api;
    }

    /**
     * Sends the delete request with the caller's token. Success posts the plain string event
     * "DeleteFinish". A refusal posts ErrorEvent code 13 with the server message, and a transport
     * error posts code 13 with the throwable.
     */
    public void deleteUser(DeleteUserRequest request, String token) {
        getApi().deleteUser(request, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonResult result) {
                        result.getCode();
                        if (result.isSuccess()) {
                            postEvent("DeleteFinish");
                        } else {
                            postEvent(new ErrorEvent(13, result.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.getMessage();
                        postEvent(new ErrorEvent(13, e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Expects reply data that decodes to a JSON object with an X-SW-Auth-Token member. It stores
     * that token and a save time backdated 30 seconds (30 * 1000L ms; at a clock of 1,000,000 ms
     * it stores 970,000), then returns the user-info request, which runs only when the caller
     * subscribes. Decoding and storing happen at once on the caller's thread, so an undecodable
     * reply throws here.
     */
    @SuppressWarnings("unchecked")
    public Observable<JsonResult> saveToken(JsonResult jsonResult) {
        Gson gson = new Gson();
        JsonObject jsonObject =
                gson.fromJson(AppHelper.decode(jsonResult.getData().toString()), JsonObject.class);
        // If the member is missing, get returns null and getAsString throws before anything is
        // stored.
        String token = jsonObject.get("X-SW-Auth-Token").getAsString();
        PrefsHelper.getInstance().putValue("sxs_access_token", token);
        PrefsHelper.getInstance().putValue("sxs_access_token_time", System.currentTimeMillis()
                - 30 * 1000L);
        return getApi().getUserInfo(new EmptyObject());
    }

    /**
     * Asks the server to send a code to this number. Success posts nothing, so listeners only hear
     * of failures: ErrorEvent code 5 with the server message on refusal, or with the exception
     * message on a transport error.
     */
    public void sendPhoneCode(String phone) {
        getApi().getLoginPhoneNum(new PhoneRequest(phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonResult<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonResult<String> result) {
                        result.getCode();
                        if (result.isSuccess()) {

                        } else {
                            postEvent(new ErrorEvent(5, result.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String s = "smsPhoneCode onError = " + e.getMessage();
                        if (e != null) {
                            postEvent(new ErrorEvent(5, e.getMessage()));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the current user. Refusals post ErrorEvent code 4 with the server code and message,
     * and transport errors post code 4 with the throwable.
     */
    public void fetchUserInfo() {
        getApi().getUserInfo(new EmptyObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonResult result) {
                        result.getCode();
                        if (result.isSuccess()) {
                            // The API may hand back a User directly; otherwise the data's string
                            // form is decoded and parsed into one. In both branches saveUser runs
                            // before postEvent.
                            if (result.getData() instanceof User) {
                                User user = (User) result.getData();
                                AppHelper.saveUser(user, true);
                                postEvent(user);
                            } else {
                                Gson gson = new Gson();
                                User userinfo = gson.fromJson(
                                        AppHelper.decode(result.getData().toString()), User.class);
                                AppHelper.saveUser(userinfo, true);
                                postEvent(userinfo);
                            }
                        } else {
                            postEvent(new ErrorEvent(4,
                                    result.getCode(), result.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String s = "fetchUserinfo onError = " + e.getMessage();
                        if (e != null) {
                            postEvent(new ErrorEvent(4, e));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Same steps as saveToken: it stores the decoded token and the backdated time, then returns
     * the unsubscribed user-info request.
     */
    public Observable<JsonResult> saveTokenAndRefresh(JsonResult jsonResult) {
        Gson gson = new Gson();
        JsonObject jsonObject =
                gson.fromJson(AppHelper.decode(jsonResult.getData().toString()), JsonObject.class);
        String token = jsonObject.get("X-SW-Auth-Token").getAsString();
        PrefsHelper.getInstance().putValue("sxs_access_token", token);
        PrefsHelper.getInstance().putValue("sxs_access_token_time", System.currentTimeMillis()
                - 30 * 1000L);
        return getApi().getUserInfo(new EmptyObject());
    }

    /**
     * Trades an old token for a new one, then fetches user info in the same chain through flatMap.
     * The lambda stores the token and time exactly as saveToken does. Any throw while decoding, or
     * an error from either request, reaches onError and posts ErrorEvent code 3. A refused
     * user-info reply posts code 3 with the server code and message.
     */
    @SuppressWarnings("unchecked")
    public void updateToken(String oldToken) {
        // The second argument of TokenUpdateRequest is always the fixed string "0".
        getApi().loginWithToken(new TokenUpdateRequest(oldToken, "0"))
                .flatMap(result -> {
                    Gson gson = new Gson();
                    JsonObject jsonObject =
                            gson.fromJson(AppHelper.decode(result.getData().toString()),
                                    JsonObject.class);
                    String token = jsonObject.get("X-SW-Auth-Token").getAsString();
                    PrefsHelper.getInstance().putValue("sxs_access_token", token);
                    PrefsHelper.getInstance().putValue("sxs_access_token_time",
                            System.currentTimeMillis() - 30 * 1000L);
                    return getApi().getUserInfo(new EmptyObject());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonResult result) {
                        String.valueOf(result.getData());
                        if (result.isSuccess()) {
                            // The user reply is handled the same way as in fetchUserInfo: a User
                            // is saved and posted as is, and any other data is decoded and parsed
                            // first.
                            if (result.getData() instanceof User) {
                                User user = (User) result.getData();
                                AppHelper.saveUser(user, true);
                                postEvent(user);
                            } else {
                                Gson gson = new Gson();
                                User user = gson.fromJson(
                                        AppHelper.decode(result.getData().toString()), User.class);
                                AppHelper.saveUser(user, true);
                                postEvent(user);
                            }
                        } else {
                            postEvent(new ErrorEvent(3, result.getCode(),
                                    result.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String s = "updateToken onError =" + e;
                        if (s != null) {
                            s = s + e.getMessage();
                        }
                        postEvent(new ErrorEvent(3, e));
                    }

                    @SuppressWarnings("EmptyMethod")
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the profile update and posts no event for either outcome; the observer only reads the
     * reply code.
     */
    public void updateUser(UpdateUserRequest request) {
        getApi().updateUser(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonResult jsonResult) {
                        jsonResult.getCode();
                    }

                    @Override
                    public void onError(Throwable e) {
                        String s = "updateUser onError = " + e.getMessage();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the conf list. A reply that is already a ConfResult is posted unchanged; otherwise its
     * string form is decoded and parsed into one. The two log lines tell these cases apart.
     * Refusals post ErrorEvent code 6 with the server code and message, and transport errors post
     * code 6 with the throwable.
     */
    public void fetchConfList(ConfRequest request) {
        getApi().findConfList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonResult result) {
                        if (result.isSuccess()) {
                            Gson gson = new Gson();
                            if (result.getData() instanceof ConfResult) {
                                Log.d("LoginImpl", "find conf list get plain reponse");
                                postEvent(result.getData());
                            } else {
                                Log.d("LoginImpl", "find conf list get encode reponse");
                                ConfResult confResult = gson.fromJson(AppHelper.decode(result.getData().toString()),
                                        ConfResult.class);
                                postEvent(confResult);
                            }
                        } else {
                            postEvent(new ErrorEvent(6, result.getCode(),
                                    result.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        postEvent(new ErrorEvent(6, e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Binds a phone for WeChat login. Success posts LoginSuccessEvent code 12 with the server
     * message, and the reply data is not read. A refusal posts ErrorEvent code 12 with the
     * message.
     */
    public void wxBindPhone(WXBindPhoneRequest request) {
        getApi().bindPhone(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonResult<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonResult<String> result) {
                        boolean b = result.isSuccess();
                        if (result.isSuccess()) {
                            postEvent(new LoginSuccessEvent(12,
                                    result.getMessage()));
                        } else {
                            postEvent(new ErrorEvent(12,
                                    result.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String s = "wxbindphonelogin onError = " + e;
                        // A throwable goes into ErrorEvent code 12; a null one gives the int -1
                        // form instead.
                        if (e != null) {
                            postEvent(new ErrorEvent(12, e));
                        } else {
                            postEvent(new ErrorEvent(12, -1));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
