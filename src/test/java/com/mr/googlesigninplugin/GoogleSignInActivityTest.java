/*
 * Drives GoogleSignInActivity and reads back what it sent to the game, which UnityPlayer logs
 * under "Unity". signIn starts the activity and checks it asked for the sign-in screen with
 * request 9001 and the manifest's client id. It then answers that request the way the screen
 * would. Success sends JSON with the id token to OnGoogleSignInSuccess. Failures and cancels send
 * the status code to OnGoogleSignInFailed, and a missing client id sends plain text before any
 * screen is asked for.
 */
package com.mr.googlesigninplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInActivityTest {

    /** What the game received through UnitySendMessage. */
    private static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Starts the activity as the game does and answers its sign-in screen. */
    private static GoogleSignInActivity signIn(int resultCode, Intent data) {
        GoogleSignInActivity activity = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, screen.requestCode);
        assertEquals("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com", screen.intent.getStringExtra(GoogleSignIn.EXTRA_CLIENT_ID));
        // receiveResult calls onActivityResult with the same request code, 9001, that the activity
        // used.
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        return activity;
    }

    @Test
    public void accountSendsIdTokenToReceiver() {
        GoogleSignInActivity activity = signIn(Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "token-42"));

        // errorCode is the quoted string "0" on success but a bare number on failure; the
        // assertions hold both forms.
        assertEquals(List.of("GameObjectReceiver.OnGoogleSignInSuccess({\"idToken\":\"token-42\",\"errorCode\":\"0\",\"errorMessage\":\"\"})"),
                unityMessages());
        // The activity finishes itself once it has reported.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedOrCancelledSignInSendsStatusCodeAndOtherRequestsAreIgnored() {
        GoogleSignInActivity other = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();
        // Request code 1 is not 9001, so the result is ignored: no message, and the activity stays
        // open.
        other.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "token-42"));
        assertFalse(other.isFinishing());

        // getSignedInAccountFromIntent turns status code 7 into an ApiException whose message is
        // "7: sign-in failed".
        signIn(Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, 7));
        // Null data is read as SIGN_IN_CANCELLED, 12501.
        signIn(Activity.RESULT_CANCELED, null);

        assertEquals(List.of(
                "GameObjectReceiver.OnGoogleSignInFailed({\"idToken\":\"\",\"errorCode\":7,\"errorMessage\":\"7: sign-in failed\"})",
                "GameObjectReceiver.OnGoogleSignInFailed({\"idToken\":\"\",\"errorCode\":12501,\"errorMessage\":\"12501: sign-in failed\"})"),
                unityMessages());
    }

    @Test
    public void missingClientIdFailsWithPlainText() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Removes the meta-data entry the client id is read from.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(packageName).applicationInfo.metaData.remove("com.google.android.gms.auth.api.signin.clientid");

        GoogleSignInActivity activity = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();

        assertEquals(List.of("GameObjectReceiver.OnGoogleSignInFailed(Web Client ID not configured in AndroidManifest.xml.)"), unityMessages());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(activity.isFinishing());
    }
}
