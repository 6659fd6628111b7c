/*
 * A Volley request that sends optional form fields and turns the reply into an object of a given
 * class with Gson. Volley calls getHeaders and getParams while it builds the request,
 * parseNetworkResponse on a network thread, and then deliverResponse with the parsed result.
 * Headers are optional and must be set with setHeaders before the request is queued, because
 * getHeaders reads the field at send time.
 */
package com.lanvivan.cricketscorer.gson;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * Sends params (may be null) as Volley's form body and parses the reply with Gson into clazz.
 * An empty reply is delivered as null.
 */
public class GSONDateRequest<T> extends Request<T> {
    /**
     * Date fields of the target class are read with this pattern; a reply date in any other layout
     * makes fromJson throw, and that ends as a ParseError.
     */
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private final Class<T> clazz;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;
    private Map<String, String> headers;

    public GSONDateRequest(int method, String url, Class<T> clazz, Map<String, String> params,
                           Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.params = params;
        this.listener = listener;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Without headers an empty map is sent, so Volley adds nothing beyond its own defaults.
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley's default getBody URL-encodes this map as a form; a null or empty map sends no
        // body.
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type header, and falls back to UTF-8 when
            // the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // A blank or whitespace-only reply is a success with a null result, so listeners must
            // accept null.
            T result = json.trim().isEmpty() ? null : gson.fromJson(json, clazz);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
