/*
 * Opens a URL in a browser that supports Custom Tabs and pins the tab to that browser's package.
 * launch(String) parses the URL and uses Unity's current activity. The private launch first tries
 * the default handler for a browsable VIEW intent. If that handler has no Custom Tabs service, it
 * walks the remaining handlers in query order and uses the first one that has such a service. The
 * result is true when a tab was started and false when no handler qualifies, in which case nothing
 * is opened.
 */
package com.midarix.customtabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class Services
{   
    /**
     * Returns an empty string when no activity resolves, and callers test for that with isEmpty.
     */
    static private String GetDefaultPackageName(PackageManager pm, Intent intent, Uri uri)
    {
        String defaultPackageName = "";
        ResolveInfo defaultActivity = pm.resolveActivity(intent, 0);
        if (defaultActivity != null)
            defaultPackageName = defaultActivity.activityInfo.packageName;
        
        return defaultPackageName;
    }

    static private List<String> GetPackageNames(PackageManager pm, Intent intent)
    {
        List<String> packageNames = new ArrayList<String>();

        // MATCH_ALL lists every matching handler, not only those that could be chosen as the
        // default.
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        for (ResolveInfo resolveInfo: activities)
            packageNames.add(resolveInfo.activityInfo.packageName);

        return packageNames;
    }

    /**
     * A package counts as Custom Tabs capable when some service in it resolves for the connection
     * action. Only resolution is checked, and no binding is attempted.
     */
    static private boolean IsPossibleCustomTabs(PackageManager pm, String packageName)
    {
        Intent intent = new Intent();
        intent.setAction(androidx.browser.customtabs.CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        intent.setPackage(packageName);

        // 인텐트를 처리할 수 있는 서비스를 찾습니다.
        ResolveInfo info = pm.resolveService(intent, 0);
        return info != null;
    }

    static private boolean launch(Context context, Uri uri)
    {
        PackageManager pm = context.getPackageManager();
        
        Intent uriIntent = new Intent(Intent.ACTION_VIEW, uri);
        // The BROWSABLE category limits both lookups to activities that accept links of this kind.
        uriIntent.addCategory(Intent.CATEGORY_BROWSABLE);

        String defaultPackageName = GetDefaultPackageName(pm, uriIntent, uri);
        if (!defaultPackageName.isEmpty() && IsPossibleCustomTabs(pm, defaultPackageName))
        {
            launchCustomTabs(context, uri, defaultPackageName);
            return true;
        }
        else
        {
            List<String> packageNames = GetPackageNames(pm, uriIntent);
            // The default handler was already checked and failed, so it is dropped before the
            // scan. For example, if default X lacks the service and the handlers are [X, Y, Z],
            // with only Z having it, Z is launched.
            if (!defaultPackageName.isEmpty())
                packageNames.remove(defaultPackageName);
            for (String packageName : packageNames)
            {
                if (IsPossibleCustomTabs(pm, packageName))
                {
                    launchCustomTabs(context, uri, packageName);
                    return true;
                }                
            }
        }
        // Reached only when neither the default handler nor any other handler offers the Custom
        // Tabs service.
        return false;
    }

    static public boolean launch(String url)
    {
        return launch(UnityPlayer.currentActivity, Uri.parse(url));
    }

    private static void launchCustomTabs(Context context, Uri uri, String packageName)
    {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        // Setting the package makes the tab open in the browser that was just checked, rather than
        // letting the system choose. FLAG_ACTIVITY_NEW_TASK allows the launch from a context that
        // is not an activity task.
        customTabsIntent.intent.setPackage(packageName);
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safedk_CustomTabsIntent_launchUrl_46a735ad316dd66561bc1347435a4f91(customTabsIntent, context, uri);
    }

    /**
     * Logs the call and then launches the URL, but a null uri makes it return without launching
     * anything.
     */
    public static void safedk_CustomTabsIntent_launchUrl_46a735ad316dd66561bc1347435a4f91(CustomTabsIntent customTabsIntent,
            Context context, Uri uri)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/browser/customtabs/CustomTabsIntent;->launchUrl(Landroid/content/Context;Landroid/net/Uri;)V");
        if (uri == null)
            return;
        customTabsIntent.launchUrl(context, uri);
    }
}
