package com.lorlezo.mobile.wenwen.service.remote.response;

/**
 * Body of every answer: {"data": ...}.
 */
public class BaseResponse<T> {
    private T data;

    public T getData() {
        return data;
    }
}
