/*
 * Describes one promotion code, with its id, its code text and its act_type_ext value, as text
 * fields that Gson fills from the matching JSON keys.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromoteCodeInfoDetail implements Serializable
{

    /**
     * The same number appears in ResultArriveDate and ResultPaymentInfo. It only has to stay fixed
     * within this one class, so the match across classes has no effect.
     */
    private static final long serialVersionUID = 2022309444977089859L;
    @SerializedName("code_id") private String code_id;
    @SerializedName("code_sn") private String code_sn;
    @SerializedName("act_type_ext") private String act_type_ext;


    public String getCode_id() {
        return code_id;
    }

    public void setCode_id(String code_id) {
        this.code_id = code_id;
    }

    public String getCode_sn() {
        return code_sn;
    }

    public void setCode_sn(String code_sn) {
        this.code_sn = code_sn;
    }

    public String getAct_type_ext() {
        return act_type_ext;
    }

    public void setAct_type_ext(String act_type_ext) {
        this.act_type_ext = act_type_ext;
    }
}
