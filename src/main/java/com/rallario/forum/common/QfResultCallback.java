/*
 * Every hook defaults to doing nothing, so a subclass overrides only the ones it needs.
 */
package com.rallario.forum.common;

import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 网络请求回调，由Api在主线程依次调用：onBefore，onAfter，然后onError或onResponse。
 * T取自子类的泛型参数，用于Gson解析。
 */
public abstract class QfResultCallback<T> {

    /**
     * The class must be subclassed with a concrete type argument, as the anonymous callbacks here
     * are; otherwise the cast fails at construction.
     */
    public final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public void onError(Request request, Exception e) {
    }

    public void onResponse(T response) {
    }
}
