/*
 * Voice clip entry of the friend-making data, filled by Gson.
 */
package com.rallario.forum.entity.my;

public class AudioInfoEntity {

    private String url;
    private int attach_time;//语音时长，秒

    public String getUrl() {
        return url;
    }

    public int getAttach_time() {
        return attach_time;
    }
}
