// Stand-in for the support library's ViewPager (not on any reachable registry): holds every page of its adapter and
// shows one at a time; a fling moves to the next or the previous page.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private PagerAdapter mAdapter;
    private final List<Object> mItems = new ArrayList<>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private int mCurrentItem;
    private final GestureDetector mDetector;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                setCurrentItem(mCurrentItem + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        removeAllViews();
        mItems.clear();
        mAdapter = adapter;
        // All pages are made at once, and null throws; ViewPager makes only pages near the current
        // one and allows null.
        for (int i = 0; i < adapter.getCount(); i++) {
            mItems.add(adapter.instantiateItem(this, i));
        }
        setCurrentItem(0);
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int item) {
        // Out-of-range items are ignored, not clamped as in ViewPager; listeners hear every call,
        // not just page changes.
        if (item < 0 || item >= mItems.size()) {
            return;
        }
        mCurrentItem = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(mAdapter.isViewFromObject(getChildAt(i), mItems.get(item)) ? VISIBLE : GONE);
        }
        for (OnPageChangeListener listener : mListeners) {
            listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
