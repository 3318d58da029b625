// Stand-in for the support library's SlidingPaneLayout (not on any reachable registry): the first child is the side
// pane, shown beside the second while open and hidden while closed.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SlidingPaneLayout extends LinearLayout {

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public boolean isOpen() {
        return getChildAt(0).getVisibility() == VISIBLE;
    }

    public boolean openPane() {
        getChildAt(0).setVisibility(VISIBLE);
        // This always gives true, while the support library's can give false.
        return true;
    }

    public boolean closePane() {
        getChildAt(0).setVisibility(GONE);
        return true;
    }
}
