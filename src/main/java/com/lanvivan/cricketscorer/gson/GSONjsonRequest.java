package com.lanvivan.cricketscorer.gson;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Sends body (a model or a Map; null means no body) as JSON; the headers, the Gson parsing into
 * clazz and the delivery are GSONDateRequest's.
 */
public class GSONjsonRequest<T> extends GSONDateRequest<T> {
    private final Object body;

    public GSONjsonRequest(int method, String url, Object body, Class<T> clazz, Map<String, String> headers,
                           Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, clazz, null, listener, errorListener);
        this.body = body;
        setHeaders(headers);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : new Gson().toJson(body).getBytes(Charset.forName("UTF-8"));
    }
}
