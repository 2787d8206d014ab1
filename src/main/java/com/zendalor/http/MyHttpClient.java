/*
 * Routes every request through one static AsyncHttpClient, so all screens share its connection
 * pool and settings. get logs the full URL with the query string built from params. post logs only
 * the URL, because its params go in the body. The Context passed with each call lets
 * AsyncHttpClient group requests by that Context for cancelling.
 */
package com.zendalor.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.telrolin.util.log.LogUtil;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The one HTTP client of the app. Answers come back on the thread that made the call.
 */
public class MyHttpClient {

    private static AsyncHttpClient client = new AsyncHttpClient() {
        /**
         * Each request gets its own context over the shared one: httpclient keeps the request's
         * connection there, and requests running at the same time must not see each other's.
         */
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // A BasicHttpContext with the shared context as parent reads missing attributes, such
            // as the cookie store, from the shared context. Attributes set during this request
            // stay in the new context.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    public static void get(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        LogUtil.getLogger().d(AsyncHttpClient.getUrlWithQueryString(true, url, params));
        client.get(context, url, params, responseHandler);
    }

    public static void post(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        LogUtil.getLogger().d(url);
        client.post(context, url, params, responseHandler);
    }
}
