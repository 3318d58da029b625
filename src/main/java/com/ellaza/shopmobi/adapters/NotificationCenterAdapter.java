/*
 * Shows stored notifications as rows of title and body, reading the NotificationModel list it is
 * given directly, without copying it. Each call inflates a new row.
 */
package com.ellaza.shopmobi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.models.NotificationModel;

import java.util.ArrayList;

public class NotificationCenterAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<NotificationModel> mItemsList;

    public NotificationCenterAdapter(Context context, ArrayList<NotificationModel> iconsList) {
        mContext = context;
        mItemsList = iconsList;
    }

    @Override
    public int getCount() {
        // The row count follows the list's current size, so entries added to the same list appear
        // after the view is notified.
        return mItemsList.size();


    }

    @Override
    public Object getItem(int position) {
        return mItemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.adapter_notification_center, parent, false);

        TextView tvName = (TextView) view.findViewById(R.id.tvTitle);
        // Title and body are set as given, so a null title or body leaves that text view empty.
        tvName.setText(mItemsList.get(position).getTitle());

        TextView tvDesc = (TextView) view.findViewById(R.id.tvDescription);
        tvDesc.setText(mItemsList.get(position).getBody());

        return view;
    }

}
