/*
 * Serializable photo entry passed between activities in an Intent. MakeFriendPhotoActivity fills
 * url and big_url from PhotoInfoEntity, and PhotoSeeAndSaveActivity shows big_url. That conversion
 * leaves width and height at 0.
 */
package com.rallario.forum.entity;

import java.io.Serializable;

public class AttachesEntity implements Serializable {

    private String url;
    private String big_url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBig_url() {
        return big_url;
    }

    public void setBig_url(String big_url) {
        this.big_url = big_url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
