/*
 * Adapts a list of countries for an adapter view, showing each one's name and image. The list
 * passed in is kept as is rather than copied, so changes made to it appear once the view
 * refreshes.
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
import com.ellaza.shopmobi.models.CountryModel;
import com.ellaza.shopmobi.utils.Utilities;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<CountryModel> mItemsList;


    public CountryAdapter(Context context, ArrayList<CountryModel> iconsList) {
        mContext = context;
        // The caller's list is stored by reference.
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
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and convertView is ignored.
        View view = inflater.inflate(R.layout.adapter_country, parent, false);

        TextView tvName = (TextView) view.findViewById(R.id.tvTitle);
        // Prefixing "" turns whatever getName returns into a string for setText.
        tvName.setText("" + mItemsList.get(position).getName());

        ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
        // The image path is passed through unchecked, and Utilities decides how it loads.
        Utilities.displayImage(mContext, mItemsList.get(position).getImage(), ivImage);

        return view;
    }

}
