/*
 * Checks MyWebView, the shop web page screen, and the favourites list. shop builds a model whose
 * url is derived from its name, and page packs it into the url, headerTitle and app extras the
 * screen reads. open builds the screen from that intent. tapFavourite selects the toolbar's
 * favourite item and reports the state of the toggle from the drawable its icon was made from.
 * Favourites are kept as JSON in the favoriteApps preference, which the list screen reads on start
 * and on restart.
 */
package com.ellaza.shopmobi.ui.New;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.ellaza.shopmobi.AppTest;
import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.models.AppsModel;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ShopPageTest extends AppTest {

    private static AppsModel shop(String id, String name) {
        AppsModel app = new AppsModel();
        app.setId(id);
        app.setName(name);
        // The name is lowercased, with spaces turned to hyphens, as the host label under .example,
        // so distinct names give distinct urls.
        app.setUrl("https://" + name.toLowerCase().replace(' ', '-') + ".example/");
        return app;
    }

    private static Intent page(AppsModel app) {
        return new Intent().putExtra("url", app.getUrl()).putExtra("headerTitle", app.getName()).putExtra("app", app);
    }

    private MyWebView open(AppsModel app) {
        MyWebView screen = Robolectric.buildActivity(MyWebView.class, page(app)).setup().get();
        waitFor(() -> true);
        return screen;
    }

    /** Taps the favourite item of the page's menu; true when the shop is a favourite after it. */
    private boolean tapFavourite(MyWebView screen) {
        MenuItem item = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.favoriteItem);
        // Calls the handler directly rather than clicking, then waits for the toast it shows.
        screen.onOptionsItemSelected(item);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Only an icon made from R.drawable.favorite counts as marked.
        return shadowOf(item.getIcon()).getCreatedFromResId() == R.drawable.favorite;
    }

    @Test
    public void opensTheShopAndGoesBackThroughItsPages() {
        AppsModel app = shop("101", "Kurta House");
        MyWebView screen = open(app);
        WebView web = screen.findViewById(R.id.webView);
        // The page must load the intent's url and show headerTitle as its title.
        assertEquals(app.getUrl(), shadowOf(web).getLastLoadedUrl());
        assertEquals("Kurta House", ((TextView) screen.findViewById(R.id.tvTittle)).getText().toString());

        // the user follows a link of the page
        shadowOf(web).pushEntryToHistory(app.getUrl());
        // Two history entries give the web view a page to go back to.
        shadowOf(web).pushEntryToHistory(app.getUrl() + "offers");
        // The first back must keep the screen while web history remains; the second must finish
        // it.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAConnectionOrAUrlItSaysSo() {
        prefs().edit().putString("favoriteApps", new Gson().toJson(Arrays.asList(shop("101", "Kurta House")))).commit();
        // An empty url shows No data found.
        MyWebView noUrl = Robolectric.buildActivity(MyWebView.class, new Intent().putExtra("url", "")).setup().get();
        waitFor(() -> true);
        assertEquals("No data found", ((TextView) noUrl.findViewById(R.id.tv_message)).getText().toString());
        // Offline, the page shows the connection message and loads no url.
        offline();
        MyWebView offline = open(shop("101", "Kurta House"));
        assertEquals("No Internet Connection", ((TextView) offline.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(null, shadowOf((WebView) offline.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void favouritesAreMarkedAndUnmarked() {
        MyWebView first = open(shop("101", "Kurta House"));
        assertTrue(tapFavourite(first));
        assertEquals("Shop is added to your favourite...", ShadowToast.getTextOfLatestToast());
        // tapFavourite does not clear toasts, so without this reset the next tap's wait would end
        // on the old toast.
        ShadowToast.reset();
        assertTrue(tapFavourite(open(shop("111", "Spice Box"))));

        MyWebView again = open(shop("101", "Kurta House"));
        ShadowToast.reset();
        // Reopening the first shop and tapping again unmarks it, leaving only the other shop
        // stored.
        assertFalse(tapFavourite(again));
        assertEquals("Shop is removed from your favourite...", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getString("favoriteApps", "").contains("Spice Box"));
        assertFalse(prefs().getString("favoriteApps", "").contains("Kurta House"));

        // The chooser is titled with the shop name, and the shared text ends with the app's store
        // details path.
        shadowOf(again).clickMenuItem(R.id.shareItem);
        Intent chooser = shadowOf(again).getNextStartedActivity();
        assertEquals("Share Kurta House", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("details?id=com.ellaza.shopmobi"));
    }

    @Test
    public void favouritesListShowsThemAndReadsThemAgainOnRestart() {
        ActivityController<FavoriteAppsList> controller = Robolectric.buildActivity(FavoriteAppsList.class).setup();
        // With nothing stored, the list shows its empty message.
        assertEquals("No items in favourites", ((TextView) controller.get().findViewById(R.id.tvMessage)).getText().toString());

        prefs().edit().putString("favoriteApps", new Gson().toJson(Arrays.asList(shop("101", "Kurta House"),
                shop("111", "Spice Box")))).commit();
        // The restart cycle makes the screen read favoriteApps again, which now holds two shops.
        controller.pause().stop().restart().start().resume();
        FavoriteAppsList screen = controller.get();
        GridView grid = screen.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        assertFalse(screen.findViewById(R.id.tvMessage).isShown());
        // Grid cells exist only after layout.
        waitFor(() -> grid.getChildCount() == 2);
        // Cells follow the stored order, so the second stored shop is cell 1.
        assertEquals("Spice Box", ((TextView) grid.getChildAt(1).findViewById(R.id.tvName)).getText().toString());

        // Tapping cell 1 must open the page for id 111.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals("111", ((AppsModel) intent.getSerializableExtra("app")).getId());

        shadowOf(screen).clickMenuItem(R.id.shareItem);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
