/*
 * Details of one payment order, nested as msg in PayOrderResult. The amount comes as an
 * OrderAmount object, while app id, merchant id, trade number, promotion detail and trade state
 * are strings. The snake_case field names are kept as they stand.
 */
package com.dramevan.writing.login.bean.response;

public class PayOrderDetail {

    /**
     * Null until set. Read total and currency through this object.
     */
    public OrderAmount amount;
    public String appid;
    public String mchid;
    public String out_trade_no;
    /**
     * promotion_detail is a single String, not a structured list.
     */
    public String promotion_detail;
    /**
     * trade_state is kept as an untyped string, and this class does not check its value.
     */
    public String trade_state;
    public String trade_state_desc;

    public OrderAmount getAmount() {
        return amount;
    }

    public String getAppid() {
        return appid;
    }

    public String getMchid() {
        return mchid;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getPromotion_detail() {
        return promotion_detail;
    }

    public String getTrade_state() {
        return trade_state;
    }

    public String getTrade_state_desc() {
        return trade_state_desc;
    }

    public void setAmount(OrderAmount amount) {
        this.amount = amount;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setMchid(String mchid) {
        this.mchid = mchid;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setPromotion_detail(String promotion_detail) {
        this.promotion_detail = promotion_detail;
    }

    public void setTrade_state(String trade_state) {
        this.trade_state = trade_state;
    }

    public void setTrade_state_desc(String trade_state_desc) {
        this.trade_state_desc = trade_state_desc;
    }
}
