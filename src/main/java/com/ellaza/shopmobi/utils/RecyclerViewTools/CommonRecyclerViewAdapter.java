/*
 * Provides the shared plumbing for one-layout lists: it inflates each row, wires the row's click
 * to an optional listener, and gives the row and its item to the subclass's onPostBindViewHolder.
 * The list is used by reference, so its size and order decide the rows.
 */
package com.ellaza.shopmobi.utils.RecyclerViewTools;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter that inflates one layout per row; subclasses fill each row in onPostBindViewHolder.
 */
public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context mContext;
    private List<T> mItemsList;
    private int mLayoutId;
    private OnItemClickListener mOnItemClickListener;

    public CommonRecyclerViewAdapter(Context context, List<T> itemsList, int layoutId) {
        mContext = context;
        mItemsList = itemsList;
        mLayoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView, with the parent's layout
        // params still applied.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A new listener is set at every bind. It captures the position being bound, and with no
        // listener set a click does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position);
                }
            }
        });
        // Subclasses fill the row only after the click listener is in place.
        onPostBindViewHolder(holder, mItemsList.get(position));
    }

    @Override
    public int getItemCount() {
        return mItemsList.size();
    }

    /**
     * Receives the bound row and its item, looked up in the list by the position being bound.
     */
    public abstract void onPostBindViewHolder(ViewHolder holder, T t);
}
