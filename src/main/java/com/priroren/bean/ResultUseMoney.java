/*
 * Holds the result of paying part of an order with the account balance: the balance used and the
 * order amount, both as floats read by Gson.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultUseMoney implements Serializable
{
    private static final long serialVersionUID = -2224123289048682723L;
    
    /** 用户使用的余额 */
    @SerializedName("user_money") private float user_money;
    /** 订单金额 */
    @SerializedName("order_amount") private float order_amount;

    /**
     * Both values are primitive floats, so 0.0 can mean either a zero amount or a missing key, and
     * the two cases can't be told apart here.
     */
    public float getUser_money() {
        return user_money;
    }

    public void setUser_money(float user_money) {
        this.user_money = user_money;
    }

    public float getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(float order_amount) {
        this.order_amount = order_amount;
    }
    
}
