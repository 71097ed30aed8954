/*
 * Checks which browser Services.launch hands a link to. The test names the default https handler
 * as the first choice when it offers Custom Tabs, and otherwise another handler that does. When
 * none does, launch returns false and starts nothing. addBrowser installs packages in
 * Robolectric's package manager, and assertCustomTabOpenedIn takes the intent launch started and
 * checks it is a Custom Tab for URL pinned to one package.
 */
package com.midarix.customtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private static final String URL = "https://example.com/page";

    private ShadowActivity activity;
    private ShadowPackageManager packageManager;

    @Before
    public void setUp() {
        // launch finds the activity through this static field; the shadows of that same activity
        // and its package manager are where starts are recorded and browsers installed.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        activity = shadowOf(UnityPlayer.currentActivity);
        packageManager = shadowOf(UnityPlayer.currentActivity.getPackageManager());
    }

    /** Registers a package that views https links, offering the Custom Tabs service or not. */
    private void addBrowser(String packageName, boolean offersCustomTabs) {
        ComponentName viewer = new ComponentName(packageName, packageName + ".Viewer");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.addDataScheme("https");
        packageManager.addActivityIfNotPresent(viewer);
        packageManager.addIntentFilterForActivity(viewer, view);
        // Only a package whose service answers ACTION_CUSTOM_TABS_CONNECTION counts as offering
        // Custom Tabs.
        if (offersCustomTabs) {
            ComponentName service = new ComponentName(packageName, packageName + ".TabsService");
            packageManager.addServiceIfNotPresent(service);
            packageManager.addIntentFilterForService(service, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        }
    }

    private void assertCustomTabOpenedIn(String packageName) {
        // Takes the intent off the queue, so each call checks a different start; a null here fails
        // on the next line.
        Intent started = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(URL), started.getData());
        assertEquals(packageName, started.getPackage());
        // The session extra is what sets a Custom Tabs intent apart from a plain view of the same
        // link.
        assertTrue(started.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void launchOpensLinkInDefaultHandlersCustomTab() {
        addBrowser("com.example.browser", true);
        addBrowser("com.example.other", true);

        assertTrue(Services.launch(URL));
        assertCustomTabOpenedIn("com.example.browser");
    }

    @Test
    public void launchFallsBackToFirstOtherHandlerOrStartsNothing() {
        addBrowser("com.example.viewer", false);
        assertFalse(Services.launch(URL));
        assertNull(activity.getNextStartedActivity());

        // The viewer from the first half stays installed, so three handlers exist and only the
        // last one added offers Custom Tabs; it wins despite its order.
        addBrowser("com.example.plain", false);
        addBrowser("com.example.tabs", true);
        assertTrue(Services.launch(URL));
        assertCustomTabOpenedIn("com.example.tabs");
    }
}
