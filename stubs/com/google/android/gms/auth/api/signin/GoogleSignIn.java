// Stand-in for Google Sign-In's entry point. The sign-in screen answers with EXTRA_ID_TOKEN for an
// account, or EXTRA_STATUS_CODE for a failure (nothing, as from a cancel, is SIGN_IN_CANCELLED).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    public static final String EXTRA_CLIENT_ID = "clientId";
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_STATUS_CODE = "statusCode";
    public static final int SIGN_IN_CANCELLED = 12501;

    /**
     * The activity is ignored here; Play services builds the client around it as its context.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra(EXTRA_ID_TOKEN)) {
            return new Task<>(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID_TOKEN)), null);
        }
        int statusCode = data == null ? SIGN_IN_CANCELLED : data.getIntExtra(EXTRA_STATUS_CODE, SIGN_IN_CANCELLED);
        return new Task<>(null, new ApiException(statusCode));
    }
}
