// Stands in for the Google Sign-In client. No sign-in service is rebuilt: the sign-in intent goes
// out with ACTION_SIGN_IN and whoever answers it returns the account as GoogleSignIn's extras.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.requestEmail);
    }

    // Nothing is kept signed in here, so there is no access to revoke.
    public Task<Void> revokeAccess() {
        return new Task<>(null, null);
    }
}
