/*
 * Opens links in a custom tab of the first installed browser that offers the custom tabs service,
 * or passes them to a fallback when none does. An instance can also keep an activity bound to that
 * browser's service. Binding happens at most once until an unbind or a disconnect clears the
 * connection.
 */
package com.ellaza.shopmobi.utils.ChromeTabUtils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;
import android.support.customtabs.CustomTabsIntent;

import java.util.List;

/**
 * Opens pages in a browser that offers custom tabs, and keeps the activity bound to that browser's service while it
 * is visible.
 */
public class CustomTabActivityHelper {

    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    private ServiceConnection mConnection;

    /**
     * Opens the page where no browser offers custom tabs.
     */
    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri,
                                     CustomTabFallback fallback) {
        String packageName = getPackageNameToUse(activity);
        // With no browser offering the service and no fallback, the link is not opened and no
        // error is raised.
        if (packageName == null) {
            if (fallback != null) {
                fallback.openUri(activity, uri);
            }
        } else {
            // Pinning the intent to the package that was found makes the tab open in that browser,
            // not in whichever app would handle the url.
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    public void bindCustomTabsService(Activity activity) {
        String packageName = getPackageNameToUse(activity);
        // A second call while the connection is held does nothing, so repeated binds never stack.
        if (mConnection != null || packageName == null) {
            return;
        }
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // being bound keeps the browser ready; nothing is asked of it
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the connection on disconnect lets the next bind call connect again.
                mConnection = null;
            }
        };
        activity.bindService(new Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName), mConnection,
                Context.BIND_AUTO_CREATE);
    }

    public void unbindCustomTabsService(Activity activity) {
        if (mConnection == null) {
            return;
        }
        // Guarded by the null check above, so unbinding without a bound connection does nothing
        // instead of throwing.
        activity.unbindService(mConnection);
        mConnection = null;
    }

    private static String getPackageNameToUse(Context context) {
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(new Intent(ACTION_CUSTOM_TABS_CONNECTION), 0);
        // Takes the first match in the order the package manager returns. With no match the result
        // is null.
        return services.isEmpty() ? null : services.get(0).serviceInfo.packageName;
    }
}
