/*
 * Packs login name, code, authType and devId into JSON and stores only the AppHelper-encrypted
 * string in secret. secret stays null if building the JSON fails.
 */
package com.dramevan.writing.login.bean.request;

import common.helper.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginRequest {

    public  String  secret;

    public PhoneLoginRequest(String loginName,String code,String authType,String devId){

        JSONObject json = new JSONObject();
        try {
            json.put("loginName",loginName);
            json.put("code",code);
            json.put("authType",authType);
            json.put("devId",devId);

            this.secret = AppHelper.encrypt(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


}
