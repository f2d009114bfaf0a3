/*
 * Unencrypted login payload carrying an openId and an authType, both set by the constructor and
 * still replaceable afterwards through the public fields or the setters.
 */
package com.dramevan.writing.login.bean.request;

public class OpenidLoginRequest {

    public String openId;
    public String authType;

    public OpenidLoginRequest(String openId, String authType){
        this.openId = openId;
        this.authType = authType;
    }

    public String getAuthType() {
        return authType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
