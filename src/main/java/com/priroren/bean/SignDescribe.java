/*
 * Holds a list of SignTitleAndImg entries, together with an image count that arrives as a separate
 * text value.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SignDescribe implements Serializable
{
    private static final long serialVersionUID = -5617732573962354042L;
    
    @SerializedName("imgs") private List<SignTitleAndImg> imgs;
    /**
     * img_count comes from its own key and is not derived from imgs, so it need not equal
     * imgs.size(). When looping over the images, go by the list.
     */
    @SerializedName("img_count") private String img_count;
    
    public List<SignTitleAndImg> getImgs() {
        return imgs;
    }
    public void setImgs(List<SignTitleAndImg> imgs) {
        this.imgs = imgs;
    }
    public String getImg_count() {
        return img_count;
    }
    public void setImg_count(String img_count) {
        this.img_count = img_count;
    }
    
}
