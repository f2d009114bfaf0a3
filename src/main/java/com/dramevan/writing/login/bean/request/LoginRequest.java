/*
 * Plain login payload holding the code, openId, authType and a nested CodeInfo as userInfo. Unlike
 * the request beans here that carry a secret, nothing is encrypted, and every field is set through
 * its setter or directly.
 */
package com.dramevan.writing.login.bean.request;

public class LoginRequest {

    public String code;
    public String openId;
    public String authType;
    public CodeInfo userInfo;

    public String getAuthType() {
        return authType;
    }

    public String getCode() {
        return code;
    }

    public String getOpenId() {
        return openId;
    }

    public CodeInfo getUserInfo() {
        return userInfo;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUserInfo(CodeInfo userInfo) {
        this.userInfo = userInfo;
    }
}
