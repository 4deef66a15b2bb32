/*
 * Names the user endpoints on top of BaseApi. Each method only picks a path and its form fields,
 * while BaseApi adds the viewer id, sends the request and parses the reply into the callback's
 * type.
 */
package com.rallario.forum.api;

import com.rallario.forum.common.QfResultCallback;

public class UserApi<T> extends BaseApi<T> {

    /**
     * 用户的资料(用户名，今天还能给TA的喜欢次数)
     */
    public void requestUserInfo(String uid, QfResultCallback<T> callback) {
        post("user/info", callback, "uid", uid);
    }

    /**
     * 用户的交友信息
     */
    public void requestUserJiaoyouInfo(int uid, QfResultCallback<T> callback) {
        post("user/jiaoyou_info", callback, "uid", uid);
    }

    public void requestLogin(String username, String password, QfResultCallback<T> callback) {
        // The username and password are sent as plain form fields in the POST body.
        post("user/login", callback, "username", username, "password", password);
    }

    /**
     * 保存当前用户的交友宣言
     */
    public void requestSaveDeclaration(String declaration, QfResultCallback<T> callback) {
        post("user/declaration", callback, "declaration", declaration);
    }
}
