// Stands in for the Facebook SDK's LoginManager. No sign-in service is rebuilt: the login starts an
// ACTION_LOGIN activity for REQUEST_CODE_LOGIN; its result carries the profile as string extras
// (EXTRA_ID, EXTRA_EMAIL, EXTRA_FIRST_NAME, EXTRA_LAST_NAME, any other field too), or EXTRA_ERROR.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE_LOGIN = 7001;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_FIRST_NAME = "first_name";
    public static final String EXTRA_LAST_NAME = "last_name";
    public static final String EXTRA_ERROR = "error";

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Only the current profile is cleared; the Facebook SDK also clears the current access token,
     * which this stub does not keep.
     */
    public void logOut() {
        Profile.setCurrentProfile(null);
    }

    /**
     * Unlike the SDK, which opens its own login screen, this only sends an ACTION_LOGIN intent, so
     * some activity must answer it.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE_LOGIN, new CallbackManager.ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (data != null && data.getStringExtra(EXTRA_ERROR) != null) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                    return;
                }
                if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_ID) == null) {
                    callback.onCancel();
                    return;
                }
                Bundle profile = new Bundle();
                for (String key : data.getExtras().keySet()) {
                    Object value = data.getExtras().get(key);
                    if (value instanceof String) profile.putString(key, (String) value);
                }
                String id = profile.getString(EXTRA_ID);
                Profile.setCurrentProfile(new Profile(id, profile.getString(EXTRA_FIRST_NAME), profile.getString(EXTRA_LAST_NAME)));
                callback.onSuccess(new LoginResult(new AccessToken(id, profile)));
            }
        });
    }
}
