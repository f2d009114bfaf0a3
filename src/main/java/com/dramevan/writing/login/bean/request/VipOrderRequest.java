/*
 * Describes a purchase order as JSON of item name, type and code plus sdk and channel, then keeps
 * only the AppHelper-encrypted text in secret.
 */
package com.dramevan.writing.login.bean.request;

import common.helper.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VipOrderRequest {

    public String secret;
    public VipOrderRequest(String itemName,String itemType,String itemCode,String sdk,String channel){

        JSONObject json = new JSONObject();
        try {
            json.put("itemName",itemName);
            json.put("itemType",itemType);
            json.put("itemCode",itemCode);
            json.put("sdk",sdk);
            json.put("channel",channel);

            this.secret = AppHelper.encrypt(json.toString());

        } catch (JSONException e) {
            // On a JSON error the encryption is skipped and secret stays null.
            e.printStackTrace();
        }

    }

}
