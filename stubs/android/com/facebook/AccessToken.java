// Stands in for a Facebook access token. No sign-in service is rebuilt: the token carries the
// profile the login result returned, which GraphRequest's me-request answers with.
package com.facebook;

import android.os.Bundle;

public class AccessToken {
    final String userId;
    final Bundle profile;

    public AccessToken(String userId, Bundle profile) {
        this.userId = userId;
        this.profile = profile;
    }
}
