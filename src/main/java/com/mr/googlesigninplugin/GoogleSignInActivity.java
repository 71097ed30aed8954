/*
 * Activity that runs one Google sign-in attempt and reports the outcome to a Unity GameObject
 * through UnitySendMessage. onCreate reads the web client ID and the receiver name from manifest
 * meta-data, and stops at once if the ID is missing. Otherwise it builds options that request an
 * ID token and email, signs out any cached account, and starts the sign-in intent.
 * onActivityResult turns the result into JSON with idToken, errorCode and errorMessage, sends it
 * to OnGoogleSignInSuccess or OnGoogleSignInFailed, and then finishes the activity.
 */
package com.mr.googlesigninplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInActivity extends Activity {

    /**
     * Request code that matches the sign-in result in onActivityResult, and results carrying any
     * other code are passed only to the superclass.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;
    private static final String WEB_CLIENT_ID_META_DATA_KEY = "com.google.android.gms.auth.api.signin.clientid";
    private static final String GAME_OBJECT_RECEIVER_META_DATA_KEY = "com.mr.googlesigninplugin.receiver";
    /**
     * Default receiver name, replaced by the meta-data value when one is present. Every message
     * sent by this activity uses this name.
     */
    private String mGameObjectReceiver = "GameObjectReceiver";

    /**
     * Logs the call and then starts the intent for a result, but a null intent returns without
     * starting anything.
     */
    public static void safedk_GoogleSignInActivity_startActivityForResult_7b0e479336d6e592a85ab31b0670efba(GoogleSignInActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/mr/googlesigninplugin/GoogleSignInActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String finalWebClientId = null;

        try {
            PackageManager pm = getPackageManager();
            // GET_META_DATA is needed for appInfo.metaData to be filled in.
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;

            if (metaData != null) {
                if (metaData.containsKey(WEB_CLIENT_ID_META_DATA_KEY)) {
                    finalWebClientId = metaData.getString(WEB_CLIENT_ID_META_DATA_KEY);
                }
                // The receiver is read before the client ID check, so the early failure message
                // goes to the configured GameObject.
                if (metaData.containsKey(GAME_OBJECT_RECEIVER_META_DATA_KEY)) {
                    mGameObjectReceiver = metaData.getString(GAME_OBJECT_RECEIVER_META_DATA_KEY);
                }
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            Log.e("GoogleSignInPlugin", "Failed to load meta-data: " + e.getMessage());
        }

        // An empty ID is treated as missing. The failure payload sent here is plain text, not the
        // JSON that the result path sends.
        if (finalWebClientId == null || finalWebClientId.isEmpty()) {
            Log.e("GoogleSignInPlugin", "Web Client ID not found in AndroidManifest.xml meta-data.");
            UnityPlayer.UnitySendMessage(mGameObjectReceiver, "OnGoogleSignInFailed", "Web Client ID not configured in AndroidManifest.xml.");
            finish();
            return;
        }

        // The ID token is issued for the given web client ID, and requestEmail adds the email
        // scope.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(finalWebClientId)
                .requestEmail()
                .build();

        // The sign-out below clears any cached account so the account picker is shown. signIn runs
        // when the sign-out completes, whether it succeeded or failed, and the listener is tied to
        // this activity's lifecycle.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // 기존 계정 로그아웃 후 로그인 진행
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, task -> signIn());
    }

    /**
     * Must run only after mGoogleSignInClient is set, which the sign-out listener ensures.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        safedk_GoogleSignInActivity_startActivityForResult_7b0e479336d6e592a85ab31b0670efba(this, signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult rethrows a failure as ApiException, which gives the catch block a
                // status code.
                GoogleSignInAccount account = task.getResult(ApiException.class);

                String jsonResultSuccess = "";
                try {
                    JSONObject json = new JSONObject();
                    json.put("idToken", account.getIdToken());
                    // On success errorCode is the string "0", while the failure path stores the
                    // integer status code, so the JSON type of this field differs between the two
                    // cases.
                    json.put("errorCode", "0");
                    json.put("errorMessage", "");
                    jsonResultSuccess = json.toString();
                } catch (JSONException e) {

                }

                UnityPlayer.UnitySendMessage(mGameObjectReceiver, "OnGoogleSignInSuccess", jsonResultSuccess);
            } catch (ApiException e) {
                String jsonResultFailed = "";
                try {
                    JSONObject json = new JSONObject();
                    json.put("idToken", "");
                    json.put("errorCode", e.getStatusCode());
                    json.put("errorMessage", e.getMessage());
                    jsonResultFailed = json.toString();
                } catch (JSONException jsonException) {

                }

                UnityPlayer.UnitySendMessage(mGameObjectReceiver, "OnGoogleSignInFailed", jsonResultFailed);
            }

            // Finishes only after a sign-in result, so every completed attempt ends the activity
            // whether it succeeded or failed.
            finish(); // Activity를 종료
        }
    }
}
