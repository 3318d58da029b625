// Stand-in for the support library's GridLayoutManager (not on any reachable registry): spanCount columns in RecyclerView.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // There is no check that spanCount is at least 1, which the support library requires.
        mSpanCount = spanCount;
    }
}
