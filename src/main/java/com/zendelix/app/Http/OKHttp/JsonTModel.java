/*
 * Declares JSON conversion to and from strings, bytes and lists, with one lazily created GsonImpl
 * shared by the process. get is synchronized so concurrent first calls still create a single
 * instance.
 */
package com.zendelix.app.Http.OKHttp;

import java.util.List;

/**
 * Json解析接口; get() 返回共用的GsonImpl
 */
public abstract class JsonTModel {

    private static JsonTModel instance;

    public static synchronized JsonTModel get() {
        if (instance == null) {
            instance = new GsonImpl();
        }
        return instance;
    }

    public abstract String toJson(Object object);

    public abstract <T> T toObject(String jsonStr, Class<T> type);

    public abstract <T> T toObject(byte[] bs, Class<T> type);

    public abstract <T> List<T> toList(String jsonStr, Class<T> type);
}
