/*
 * Feeds a category's app icons to a grid, keeping only a leading slice of the list it is given.
 * The constructor reads isTablet, sets itemCount to 4 on tablets and 3 on phones, and copies the
 * items whose index is at most itemCount, so up to 5 or 4 icons appear. getView chooses per icon
 * between decoding a bundled asset and handing the path to Utilities.displayImage, depending on
 * whether the path contains "http".
 */
package com.ellaza.shopmobi.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.models.AppsModel;
import com.ellaza.shopmobi.utils.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AppCenterGridAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<AppsModel> mItemsList, tempItemsList;
    private boolean isTablet = false;
    private int itemSize = 0, itemCount = 0;

    public AppCenterGridAdapter(Context context, ArrayList<AppsModel> iconsList) {
        mContext = context;
        tempItemsList = iconsList;
        // Only mItemsList backs the grid; tempItemsList keeps the full list as it was passed in.
        mItemsList = new ArrayList<>();


        if (context.getResources().getBoolean(R.bool.isTablet)) {
            isTablet = true;
        } else {
            isTablet = false;
        }

        if (isTablet) {
            itemSize = 120;
            itemCount = 4;
        } else {
            itemSize = 80;
            itemCount = 3;
        }
        // The loop walks the whole list but adds nothing once i passes itemCount.
        for (int i = 0; i < tempItemsList.size(); i++) {
            // With <= the slice is itemCount + 1 long. On a phone, itemCount 3 copies indices 0 to
            // 3, which is four icons, while a two-app list copies both.
            if (i <= itemCount)
                mItemsList.add(tempItemsList.get(i));
        }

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
        View view = inflater.inflate(R.layout.adapter_app_center_grid_child, parent, false);

        ImageView iv = (ImageView) view.findViewById(R.id.imageView);

        // Non-http image paths are loaded from the bundled assets
        if (Utilities.hasData(mItemsList.get(position).getImage()) && !mItemsList.get(position).getImage().contains("http")) {
            try {
                Log.i("image", mItemsList.get(position).getImage());
                // When the asset is missing, getBitmapFromAsset returns null and the view is left
                // with no bitmap.
                iv.setImageBitmap(getBitmapFromAsset(mContext, mItemsList.get(position).getImage()));
            } catch (Exception e) {
            }

        } else {
            Log.i("imageNet", "" + mItemsList.get(position).getImage());
            Utilities.displayImage(mContext, mItemsList.get(position).getImage(), iv);
        }

        return view;
    }


    /**
     * Returns null if the asset is missing or cannot be decoded.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            // The path is resolved relative to the app's assets folder.
            istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }

        return bitmap;
    }


}
