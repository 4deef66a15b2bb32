/*
 * Gson fills these fields from the reply JSON, and subclasses fix T so that QfResultCallback
 * resolves a concrete type for parsing.
 */
package com.rallario.forum.entity;

/**
 * 服务器返回的通用结构：ret为0表示成功，否则text为提示
 */
public class BaseResultEntity<T> {

    private int ret;
    private String text;
    private T data;

    public int getRet() {
        return ret;
    }

    public String getText() {
        return text;
    }

    public T getData() {
        return data;
    }
}
