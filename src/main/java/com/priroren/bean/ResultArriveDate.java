/*
 * Wraps the list of ArriveDate entries that Gson reads from the arrive_list key of a response.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResultArriveDate implements Serializable
{
    private static final long serialVersionUID = 2022309444977089859L;
    
    /**
     * The key differs from the field and accessor names: the data arrives under arrive_list but is
     * read through getAddress_list.
     */
    @SerializedName("arrive_list") private List<ArriveDate> address_list;

    public List<ArriveDate> getAddress_list() {
        return address_list;
    }

    public void setAddress_list(List<ArriveDate> address_list) {
        this.address_list = address_list;
    }
}
