/*
 * Holds an openId and a phone string. LoginRequest nests it as userInfo, and each field is public
 * as well as having an accessor.
 */
package com.dramevan.writing.login.bean.request;

public class CodeInfo {


    public String openId;
    public String phone;

    public String getOpenId() {
        return openId;
    }

    public String getPhone() {
        return phone;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
