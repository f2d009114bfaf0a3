package app.login.impl;

import com.dramevan.writing.login.bean.request.ConfRequest;
import com.dramevan.writing.login.bean.request.DeleteUserRequest;
import com.dramevan.writing.login.bean.request.EmptyObject;
import com.dramevan.writing.login.bean.request.PhoneLoginRequest;
import com.dramevan.writing.login.bean.request.PhoneRequest;
import com.dramevan.writing.login.bean.request.TokenUpdateRequest;
import com.dramevan.writing.login.bean.request.UpdateUserRequest;
import com.dramevan.writing.login.bean.request.VipOrderRequest;
import com.dramevan.writing.login.bean.request.WXBindPhoneRequest;
import com.dramevan.writing.login.bean.request.WXUnifiedOrderRequest;
import com.dramevan.writing.login.bean.request.WeChatLoginRequest;
import com.dramevan.writing.login.bean.response.JsonResult;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Endpoints for auth, user, config and payment calls; every reply is parsed as JsonResult.
 */
public interface AuthApi {

    /**
     * Takes the token as an explicit header; AuthInterceptor still sets the stored token under the
     * same name, so both are present on the request.
     */
    @POST("/payAuth/auth/loginout")
    e.a.a.b.o<JsonResult> logout(@Body EmptyObject request, @Header("X-SW-Auth-Token") String token);

    @POST("/payMgr/user/updateUser")
    e.a.a.b.o<JsonResult> updateUser(@Body UpdateUserRequest request);

    @POST("/payAuth/auth/getLoginPhoneNum")
    e.a.a.b.o<JsonResult> getLoginPhoneNum(@Body PhoneRequest request);

    /**
     * Also carries an explicit token header beside the one AuthInterceptor adds.
     */
    @POST("/payMgr/user/deleteUser")
    e.a.a.b.o<JsonResult> deleteUser(@Body DeleteUserRequest request, @Header("X-SW-Auth-Token") String token);

    @POST("/payMgr/conf/findConfList")
    e.a.a.b.o<JsonResult> findConfList(@Body ConfRequest request);

    /**
     * loginWithWeChat, loginWithPhone and loginWithToken share one path and differ only in their
     * request body.
     */
    @POST("/payAuth/auth/login")
    e.a.a.b.o<JsonResult> loginWithWeChat(@Body WeChatLoginRequest request);

    @POST("/payMgr/wxPayV3/unifiedOrder")
    e.a.a.b.o<JsonResult> unifiedOrder(@Body WXUnifiedOrderRequest request);

    @POST("/payMgr/user/getUserInfo")
    e.a.a.b.o<JsonResult> getUserInfo(@Body EmptyObject request);

    @POST("/payAuth/auth/login")
    e.a.a.b.o<JsonResult> loginWithPhone(@Body PhoneLoginRequest request);

    @POST("/payMgr/item/addItem")
    e.a.a.b.o<JsonResult> addItem(@Body VipOrderRequest request);

    @POST("/payAuth/auth/login")
    e.a.a.b.o<JsonResult> loginWithToken(@Body TokenUpdateRequest request);

    @POST("/payAuth/auth/bindPh")
    e.a.a.b.o<JsonResult> bindPhone(@Body WXBindPhoneRequest request);
}
