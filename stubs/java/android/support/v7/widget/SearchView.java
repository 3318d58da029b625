// Stand-in for the support library's SearchView (not on any reachable registry): the framework's SearchView does the
// work, OnQueryTextListener included.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }
}
