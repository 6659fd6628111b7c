/*
 * The same form-posting, Gson-parsing request as GSONDateRequest under another name, with the same
 * constructor and no behaviour of its own.
 */
package com.lanvivan.cricketscorer.gson;

import com.android.volley.Response;

import java.util.Map;

public class GSONRequest<T> extends GSONDateRequest<T> {
    public GSONRequest(int method, String url, Class<T> clazz, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, clazz, params, listener, errorListener);
    }
}
