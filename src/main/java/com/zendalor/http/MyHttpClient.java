package com.zendalor.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.telrolin.util.log.LogUtil;

/**
 * The one HTTP client of the app. Answers come back on the thread that made the call.
 */
public class MyHttpClient {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        LogUtil.getLogger().d(AsyncHttpClient.getUrlWithQueryString(true, url, params));
        client.get(context, url, params, responseHandler);
    }

    public static void post(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        LogUtil.getLogger().d(url);
        client.post(context, url, params, responseHandler);
    }
}
