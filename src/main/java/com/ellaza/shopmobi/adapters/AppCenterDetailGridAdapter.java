/*
 * Fills a grid with one cell for each app, showing the app's name and, when it has one, its
 * picture loaded in the background. The grid reads the caller's list directly, so the list's size
 * and order decide the cells.
 */
package com.ellaza.shopmobi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.models.AppsModel;
import com.ellaza.shopmobi.utils.Utilities;

import java.util.ArrayList;

/**
 * Grid of every app of the list, each with its image and name; the caller's list is kept by reference.
 */
public class AppCenterDetailGridAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<AppsModel> mItemsList;

    /**
     * The list is not copied. Changes made to it later show the next time the grid asks for a
     * count or a cell.
     */
    public AppCenterDetailGridAdapter(Context context, ArrayList<AppsModel> appsList) {
        mContext = context;
        mItemsList = appsList;
    }

    @Override
    public int getCount() {
        return mItemsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh cell is inflated for each call. Passing false lets the grid attach it while the
        // parent's layout params still apply.
        View view = inflater.inflate(R.layout.layout_shop_item, parent, false);

        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setText(mItemsList.get(position).getName());

        ImageView iv = (ImageView) view.findViewById(R.id.imageView);
        // A null or empty image path skips the load, so the image view keeps whatever the layout
        // gives it.
        if (Utilities.hasData(mItemsList.get(position).getImage())) {
            Utilities.displayImage(mContext, mItemsList.get(position).getImage(), iv);
        }

        return view;
    }
}
