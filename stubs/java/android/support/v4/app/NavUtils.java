// Stand-in for the support library's NavUtils (not on any reachable registry): hands on to the framework's up navigation.
package android.support.v4.app;

import android.app.Activity;

public final class NavUtils {

    private NavUtils() {
    }

    public static void navigateUpFromSameTask(Activity activity) {
        // There is no check for a missing parent here, unlike the support library, which throws.
        activity.navigateUpTo(activity.getParentActivityIntent());
    }
}
