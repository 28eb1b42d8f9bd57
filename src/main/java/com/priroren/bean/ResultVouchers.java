/*
 * Wraps the bonus_list array of a response as a list of Bonus entries, filled by Gson and exposed
 * through one getter and setter.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResultVouchers implements Serializable
{
    private static final long serialVersionUID = -2224123289048682723L;
    
    /** 优惠券信息列表*/
    @SerializedName("bonus_list") private List<Bonus> bonus_list;

    public List<Bonus> getBonus_list() {
        return bonus_list;
    }

    public void setBonus_list(List<Bonus> bonus_list) {
        this.bonus_list = bonus_list;
    }

}
