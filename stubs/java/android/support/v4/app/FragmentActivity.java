// Stand-in for the support library's FragmentActivity (not on any reachable registry): the framework's Activity does the work.
package android.support.v4.app;

import android.app.Activity;

/**
 * There is no getSupportFragmentManager here, unlike the support library's.
 */
public class FragmentActivity extends Activity {
}
