/*
 * Builds the encrypted token-update payload from a user id and an authType, storing only the
 * ciphertext in secret.
 */
package com.dramevan.writing.login.bean.request;

import common.helper.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * token更新
 */
public class TokenUpdateRequest {

    public String secret;

    public TokenUpdateRequest(String userId, String authType){

        JSONObject json = new JSONObject();
        try {
            // The userId argument is written under the key loginName.
            json.put("loginName",userId);
            json.put("authType",authType);

            this.secret = AppHelper.encrypt(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
