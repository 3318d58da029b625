/*
 * Renders nearby shops as rows showing the shop name, plus the city and distance only when each
 * has data. The icon is loaded through Utilities.displayImage only when an image path is present;
 * otherwise the layout's own image stays. Each row is newly inflated, so no visibility or image
 * state carries over from a recycled row.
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

public class NearbyShopsAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<AppsModel> mItemsList;

    public NearbyShopsAdapter(Context context, ArrayList<AppsModel> iconsList) {
        mContext = context;
        // The caller's list is held by reference, and getCount and getView read it live.
        mItemsList = iconsList;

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
        // Ids are not used; every row returns 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh inflate per call means the GONE and VISIBLE settings below start from the layout
        // defaults every time.
        View view = inflater.inflate(R.layout.adapter_nearby_apps, parent, false);

        TextView tvShopName = (TextView) view.findViewById(R.id.tvShopName);
        TextView tvCityName = (TextView) view.findViewById(R.id.tvCityName);
        TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);

        // The distance row collapses when there is no distance, as the city row does.
        if (Utilities.hasData(mItemsList.get(position).getDistance())) {
            tvDistance.setText(mItemsList.get(position).getDistance());
            tvDistance.setVisibility(View.VISIBLE);
        } else {
            tvDistance.setVisibility(View.GONE);
        }

        if (Utilities.hasData(mItemsList.get(position).getCityName())) {
            tvCityName.setText(mItemsList.get(position).getCityName());
            tvCityName.setVisibility(View.VISIBLE);
        } else {
            tvCityName.setVisibility(View.GONE);
        }

        // The shop name is set unconditionally, even when empty.
        tvShopName.setText(mItemsList.get(position).getName());

        ImageView iv = (ImageView) view.findViewById(R.id.imageView);

        // With no image path, displayImage is skipped and the layout's default image remains.
        if (Utilities.hasData(mItemsList.get(position).getImage())) {
            Utilities.displayImage(mContext, mItemsList.get(position).getImage(), iv);
        }

        return view;
    }

}
