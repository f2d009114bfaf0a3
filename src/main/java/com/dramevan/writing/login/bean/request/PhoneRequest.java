package com.dramevan.writing.login.bean.request;

import common.utils.CalendarUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a single loginName field in JSON before encrypting it.
 */
public class PhoneRequest {

    public  String  secret;

    public PhoneRequest(String loginName){

        JSONObject json = new JSONObject();
        try {
            json.put("loginName",loginName);

            // Stays null if building the JSON fails.
            this.secret = CalendarUtils.encrypt(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
