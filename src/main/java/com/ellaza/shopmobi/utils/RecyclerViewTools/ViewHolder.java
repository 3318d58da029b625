/*
 * Caches a row's child views by id, so repeated binds skip findViewById after the first lookup.
 */
package com.ellaza.shopmobi.utils.RecyclerViewTools;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * A row of CommonRecyclerViewAdapter; its views are looked up once and kept.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews = new SparseArray<View>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        // A null result is cached too, but since null means not cached, the next call looks it up
        // again.
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails at the caller with a
        // ClassCastException.
        return (V) view;
    }

    public void setViewText(int id, String text) {
        TextView textView = getView(id);
        textView.setText(text);
    }
}
