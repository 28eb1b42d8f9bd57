/*
 * Wraps the user_bask_order_list object of a response. Gson maps it onto a single
 * ShaidanShowListMain object, not onto a list.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 晒单墙
 *
 */
public class ShaidanShowList implements Serializable
{
    
    private static final long serialVersionUID = 6549045976164469994L;
    
    @SerializedName("user_bask_order_list") private ShaidanShowListMain user_bask_order_list;

    /**
     * Returns null when the response has no user_bask_order_list key.
     */
    public ShaidanShowListMain getUser_bask_order_list() {
        return user_bask_order_list;
    }

    public void setUser_bask_order_list(ShaidanShowListMain user_bask_order_list) {
        this.user_bask_order_list = user_bask_order_list;
    }
    
}
