/*
 * Builds an encrypted order-creation payload from trade number, description, openId and fee. Only
 * the AppHelper ciphertext is kept, in secret.
 */
package com.dramevan.writing.login.bean.request;

import common.helper.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WXUnifiedOrderRequest {

    public String secret;

    public WXUnifiedOrderRequest( String outTradeNo, String desc, String openId, String totalFree){

        JSONObject json = new JSONObject();
        try {
            json.put("outTradeNo",outTradeNo);
            // Parameter desc is sent under the key description and totalFree under totalFee, so
            // the JSON keys differ from the argument names.
            json.put("description",desc);
            json.put("openId",openId);
            json.put("totalFee",totalFree);

            this.secret = AppHelper.encrypt(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
