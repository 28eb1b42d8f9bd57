/*
 * Gathers the sign-in data of one response: the sign_info object, the favourable_list array and
 * the sign_desc object, each parsed by Gson into its own bean. The favourable list and the sign
 * description both hold SignTitleAndImg entries, so a change to that class affects both.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SignBuilder implements Serializable
{
    private static final long serialVersionUID = 211698620267976983L;
    
    /** 签到信息 */
    @SerializedName("sign_info") private SignInfo sign_info;
    /** 优惠图集 */
    @SerializedName("favourable_list") private ArrayList<SignTitleAndImg> favourable_list;
    /** 签到说明 */
    @SerializedName("sign_desc") private SignDescribe sign_desc;
    
    
    public SignInfo getSign_info() {
        return sign_info;
    }
    
    public void setSign_info(SignInfo sign_info) {
        this.sign_info = sign_info;
    }
    
    public ArrayList<SignTitleAndImg> getFavourable_list() {
        return favourable_list;
    }
    
    public void setFavourable_list(ArrayList<SignTitleAndImg> favourable_list) {
        this.favourable_list = favourable_list;
    }

    public SignDescribe getSign_desc() {
        return sign_desc;
    }

    public void setSign_desc(SignDescribe sign_desc) {
        this.sign_desc = sign_desc;
    }
}
