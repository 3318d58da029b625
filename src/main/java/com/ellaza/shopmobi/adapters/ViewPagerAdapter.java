/*
 * Pages through coupons in a ViewPager, one page per coupon showing only its image.
 * instantiateItem inflates the page, adds it to the container itself and returns that same view as
 * the page key. That is why isViewFromObject can compare by identity and destroyItem can cast the
 * key back to a View to remove it.
 */
package com.ellaza.shopmobi.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.models.Coupons;
import com.ellaza.shopmobi.utils.Utilities;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    private ArrayList<Coupons> couponsArrayList;
    private Context context;

    public ViewPagerAdapter(ArrayList<Coupons> couponsArrayList, Context context) {
        this.couponsArrayList = couponsArrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return couponsArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        Coupons coupons = couponsArrayList.get(position);

        // The layout is inflated with attachToRoot false and added explicitly below; attaching it
        // here as well would add it twice.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.layout_coupons, collection, false);

        ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
        // Each page's image is loaded from its coupon's coupon_image path through the shared
        // Utilities loader.
        Utilities.displayImage(context, coupons.getCoupon_image(), imageView);

        collection.addView(layout);

        return layout;
    }

    /**
     * Removes a page that the pager drops once it is past the offscreen limit.
     */
    @Override
    public void destroyItem(ViewGroup collection, int position, Object object) {
        collection.removeView((View) object);
    }

}
