/*
 * Holds the result of applying points to an order: the points used, as an int, and the resulting
 * order amount, as a float, both read by Gson.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultUseInteral implements Serializable
{
    private static final long serialVersionUID = -2224123289048682723L;
    
    @SerializedName("pay_points") private int pay_points;
    /**
     * A float keeps only about seven significant digits, so an amount such as 123456.78 is stored
     * as 123456.78125.
     */
    @SerializedName("order_amount") private float order_amount;

    public int getPay_points() {
        return pay_points;
    }

    public void setPay_points(int pay_points) {
        this.pay_points = pay_points;
    }

    public float getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(float order_amount) {
        this.order_amount = order_amount;
    }
    
    


}
