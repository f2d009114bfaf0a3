/*
 * Builds a paged lookup request: the constructor packs page number, page size and roleKind into
 * JSON and keeps only the AppHelper-encrypted form of that JSON in secret.
 */
package com.dramevan.writing.login.bean.request;

import common.helper.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfRequest {

    public String secret;

    public ConfRequest(int pageNo,int pageSize,String roleKind){

        JSONObject json = new JSONObject();
        try {
            json.put("pageNo",pageNo);
            json.put("pageSize",pageSize);
            json.put("roleKind",roleKind);

            this.secret = AppHelper.encrypt(json.toString());

        } catch (JSONException e) {
            // A failed put skips the encryption, so secret stays null.
            e.printStackTrace();
        }
    }

    /**
     * The no-argument form leaves secret null.
     */
    public ConfRequest() {

    }
}
