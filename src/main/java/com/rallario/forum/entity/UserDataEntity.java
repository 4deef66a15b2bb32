/*
 * The logged-in user parsed from the login reply and kept in MyApplication; its uid is sent as
 * viewer on every BaseApi request.
 */
package com.rallario.forum.entity;

public class UserDataEntity {

    private int uid;
    private String username;
    private String faceurl;

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getFaceurl() {
        return faceurl;
    }
}
