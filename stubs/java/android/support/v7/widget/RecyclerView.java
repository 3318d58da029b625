// Stand-in for the support library's RecyclerView (not on any reachable registry): a framework GridView shows and
// recycles the rows, one column per span of the layout manager.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

public class RecyclerView extends FrameLayout {

    private final GridView mGrid;
    private Adapter mAdapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGrid = new GridView(context);
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(LayoutManager layout) {
        mGrid.setNumColumns(layout.mSpanCount);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(final Adapter adapter) {
        mAdapter = adapter;
        if (adapter == null) {
            mGrid.setAdapter(null);
            return;
        }
        // Only the last view an adapter is set on hears its notifyDataSetChanged; RecyclerView
        // notifies every one.
        adapter.mObserver = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    // viewType is always 0 here, whereas RecyclerView passes the adapter's
                    // getItemViewType.
                    holder = adapter.onCreateViewHolder(parent, 0);
                    // The holder takes the item view's tag, which RecyclerView leaves to the app.
                    holder.itemView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };
        mGrid.setAdapter(adapter.mObserver);
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void scrollToPosition(int position) {
        mGrid.setSelection(position);
    }

    public abstract static class LayoutManager {
        int mSpanCount = 1;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        BaseAdapter mObserver;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (mObserver != null) {
                mObserver.notifyDataSetChanged();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
