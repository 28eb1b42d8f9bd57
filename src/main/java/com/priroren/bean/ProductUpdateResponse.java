/*
 * Holds the reply to a cart update: a status code with its error message, plus the cart's new
 * total price and item count, each filled by Gson from its JSON key. The two cart figures stay as
 * text, so a caller that shows or compares them must parse them first.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductUpdateResponse implements Serializable 
{
    private static final long serialVersionUID = 2808105227676507280L;
    
    /**
     * status and err_msg are protected rather than private, so subclasses can read them directly.
     * A missing status key leaves 0, and a value that can't be read as an int fails the parse.
     */
    @SerializedName("status") protected int status;
    @SerializedName("err_msg") protected String err_msg;
    
    /** 购物车里总价 */
    @SerializedName("cart_goods_tatal_price") private String cart_goods_tatal_price;
    
    /** 购物车里货物总量 */
    @SerializedName("cart_goods_number") private String cart_goods_number;
    
    public String getCart_goods_tatal_price() {
        return cart_goods_tatal_price;
    }
    public void setCart_goods_tatal_price(String cart_goods_tatal_price) {
        this.cart_goods_tatal_price = cart_goods_tatal_price;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getErr_msg() {
        return err_msg;
    }
    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }
    
    public String getCart_goods_number() {
        return cart_goods_number;
    }
    public void setCart_goods_number(String cart_goods_number) {
        this.cart_goods_number = cart_goods_number;
    }

}
