// Stand-in for the support library's CustomTabsIntent (not on any reachable registry): a view intent that the browser
// opens.
package android.support.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CustomTabsIntent {

    public final Intent intent;

    CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }

    public static final class Builder {
        /**
         * A plain view intent, without the extras the support library's Builder puts in it.
         */
        private final Intent mIntent = new Intent(Intent.ACTION_VIEW);

        public CustomTabsIntent build() {
            return new CustomTabsIntent(mIntent);
        }
    }
}
