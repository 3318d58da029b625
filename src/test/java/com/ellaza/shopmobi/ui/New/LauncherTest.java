/*
 * Checks the launcher screen as first shown at a fixed phone configuration: the categories pane
 * open, four categories, five shops, and a visible coupon pager with its indicator. The printed
 * texts come from a depth-first walk of the decor view, and the picture is drawn from that same
 * view into a bitmap.
 */
package com.ellaza.shopmobi.ui.New;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.shopmobi.AppTest;
import com.ellaza.shopmobi.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The launcher as a user opens it; also the start command (README): prints the texts on screen and saves
 * target/screenshot.png.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest extends AppTest {

    @Test
    public void opensWithCategoriesShopsAndCoupons() throws Exception {
        final MainScreen activity = Robolectric.buildActivity(MainScreen.class).setup().get();
        final RecyclerView categories = activity.findViewById(R.id.rcCatList);
        final RecyclerView shops = activity.findViewById(R.id.rcShopList);
        // Both the shop adapter and a shown pager are awaited, since the lists and the coupons
        // arrive separately.
        waitFor(() -> shops.getAdapter() != null && activity.findViewById(R.id.viewPager).isShown());

        assertTrue(activity.findViewById(R.id.toolbar).isShown());
        assertTrue(((SlidingPaneLayout) activity.findViewById(R.id.pane)).isOpen());
        assertEquals(4, categories.getAdapter().getItemCount());
        assertEquals(5, shops.getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.circlepageindicator).isShown());

        // A fixed pause, then a wait whose condition already holds, before the texts are read and
        // the window is drawn.
        Thread.sleep(500);
        waitFor(() -> true);
        System.out.println("On screen: " + texts(activity.getWindow().getDecorView()));
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; at xhdpi one dp is two pixels, so a
        // decor filling the 360 by 640 dp screen gives 720 by 1280.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory is missing; try-with-resources closes the
        // stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts of the text views shown under the view, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // isShown also requires every ancestor to be visible, and subclasses of TextView such as
        // buttons are included.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children of a hidden group are still visited, but the isShown check then leaves their
        // texts out.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
