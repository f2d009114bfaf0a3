/*
 * Amount part of a payment order: total as an int and the payer currency as a string.
 * PayOrderDetail holds it as amount.
 */
package com.dramevan.writing.login.bean.response;

public class OrderAmount {

    public String payer_currency;
    public int total;

    public String getPayer_currency() {
        return payer_currency;
    }

    public int getTotal() {
        return total;
    }

    public void setPayer_currency(String payer_currency) {
        this.payer_currency = payer_currency;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
