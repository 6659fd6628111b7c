// Stands in for a Graph API "me" request. No Graph service is rebuilt: it answers with the fields
// asked for ("fields" parameter, default id,name) out of the profile the access token carries.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Unlike the Facebook SDK, which sends this request to the Graph API over the network, the
     * stub answers locally from the token's profile, leaving out fields it lacks.
     */
    public void executeAsync() {
        JSONObject me = null;
        if (accessToken != null) {
            me = new JSONObject();
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                String value = accessToken.profile.getString(field.trim());
                try {
                    if (value != null) me.put(field.trim(), value);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        final JSONObject object = me;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse(object));
            }
        });
    }
}
