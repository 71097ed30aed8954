/*
 * Checks the screen-size bridge: a registered listener gets the new size in pixels, a second
 * registration replaces the first rather than adding to it, and null stops reports. Each test
 * rotates an activity that keeps itself across configuration changes, so the change reaches the
 * same running activity the bridge reads through UnityPlayer.currentActivity.
 */
package com.midarix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Kept so rotateTo can push configuration changes into the same activity.
     */
    private ActivityController<Activity> game;

    @Before
    public void setUp() {
        // The game's activity handles its own configuration changes instead of being recreated.
        game = Robolectric.buildActivity(Activity.class);
        ActivityInfo info = new ActivityInfo();
        info.name = Activity.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.configChanges = 0xFFFFFFFF;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        UnityPlayer.currentActivity = game.setup().get();
    }

    private void rotateTo(int widthDp, int heightDp) {
        // rotateTo(360, 640) sets the qualifiers "w360dp-h640dp-420dpi"; the configuration read on
        // the next line picks them up.
        RuntimeEnvironment.setQualifiers("w" + widthDp + "dp-h" + heightDp + "dp-420dpi");
        game.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    @Test
    public void listenerGetsScreenSizeInPixels() {
        List<String> received = new ArrayList<>();
        Services.SetConfigurationChangedListener(received::add);

        rotateTo(360, 640);

        // Width 360 * 420 / 160 = 945 and height 640 * 420 / 160 = 1680 pixels.
        assertEquals(List.of("{\"width\":945,\"height\":1680}"), received);
    }

    @Test
    public void listenerSetTwiceGetsEachChangeOnce() {
        List<String> received = new ArrayList<>();
        Services.SetConfigurationChangedListener(received::add);
        Services.SetConfigurationChangedListener(received::add);

        rotateTo(360, 640);

        // One entry, not two, because the second call replaced the first listener.
        assertEquals(1, received.size());
    }

    @Test
    public void changeIsDroppedWithoutListener() {
        List<String> received = new ArrayList<>();
        Services.SetConfigurationChangedListener(received::add);
        // Setting null clears the listener, so the change that follows goes nowhere.
        Services.SetConfigurationChangedListener(null);

        rotateTo(640, 360);

        assertTrue(received.isEmpty());
    }
}
