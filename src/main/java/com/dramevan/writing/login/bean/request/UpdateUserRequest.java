/*
 * Carries a profile update as one encrypted string: the nickname and the two head fields are keyed
 * alongside the user id, serialised, and passed through AppHelper.encrypt.
 */
package com.dramevan.writing.login.bean.request;

import common.helper.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户信息请求Bean
 */
public class UpdateUserRequest {



    public  String secret;

    /**
     * The no-argument form leaves secret null.
     */
    public UpdateUserRequest(){
        super();
    }

    public UpdateUserRequest( String userId, String nickName, String userHeadAddr, String userHeadStr){

        JSONObject json = new JSONObject();
        try {
            json.put("userId",userId);
            json.put("nickName",nickName);
            json.put("userHeadAddr",userHeadAddr);
            json.put("userHeadStr",userHeadStr);

            // This line is reached only if all four puts succeed. Otherwise secret keeps its null
            // default.
            this.secret = AppHelper.encrypt(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
