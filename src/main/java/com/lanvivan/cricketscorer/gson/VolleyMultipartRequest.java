/*
 * Builds a multipart/form-data POST body by hand. getBody writes one part for each non-null value
 * from getParams, then one file part for each entry from getByteData, which subclasses override,
 * and last the closing delimiter. Every part opens with the boundary that getBodyContentType
 * advertises, so both read the same instance field. The reply is handed to the listener unparsed.
 */
package com.lanvivan.cricketscorer.gson;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;

/**
 * POSTs multipart/form-data: text parts from getParams(), file parts from getByteData(). The raw
 * NetworkResponse is delivered, callers parse its data themselves.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Fixed when the request is built, so the Content-Type header and the body written later
     * always carry the same boundary.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Map<String, String> headers;
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(String url, Map<String, String> headers,
                                  Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }

    /**
     * File parts by field name; null means none.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // The default of no file parts makes the request a text-only multipart form; subclasses
        // override this to attach files.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // getParams is Volley's hook and returns null unless overridden, in which case only
            // file parts are written.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // A null value (e.g. "players" from CreateTeamActivity) is left out.
                    if (e.getValue() == null) continue;
                    // Example with boundary volley-42, key team and value Blues: a line
                    // --volley-42, then Content-Disposition: form-data; name="team", then an empty
                    // line, then Blues. Keys and values are written as they are, so they must not
                    // contain quotes or CR LF.
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n");
                    write(out, e.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> e : data.entrySet()) {
                    DataPart part = e.getValue();
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"\r\n");
                    // The Content-Type line is written only when the part has a MIME type; without
                    // one the part has just its disposition line.
                    if (part.getType() != null) write(out, "Content-Type: " + part.getType() + "\r\n");
                    write(out, "\r\n");
                    // The file bytes go in raw, after the blank line that ends the part's headers.
                    out.write(part.getContent());
                    write(out, "\r\n");
                }
            }
            // The closing delimiter is the boundary followed by two dashes; it is written even
            // when no part was written at all.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // A ByteArrayOutputStream does not fail on writes, but OutputStream.write(byte[])
            // declares IOException, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes(UTF8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole NetworkResponse, with status, headers and raw bytes, is the result; Volley
        // still derives a cache entry from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file part: the name sent as filename, the bytes, and an optional MIME type; null leaves
     * out the part's Content-Type line.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String mimeType) {
            this.fileName = fileName;
            this.content = content;
            this.type = mimeType;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
