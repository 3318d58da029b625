/*
 * Exercises the older home screen, MainActivity, against the test backend. It covers nearby shops
 * ordered by distance from a simulated GPS fix, the offline toast, the all-shops category list
 * with its preview grid and more button, a teardown while loading, and analytics screen hits read
 * from the log. open stores the selected country, grants fine location and simulates a fix before
 * building the activity, then keeps the controller so a test can drive the lifecycle later. row
 * waits for a ListView child, because the lists are filled asynchronously.
 */
package com.ellaza.shopmobi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.shopmobi.AppTest;
import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.models.AppsModel;
import com.ellaza.shopmobi.models.CategoriesModel;
import com.ellaza.shopmobi.ui.New.MyWebView;
import com.ellaza.shopmobi.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    /**
     * Set by open; the teardown test uses it to pause, stop and destroy the screen.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity open() {
        // commit writes the preference synchronously, so the activity created below already sees
        // the country.
        prefs().edit().putString("selectedCountryId", "1").commit();
        // Granted before the activity starts, so its location request is allowed.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location mumbai = new Location(LocationManager.GPS_PROVIDER);
        mumbai.setLatitude(19.076);
        mumbai.setLongitude(72.877);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix must exist before setup, because the first test checks Constants latitude and
        // longitude right after open.
        shadowOf(locations).simulateLocation(mumbai);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static View row(final ListView list, final int i) {
        // Rows exist only once the list has been filled and laid out, so this waits until there
        // are more than i children.
        waitFor(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    @Test
    public void nearbyListsTheClosestShopsFirst() {
        // Set before open, so the nearby request is answered only over https.
        backend.httpsOnly = true;
        MainActivity screen = open();
        assertEquals(19.076, Constants.latitude, 0.0001);
        assertEquals(72.877, Constants.longitude, 0.0001);
        final ListView nearby = screen.getFragmentManager().findFragmentById(R.id.nearbyShops).getView().findViewById(R.id.listView);
        waitFor(() -> nearby.getAdapter() != null);
        // Nine shops are listed; the first is the closest, and its visible distance label reads
        // 0.0 km at the simulated fix.
        assertEquals(9, nearby.getAdapter().getCount());
        View first = row(nearby, 0);
        assertEquals("Kurta House", ((TextView) first.findViewById(R.id.tvShopName)).getText().toString());
        assertEquals("Mumbai", ((TextView) first.findViewById(R.id.tvCityName)).getText().toString());
        assertTrue(first.findViewById(R.id.tvDistance).isShown());
        assertEquals("0.0 km", ((TextView) first.findViewById(R.id.tvDistance)).getText().toString());
        // The second item is read from the adapter, so the order is checked independently of which
        // rows are laid out.
        assertEquals("Silk Street", ((AppsModel) nearby.getAdapter().getItem(1)).getName());

        // Clicking row 1 must start the web page screen titled with that shop's name.
        nearby.performItemClick(row(nearby, 1), 1, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals("Silk Street", intent.getStringExtra("headerTitle"));
    }

    @Test
    public void nearbyOfflineSaysSo() {
        // Offline before open, so the first load must end with the connection toast instead of a
        // list.
        offline();
        open();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allShopsShowMoreOnlyOverFourAndOpenTheCategory() {
        // A stored version list holding an app_url entry; its comment is expected to end up in the
        // appURL preference.
        prefs().edit().putString("dataVersionList",
                "{\"ws_version\":[{\"id\":\"2\",\"webservice\":\"app_version\",\"version\":\"2\"},"
                + "{\"id\":\"3\",\"webservice\":\"app_url\",\"version\":\"1\",\"comment\":\"https://store.example/\"}]}").commit();
        backend.httpsOnly = true;
        MainActivity screen = open();
        // Waiting for savedDate puts the appURL check after the screen has processed the stored
        // versions.
        waitFor(() -> !prefs().getString("savedDate", "").isEmpty());
        assertEquals("https://store.example/", prefs().getString("appURL", ""));
        final ListView categories = screen.getFragmentManager().findFragmentById(R.id.globalShops).getView().findViewById(R.id.listView);
        // Two categories are expected; by the rule in the test name, the more button shows only
        // for a category with over four shops, and the first holds five, as asserted below.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
        View fashion = row(categories, 0);
        assertEquals("Fashion", ((TextView) fashion.findViewById(R.id.textView)).getText().toString());
        assertEquals(View.GONE, row(categories, 1).findViewById(R.id.btnMore).getVisibility());
        assertEquals(View.VISIBLE, fashion.findViewById(R.id.btnMore).getVisibility());

        GridView preview = fashion.findViewById(R.id.gridView);
        // The preview grid is clicked with a null view; item 2 must start its shop from the
        // application context, which is why the application shadow is queried.
        preview.performItemClick(null, 2, 0);
        assertEquals("Denim Depot", shadowOf((Application) context).getNextStartedActivity().getStringExtra("headerTitle"));

        // The more button passes the whole category as a serializable extra, and that intent is
        // then used to build CategoryDetails directly.
        fashion.findViewById(R.id.btnMore).performClick();
        Intent more = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(5, ((CategoriesModel) more.getSerializableExtra("category")).getAppsList().size());
        CategoryDetails details = Robolectric.buildActivity(CategoryDetails.class, more).setup().get();
        GridView all = details.findViewById(R.id.gridView);
        assertEquals(5, all.getAdapter().getCount());
        // Position 4 is the fifth shop, the one beyond four, and it must open with its own url.
        all.performItemClick(null, 4, 0);
        assertEquals("https://saree-corner.example/", shadowOf(details).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void leavingBeforeTheShopsLoadCrashesNothing() {
        // the screens' serial tasks wait until the screen is gone; AppTest fails on a crash of theirs
        final CountDownLatch gate = new CountDownLatch(1);
        // Tasks on SERIAL_EXECUTOR run one at a time, so this blocking job keeps every task the
        // screen queues waiting until countDown.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        open();
        // Destroys the screen while its tasks are still queued.
        controller.pause().stop().destroy();
        // Releases the queue, so the held tasks now run against a destroyed screen.
        gate.countDown();
        // The wait ends once the released work has stored version 0 under this key, so those tasks
        // run before the test finishes.
        waitFor(() -> prefs().getInt("appCenterList:DataVersion1", -1) == 0);
    }

    @Test
    public void screenHitsReachAnalytics() {
        open();
        List<String> hits = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            // The screen name follows "screen=", and 7 skips that marker; for example, "...
            // screen=Home Screen" yields "Home Screen". Without the marker, indexOf gives -1 and
            // the substring starts at index 6.
            hits.add(item.msg.substring(item.msg.indexOf("screen=") + 7));
        }
        // The collected hits are the failure message, so a missing name shows what was actually
        // logged.
        assertTrue(hits.toString(), hits.contains("Home Screen"));
        assertTrue(hits.toString(), hits.contains("CityApps Detail Screen_"));
    }
}
