/*
 * Builds the encrypted payload for binding a phone: code, phone, userId and openId go into one
 * JSON object, which is encrypted into secret.
 */
package com.dramevan.writing.login.bean.request;

import common.helper.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WXBindPhoneRequest {

    public String secret;
    public WXBindPhoneRequest(String userId,String openId,String phone,String code){

        JSONObject json = new JSONObject();
        try {
            json.put("code",code);
            json.put("phone",phone);
            json.put("userId",userId);
            json.put("openId",openId);

            this.secret = AppHelper.encrypt(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
