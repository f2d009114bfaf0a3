/*
 * Wraps a single loginName in JSON and keeps the AppHelper-encrypted result in secret. A JSON
 * error leaves secret null.
 */
package com.dramevan.writing.login.bean.request;

import common.helper.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRequest {

    public  String  secret;

    public PhoneRequest(String loginName){

        JSONObject json = new JSONObject();
        try {
            json.put("loginName",loginName);

            this.secret = AppHelper.encrypt(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
