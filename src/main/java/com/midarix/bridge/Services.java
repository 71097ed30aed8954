/*
 * Forwards screen configuration changes from Unity's current activity to the supplied listener as
 * a JSON string holding the new width and height in pixels. One static ComponentCallbacks object
 * is kept. Each call to SetConfigurationChangedListener unregisters the previous callbacks from
 * the current activity and registers fresh ones. The callbacks read the shared listener field on
 * every change, so they see whichever listener was set last.
 */
package com.midarix.bridge;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class Services
{
    private static ConfigurationChangedListener _configurationChangedListener;
    private static ComponentCallbacks _componentCallbacks;

    /**
     * Scales density-independent pixels by the display density and rounds to the nearest pixel.
     * For example, 360 dp at density 3.0 gives 1080 px, and 411 dp at 2.625 gives 1078.875, which
     * rounds to 1079.
     */
    private static int convertDPtoPX(Context context, int dp)
    {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Each call replaces the callback that the last call registered.
     */
    public static void SetConfigurationChangedListener(ConfigurationChangedListener listener)
    {
        _configurationChangedListener = listener;

        // Unregistering first stops repeated calls from stacking callbacks on the same activity.
        if (_componentCallbacks != null)
            UnityPlayer.currentActivity.unregisterComponentCallbacks(_componentCallbacks);

        UnityPlayer.currentActivity.registerComponentCallbacks(_componentCallbacks = new ComponentCallbacks() {

            @Override
            public void onConfigurationChanged(Configuration configuration) {
                
                // Passing null to SetConfigurationChangedListener still registers the callbacks,
                // but each change is then dropped here.
                if (_configurationChangedListener == null)
                    return;

                try
                {
                    JSONObject jsonData = new JSONObject();
                    // Both screen sizes arrive in dp and are converted using the activity's
                    // current density.
                    jsonData.put("width",  convertDPtoPX(UnityPlayer.currentActivity, configuration.screenWidthDp));
                    jsonData.put("height", convertDPtoPX(UnityPlayer.currentActivity, configuration.screenHeightDp));
                    
                    _configurationChangedListener.onConfigurationChanged( jsonData.toString() );
                }
                catch(Exception e)
                {
                    // A failure while building the JSON or inside the listener is only logged at
                    // debug level, and that event is not delivered.
                    Log.d("Bridge", "onConfigurationChanged: " + e.getMessage());
                }
            }

            @Override
            public void onLowMemory() { }
        });
    }
}
