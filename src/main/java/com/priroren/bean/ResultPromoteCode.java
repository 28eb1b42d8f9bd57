/*
 * Wraps the code_info array of a response as a list of PromoteCodeInfo entries. If the key is
 * absent the list stays null, so callers need to check it before iterating.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 可用优惠券
 *
 */
public class ResultPromoteCode implements Serializable
{
    private static final long serialVersionUID = -2224123289048682723L;
    /** 优惠券信息列表 */
    @SerializedName("code_info") private List<PromoteCodeInfo> code_info;

    public List<PromoteCodeInfo> getCode_info() {
        return code_info;
    }

    public void setCode_info(List<PromoteCodeInfo> code_info) {
        this.code_info = code_info;
    }
}
