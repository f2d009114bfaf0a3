/*
 * Retrofit service interface: each method POSTs a JSON body to a fixed path and returns an RxJava
 * 3 Observable of JsonResult, typed JsonResult<String> where the payload is text. Because
 * createService's converter throws ApiException on an unsuccessful result, such a result arrives
 * as an error rather than a value.
 */
package app.login.impl;

import com.dramevan.writing.login.bean.request.ConfRequest;
import com.dramevan.writing.login.bean.request.DeleteUserRequest;
import com.dramevan.writing.login.bean.request.EmptyObject;
import com.dramevan.writing.login.bean.request.PhoneBindWXRequest;
import com.dramevan.writing.login.bean.request.PhoneLoginRequest;
import com.dramevan.writing.login.bean.request.PhoneRequest;
import com.dramevan.writing.login.bean.request.TokenUpdateRequest;
import com.dramevan.writing.login.bean.request.UpdateUserRequest;
import com.dramevan.writing.login.bean.request.VipOrderRequest;
import com.dramevan.writing.login.bean.request.WXBindPhoneRequest;
import com.dramevan.writing.login.bean.request.WXUnifiedOrderRequest;
import com.dramevan.writing.login.bean.request.WeChatLoginRequest;
import com.dramevan.writing.login.bean.response.JsonResult;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AuthApi {

    /**
     * AuthInterceptor overwrites this token argument whenever a stored token exists, so the
     * argument takes effect only when none is saved; deleteUser behaves the same way.
     */
    @POST("/payAuth/auth/loginout")
    Observable<JsonResult> logout(@Body EmptyObject request, @Header("X-SW-Auth-Token") String token);

    /**
     * Paths that begin with "/" resolve against the host root of the base URL, so any path segment
     * in the base URL is dropped.
     */
    @POST("/payMgr/user/updateUser")
    Observable<JsonResult> updateUser(@Body UpdateUserRequest request);

    @POST("/payAuth/auth/getLoginPhoneNum")
    Observable<JsonResult<String>> getLoginPhoneNum(@Body PhoneRequest request);

    @POST("/payMgr/user/deleteUser")
    Observable<JsonResult> deleteUser(@Body DeleteUserRequest request, @Header("X-SW-Auth-Token") String token);

    @POST("/payMgr/conf/findConfList")
    Observable<JsonResult> findConfList(@Body ConfRequest request);

    /**
     * weChatLogin, phoneLogin and loginWithToken share one path and differ only in their
     * request body.
     */
    @POST("/payAuth/auth/login")
    Observable<JsonResult> weChatLogin(@Body WeChatLoginRequest request);

    @POST("/payMgr/wxPayV3/unifiedOrder")
    Observable<JsonResult> wxUnifiedOrder(@Body WXUnifiedOrderRequest request);

    /**
     * Sends only an EmptyObject body; the request still gets the stored token header from
     * AuthInterceptor.
     */
    @POST("/payMgr/user/getUserInfo")
    Observable<JsonResult> getUserInfo(@Body EmptyObject request);

    @POST("/payAuth/auth/login")
    Observable<JsonResult> phoneLogin(@Body PhoneLoginRequest request);

    @POST("/payMgr/item/addItem")
    Observable<JsonResult> createVipOrder(@Body VipOrderRequest request);

    @POST("/payAuth/auth/login")
    Observable<JsonResult> loginWithToken(@Body TokenUpdateRequest request);

    @POST("/payAuth/auth/bindPh")
    Observable<JsonResult<String>> bindPhone(@Body WXBindPhoneRequest request);

    /**
     * Binds a WeChat account to the signed-in user; success data is the WeChat name.
     */
    @POST("/payAuth/auth/bindWx")
    Observable<JsonResult<String>> bindPhoneWx(@Body PhoneBindWXRequest request);
}
