package com.dramevan.writing.login.bean.request;

import common.helper.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a WeChat account (its auth code) to the signed-in user; authType "1" is WeChat.
 */
public class PhoneBindWXRequest {

    public String secret;

    public PhoneBindWXRequest(String userId, String authType, String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("authType", authType);
            json.put("code", code);
            this.secret = AppHelper.encrypt(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
