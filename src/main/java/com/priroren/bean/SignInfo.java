/*
 * Holds the sign-in state, the consecutive-day count and the points value, both as text read by
 * Gson.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignInfo implements Serializable
{
    private static final long serialVersionUID = -7243053803245698131L;
    
    /** 连续签到的天数 */
    @SerializedName("sign_in_continue_num") private String sign_in_continue_num;
    /** 得到的积分  -1  为签到*/
    @SerializedName("effective_nums") private String effective_nums;
 
    public String getSign_in_continue_num() {
        return sign_in_continue_num;
    }
    public void setSign_in_continue_num(String sign_in_continue_num) {
        this.sign_in_continue_num = sign_in_continue_num;
    }
    /**
     * Returns the raw text, so the special value noted on the field must be compared as the string
     * "-1", not as a number.
     */
    public String getEffective_nums() {
        return effective_nums;
    }
    public void setEffective_nums(String effective_nums) {
        this.effective_nums = effective_nums;
    }

    
    
}
