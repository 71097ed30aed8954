/*
 * Acts as the game in one Robolectric run. It registers an activity that handles its own
 * configuration changes and publishes it through UnityPlayer.currentActivity, which every plug-in
 * reads. It then exercises the Custom Tabs launcher, the screen-size bridge and the sign-in
 * activity in turn. A browser is installed through Robolectric's package manager, and the screens
 * the plug-ins open show up as intents Robolectric records. Whatever the plug-ins send to the game
 * appears as log lines under the tag "Unity", which the run prints at the end.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import androidx.browser.customtabs.CustomTabsService;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.mr.googlesigninplugin.GoogleSignInActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Plays the game's part: calls each plug-in the way the game's scripts do and prints what comes
 * back. It asserts nothing; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        // The game's activity, which handles its own configuration changes.
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ActivityInfo info = new ActivityInfo();
        info.name = Activity.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Every flag is set, so any change is delivered to the running activity instead of
        // recreating it. A recreated activity would leave currentActivity pointing at the old one.
        info.configChanges = 0xFFFFFFFF;
        packageManager.addOrUpdateActivity(info);
        // The activity info is registered first, so it is in place when setup() creates and
        // resumes the activity.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        UnityPlayer.currentActivity = game.get();

        // 1. A browser that offers the Custom Tabs service is installed; the game opens a link.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.addDataScheme("https");
        packageManager.addActivityIfNotPresent(browser);
        packageManager.addIntentFilterForActivity(browser, view);
        ComponentName tabs = new ComponentName("com.example.browser", "com.example.browser.Tabs");
        packageManager.addServiceIfNotPresent(tabs);
        packageManager.addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        // Two classes named Services live in different plug-in packages, hence the full names.
        boolean opened = com.midarix.customtabs.Services.launch("https://example.com/news");
        // getNextStartedActivity takes the recorded intent off the queue and gives null when
        // nothing was started.
        System.out.println("launch returned " + opened + " and started " + shadowOf(game.get()).getNextStartedActivity());

        // 2. The game listens for screen sizes; the device turns to 360 x 640 dp at 420 dpi.
        com.midarix.bridge.Services.SetConfigurationChangedListener(json -> System.out.println("screen size: " + json));
        // At 420 dpi, 360 x 640 dp is 360 * 420 / 160 = 945 by 640 * 420 / 160 = 1680 pixels, the
        // size the listener should print.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-420dpi");
        game.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());

        // 3. The game starts the sign-in activity; the player picks an account on its screen.
        game.get().startActivity(new Intent(game.get(), GoogleSignInActivity.class));
        GoogleSignInActivity signIn = Robolectric.buildActivity(GoogleSignInActivity.class,
                shadowOf(game.get()).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult screen = shadowOf(signIn).getNextStartedActivityForResult();
        System.out.println("sign-in screen asked for with request " + screen.requestCode + ": " + screen.intent
                + " client id " + screen.intent.getStringExtra(GoogleSignIn.EXTRA_CLIENT_ID));
        // Answering the recorded request with an id token is what makes the sign-in succeed.
        shadowOf(signIn).receiveResult(screen.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "example-id-token"));

        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("Unity received " + log.msg);
        }
    }
}
