/*
 * Adds the pai/choice endpoint to BaseApi, sending uid, type, count and flag as form fields beside
 * the viewer id.
 */
package com.rallario.forum.api;

import com.rallario.forum.common.QfResultCallback;

public class PaiApi<T> extends BaseApi<T> {

    /**
     * 对用户uid的选择，type 1为喜欢，count为次数
     */
    public void requestPaiChoice(int uid, int type, int count, int flag, QfResultCallback<T> callback) {
        post("pai/choice", callback, "uid", uid, "type", type, "count", count, "flag", flag);
    }
}
