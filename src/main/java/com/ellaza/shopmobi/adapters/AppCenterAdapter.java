/*
 * Lists categories, each row holding the category name, a GridView of that category's apps and a
 * "more" button. Each row's grid gets its own AppCenterGridAdapter over a copy of the category's
 * apps. Tapping an app opens MyWebView with its url, name and model, and tapping "more" opens
 * CategoryDetails with the whole category. The isTablet boolean resource, read in the constructor,
 * fixes itemSize and itemCount, which then size the grid and decide when "more" appears. Rows are
 * inflated anew on every getView call, and convertView is not reused.
 */
package com.ellaza.shopmobi.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.models.AppsModel;
import com.ellaza.shopmobi.models.CategoriesModel;
import com.ellaza.shopmobi.ui.CategoryDetails;
import com.ellaza.shopmobi.ui.New.MyWebView;
import com.ellaza.shopmobi.utils.Utilities;

import java.util.ArrayList;

public class AppCenterAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<AppsModel> mItemsList;
    private boolean isTablet = false;
    /**
     * itemSize is the dp height given to a row's grid; itemCount is the app count above which
     * "more" is shown.
     */
    private int itemSize = 0, itemCount = 0;

    private ArrayList<CategoriesModel> tempCategoriesList;

    public AppCenterAdapter(Context context, ArrayList<CategoriesModel> categoriesList) {
        mContext = context;
        this.tempCategoriesList = categoriesList;

        // Tablets get 110 dp and 5 apps, phones 80 dp and 4.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            isTablet = true;
        } else {
            isTablet = false;
        }

        if (isTablet) {
            itemSize = 110;
            itemCount = 5;
        } else {
            itemSize = 80;
            itemCount = 4;
        }

    }

    @Override
    public int getCount() {
        return tempCategoriesList.size();


    }

    @Override
    public Object getItem(int position) {
        return tempCategoriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.adapter_app_center_grid, parent, false);

        ImageView ivImage = (ImageView) view.findViewById(R.id.imageView);
        TextView tvName = (TextView) view.findViewById(R.id.textView);
        tvName.setText("" + tempCategoriesList.get(position).getCategoryName());


        GridView gv = (GridView) view.findViewById(R.id.gridView);
        Button btnMore = (Button) view.findViewById(R.id.btnMore);

        // The row's apps are copied into a final list so that the grid adapter and both click
        // listeners share one list fixed at the time the row is built.
        final ArrayList<AppsModel> tempList = new ArrayList<>();

        for (int i = 0; i < tempCategoriesList.get(position).getAppsList().size(); i++) {
            tempList.add(tempCategoriesList.get(position).getAppsList().get(i));
        }


        gv.setAdapter(new AppCenterGridAdapter(mContext, tempList));

        double size = tempList.size();
        size = size / itemCount;
        int y = (int) Math.ceil(size) * Utilities.dpToPx(mContext, itemSize);

        // The grid is always one itemSize row tall, whatever the app count. On a phone that is
        // dpToPx(80), even for a category with 9 apps.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.FILL_PARENT, Utilities.dpToPx(mContext, itemSize));

        gv.setLayoutParams(lp);

        // pos indexes tempList directly. This works because the grid adapter shows a leading slice
        // of the same list, so grid position n is tempList index n.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                try {
                    Intent intent = new Intent(mContext, MyWebView.class);
                    intent.putExtra("url", tempList.get(pos).getUrl());
                    intent.putExtra("headerTitle", tempList.get(pos).getName());
                    intent.putExtra("app", tempList.get(pos));
                    // NEW_TASK allows starting the activity when mContext is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        Log.i("size", tempList.size() + " :");


        // The "more" button shows once the category has more apps than the grid previews: 4 on
        // phones, 5 on tablets.
        if (tempList.size() > itemCount) {
            btnMore.setVisibility(View.VISIBLE);
        } else {
            btnMore.setVisibility(View.GONE);
        }

        btnMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.e("listSize", tempList.size() + "");

                try {
                    Intent intent = new Intent(mContext, CategoryDetails.class);
                    // position is captured as final, so the button opens the category this row was
                    // built for.
                    intent.putExtra("category", tempCategoriesList.get(position));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        return view;
    }

}
