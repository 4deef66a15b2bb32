/*
 * post builds the form, calls onBefore and enqueues the call on a shared OkHttpClient. Both the
 * failure path and the response path end in deliver, which moves to the main thread. The client,
 * the Gson instance and the Handler are static, so every UserApi and PaiApi instance reuses them.
 */
package com.rallario.forum.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.rallario.forum.MyApplication;
import com.rallario.forum.R;
import com.rallario.forum.common.QfResultCallback;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * UserApi和PaiApi共用的请求：表单POST到base_url下的path，带上当前用户的uid(viewer，未登录为0)，
 * 返回的JSON用Gson解析成回调的T，回调都切回主线程。
 */
public class BaseApi<T> {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * params alternate name and value, so ("uid", 5, "type", 1) adds uid=5 and type=1 after
     * viewer, and an odd count makes params[i + 1] throw; String.valueOf turns a null value into
     * "null".
     */
    protected void post(String path, final QfResultCallback<T> callback, Object... params) {
        final MyApplication app = MyApplication.getInstance();
        final FormEncodingBuilder form = new FormEncodingBuilder().add("viewer", String.valueOf(app.getUid()));
        for (int i = 0; i < params.length; i += 2) {
            form.add((String) params[i], String.valueOf(params[i + 1]));
        }
        final Request request = new Request.Builder().url(app.getString(R.string.base_url) + path).post(form.build()).build();
        // onBefore runs on the calling thread, before the request is enqueued.
        callback.onBefore(request);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request r, IOException e) {
                deliver(callback, request, null, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body is read and parsed into callback.type on OkHttp's thread; any
                    // exception here, malformed JSON included, reaches onError instead.
                    deliver(callback, request, gson.<T>fromJson(response.body().string(), callback.type), null);
                } catch (Exception e) {
                    deliver(callback, request, null, e);
                }
            }
        });
    }

    private void deliver(final QfResultCallback<T> callback, final Request request, final T result, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only one of onError and onResponse follows onAfter: a non-null e selects
                // onError, otherwise result goes to onResponse, even when it is null.
                callback.onAfter();
                if (e != null) {
                    callback.onError(request, e);
                } else {
                    callback.onResponse(result);
                }
            }
        });
    }
}
