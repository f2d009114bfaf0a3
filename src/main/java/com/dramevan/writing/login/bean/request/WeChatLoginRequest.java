/*
 * Packs a WeChat login code, channel, authType and devId into JSON and keeps only its
 * AppHelper-encrypted form in secret. A JSON error leaves secret null.
 */
package com.dramevan.writing.login.bean.request;

import common.helper.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLoginRequest {

    public String secret;


    public WeChatLoginRequest(String code,String channel,String authType,String devId){

        JSONObject json = new JSONObject();
        try {
            json.put("code",code);
            json.put("channel",channel);
            json.put("authType",authType);
            json.put("devId",devId);

            this.secret = AppHelper.encrypt(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
