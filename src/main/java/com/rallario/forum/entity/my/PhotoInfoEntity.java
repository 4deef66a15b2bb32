/*
 * Serializable so that a list of these can travel in the "PHOTO_DETAIL" Intent extra.
 * HorizontalPhotoAdapter reads url and maskStatus, and MakeFriendPhotoActivity copies url and
 * big_url. maskStatus has a setter, so masking can be changed after parsing.
 */
package com.rallario.forum.entity.my;

import java.io.Serializable;

public class PhotoInfoEntity implements Serializable {

    private String url;
    private String big_url;
    private int width;
    private int height;
    private int maskStatus;//3 不遮罩

    public String getUrl() {
        return url;
    }

    public String getBig_url() {
        return big_url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMaskStatus() {
        return maskStatus;
    }

    public void setMaskStatus(int maskStatus) {
        this.maskStatus = maskStatus;
    }
}
