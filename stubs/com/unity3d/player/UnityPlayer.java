// Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here: it holds the game's
// current activity and logs each message sent to the game under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // No game object receives it, unlike in a Unity build.
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
