package com.pm.product.zp.base.model;

/**
 * 服务器返回的数据结构
 *
 */
public class BaseCallModel<T> {
    /**
     * These fields match the JSON keys in the sample below; data has type T.
     */
    public int code;
    public String message;
    public T data;
}

/*
{
    "code":0,
    "message":"",
    "data":{}
}
*/
