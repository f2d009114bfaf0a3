/*
 * Builds an account-deletion request whose only field, secret, is the AppHelper-encrypted JSON of
 * user id, phone and verification code, with authType added in the four-argument form.
 */
package com.dramevan.writing.login.bean.request;

import common.helper.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteUserRequest {


    public String secret;

    /**
     * The three-argument form never puts an authType key, so the encrypted JSON has only three
     * keys.
     */
    public DeleteUserRequest( String userId, String userPhone, String code){

        JSONObject json = new JSONObject();
        try {
            json.put("userId",userId);
            json.put("userPhone",userPhone);
            json.put("code",code);


            this.secret = AppHelper.encrypt(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The same, with the account's authType ("1" for a WeChat account, which has no phone code).
     */
    public DeleteUserRequest(String userId, String userPhone, String code, String authType) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("userPhone", userPhone);
            json.put("code", code);
            json.put("authType", authType);
            // Encryption runs only after every key is set, so the ciphertext covers the whole
            // object. A failure in any put leaves secret null.
            this.secret = AppHelper.encrypt(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
