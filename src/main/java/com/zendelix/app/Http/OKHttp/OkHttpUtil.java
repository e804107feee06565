/*
 * Sends an asynchronous GET on one shared OkHttpClient and parses the body into responseClass. It
 * posts either the object or an error text to OkHttpResult on the main thread, tagged with the
 * caller's code. setResult has to come before get, because every path ends in result.linkSuccess
 * or result.linkFailure. A malformed URL, a network error, a read or parse exception and a null
 * parse each end in a single linkFailure.
 */
package com.zendelix.app.Http.OKHttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET请求: 返回内容用GsonImpl解析为指定的类, 结果在主线程回调OkHttpResult
 */
public class OkHttpUtil<T> {

    private static final OkHttpClient client = new OkHttpClient();

    private OkHttpResult result;
    private Class<T> responseClass;
    /**
     * Echoed back with every answer so one OkHttpResult can tell several requests apart.
     */
    private int code;

    public void setResult(OkHttpResult result, Class<T> responseClass, int code) {
        this.result = result;
        this.responseClass = responseClass;
        this.code = code;
    }

    public void get(String url) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            failure("地址错误:" + url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // This callback runs on an OkHttp worker thread; only the posted Runnable reaches
                // the main thread.
                final T obj;
                try {
                    String body = response.body().string();
                    obj = GsonImpl.get().toObject(body, responseClass);
                } catch (IOException | RuntimeException e) {
                    failure("解析失败:" + e.getMessage());
                    return;
                } finally {
                    // Closes the response whether parsing worked or threw.
                    response.close();
                }
                // Gson yields null for an empty body, which is reported as no data.
                if (obj == null) {
                    failure("没有数据");
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        result.linkSuccess(obj, code);
                    }
                });
            }
        });
    }

    private void failure(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.linkFailure(msg, code);
            }
        });
    }
}
