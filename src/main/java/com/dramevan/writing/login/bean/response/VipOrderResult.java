package com.dramevan.writing.login.bean.response;

/**
 * An order made by addItem: its id (the trade number unifiedOrder pays), the plan's name and the
 * ordering user.
 */
public class VipOrderResult {

    public String itemId;
    public String itemName;
    public String userId;

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getUserId() {
        return userId;
    }
}
