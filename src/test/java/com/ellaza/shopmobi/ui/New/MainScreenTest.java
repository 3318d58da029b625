/*
 * Covers the newer main screen end to end against the test backend: category and shop lists, the
 * sliding categories pane, caching by data version, coupons, search, country choice with token
 * registration, the update prompt and the menu. open stores the chosen country, builds the screen
 * and waits until categories are listed or the message view shows, so each test starts from a
 * loaded or a failed state. runVersionService clears the stored version list and runs the version
 * service until a new list is stored. version edits a row of the backend's ws_version data, so a
 * test can raise a version and see whether the screen fetches again.
 */
package com.ellaza.shopmobi.ui.New;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.ellaza.shopmobi.AppTest;
import com.ellaza.shopmobi.PushNotification.ServerService;
import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.models.AppsModel;
import com.ellaza.shopmobi.service.DataVersionUpdateService;
import com.ellaza.shopmobi.ui.SearchResults;
import com.ellaza.shopmobi.utils.Utilities;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainScreenTest extends AppTest {

    private MainScreen open(String countryId) {
        prefs().edit().putString("selectedCountryId", countryId).commit();
        final MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        final RecyclerView categories = screen.findViewById(R.id.rcCatList);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0
                || screen.findViewById(R.id.tvMessage).isShown());
        return screen;
    }

    /** Row i of a list as laid out on screen. */
    private static View row(View list, final int i) {
        // A RecyclerView's rows are read from its first child view group, not from the
        // RecyclerView itself; any other list is indexed directly.
        final ViewGroup rows = list instanceof RecyclerView ? (ViewGroup) ((RecyclerView) list).getChildAt(0) : (ViewGroup) list;
        waitFor(() -> rows.getChildCount() > i);
        return rows.getChildAt(i);
    }

    private static String shopName(MainScreen screen, int i) {
        return ((TextView) row(screen.findViewById(R.id.rcShopList), i).findViewById(R.id.tvName)).getText().toString();
    }

    private void runVersionService() {
        // Removing the stored list first makes the wait below end on the list this run stores, not
        // on an old one.
        prefs().edit().remove("dataVersionList").commit();
        // Calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(DataVersionUpdateService.class).create().startCommand(0, 1);
        // Also waits for the in-memory version list, so the screen opened next sees the new
        // versions.
        waitFor(() -> !prefs().getString("dataVersionList", "").isEmpty() && Utilities.hasData(Utilities.dataVersionList));
    }

    private JsonObject version(String section) {
        // The loop has no bound: a missing section runs past the end of the array and fails with
        // an exception rather than returning null.
        for (int i = 0; ; i++) {
            JsonObject row = backend.data.getAsJsonArray("ws_version").get(i).getAsJsonObject();
            if (row.get("webservice").getAsString().equals(section)) {
                return row;
            }
        }
    }

    @Test
    public void browseCategoriesAndOpenAShop() {
        backend.httpsOnly = true;
        MainScreen screen = open("1");
        final RecyclerView categories = screen.findViewById(R.id.rcCatList);
        // The fetched shop list is cached in prefs under appCenterList followed by the country id.
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("Kurta House", shopName(screen, 0));
        assertTrue(prefs().getString("appCenterList1", "").contains("Kurta House"));

        // Choosing category 1 closes the pane and lists that category's shops.
        row(categories, 1).performClick();
        SlidingPaneLayout pane = screen.findViewById(R.id.pane);
        assertFalse(pane.isOpen());
        assertEquals("Spice Box", shopName(screen, 0));

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Clicking every ImageButton in the toolbar reaches its navigation button, which has no id
        // here; the pane must open again.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(pane.isOpen());
        // The arrow marks the chosen category: it is shown on row 1 and gone on row 0.
        waitFor(() -> row(categories, 1).findViewById(R.id.ivPointArrow).isShown());
        assertEquals(View.GONE, row(categories, 0).findViewById(R.id.ivPointArrow).getVisibility());

        // The intent carries the shop's url, its name as headerTitle and the model as a
        // serializable extra.
        row(screen.findViewById(R.id.rcShopList), 1).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://tiffin-express.example/", intent.getStringExtra("url"));
        assertEquals("Tiffin Express", intent.getStringExtra("headerTitle"));
        assertEquals("112", ((AppsModel) intent.getSerializableExtra("app")).getId());
    }

    @Test
    public void offlineShowsTheCachedShops() {
        // The first open fills the cache; the second runs silent and offline, so the shops must
        // come from that cache, with the message hidden.
        open("1");
        backend.silent = true;
        offline();
        MainScreen screen = open("1");
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rcCatList)).getAdapter().getItemCount());
        assertEquals("Kurta House", shopName(screen, 0));
        assertFalse(screen.findViewById(R.id.tvMessage).isShown());
    }

    @Test
    public void fetchesAgainOnlyWhenTheAppsVersionRises() {
        open("1");
        // Opening the screen starts the version service, but the test runs the service itself.
        assertEquals(DataVersionUpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        runVersionService();
        open("1");
        // After that run, the cached apps version for country 1 is 3.
        assertEquals(3, prefs().getInt("appCenterList:DataVersion1", -1));

        // Only the backend's copy is renamed; without a version rise, the next open must keep the
        // cached name.
        backend.data.getAsJsonArray("countries").get(0).getAsJsonObject().getAsJsonArray("categories").get(0)
                .getAsJsonObject().getAsJsonArray("shops").get(0).getAsJsonObject().addProperty("name", "Kurta Palace");
        assertEquals("Kurta House", shopName(open("1"), 0));

        // Raising the apps version to 4 and running the service again makes the next open fetch,
        // store 4 and show the new name.
        version("apps").addProperty("version", "4");
        runVersionService();
        MainScreen screen = open("1");
        waitFor(() -> prefs().getInt("appCenterList:DataVersion1", -1) == 4);
        waitFor(() -> true);
        assertEquals("Kurta Palace", shopName(screen, 0));
    }

    @Test
    public void theCachedShopsShowWhileTheCouponsAreOnTheirWay() {
        open("1");
        // With the backend held, the second open must still show the cached first shop in under 10
        // seconds; the hold is released at the end.
        backend.hold = new CountDownLatch(1);
        long start = System.currentTimeMillis();
        assertEquals("Kurta House", shopName(open("1"), 0));
        assertTrue(System.currentTimeMillis() - start < 10000);
        backend.hold.countDown();
    }

    @Test
    public void anEmptyVersionAnswerHoldsUpNoLaterLoad() {
        backend.silent = true;
        // A silent backend gives the version service an empty answer; once that is stored, a later
        // load with answers must still list shops.
        Robolectric.buildService(DataVersionUpdateService.class).create().startCommand(0, 1);
        waitFor(() -> prefs().contains("dataVersionList"));
        backend.silent = false;
        assertEquals("Kurta House", shopName(open("1"), 0));
    }

    @Test
    public void aBackendThatAnswersNothingShowsNoDataFound() {
        // With no answers and nothing cached, the message reads No data found and the coupon pager
        // stays hidden.
        backend.silent = true;
        MainScreen screen = open("1");
        TextView message = screen.findViewById(R.id.tvMessage);
        assertTrue(message.isShown());
        assertEquals("No data found", message.getText().toString());
        assertFalse(screen.findViewById(R.id.viewPager).isShown());
    }

    @Test
    public void couponPagesShowWithTheIndicatorAndHideWithoutCoupons() {
        final MainScreen screen = open("1");
        waitFor(() -> screen.findViewById(R.id.viewPager).isShown());
        assertEquals(2, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertTrue(screen.findViewById(R.id.circlepageindicator).isShown());

        // An empty coupons array makes the next open hide both the pager and its indicator.
        backend.data.add("coupons", new com.google.gson.JsonArray());
        MainScreen empty = open("1");
        assertEquals(View.GONE, empty.findViewById(R.id.viewPager).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.circlepageindicator).getVisibility());
    }

    @Test
    public void searchListsTheMatchingShops() throws InterruptedException {
        MainScreen screen = open("1");
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.searchItem).getActionView()).setQuery("SHOE", true);
        // Submitting the query starts SearchResults with the query text unchanged.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("SHOE", intent.getStringExtra("query"));

        final SearchResults results = Robolectric.buildActivity(SearchResults.class, intent).setup().get();
        final ListView list = results.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        // The uppercase query still finds the one matching shop.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Shoe Bazaar", ((AppsModel) list.getAdapter().getItem(0)).getName());

        SearchView box = (SearchView) ((Toolbar) results.findViewById(R.id.toolbar)).getMenu().findItem(R.id.searchItem).getActionView();
        // A new query in the results screen's own box reloads the same list.
        box.setQuery("silk", true);
        waitFor(() -> ((AppsModel) list.getAdapter().getItem(0)).getName().equals("Silk Street"));
        // A row click and then an item click are sent; the item click must start the shop page
        // with that shop's url.
        row(list, 0).performClick();
        ((AdapterView<?>) list).performItemClick(row(list, 0), 0, 0);
        assertEquals("https://silk-street.example/", shadowOf(results).getNextStartedActivity().getStringExtra("url"));

        // a tap while the next search is on its way opens the row shown
        backend.hold = new CountDownLatch(1);
        // This search is held, so the progress bar shows while the list still holds the previous
        // results.
        box.setQuery("shoe", true);
        waitFor(() -> results.findViewById(R.id.progressBar).isShown());
        // Sleeps so the tap lands while the held search is still in progress.
        Thread.sleep(300);
        ((AdapterView<?>) list).performItemClick(row(list, 0), 0, 0);
        assertEquals("https://silk-street.example/", shadowOf(results).getNextStartedActivity().getStringExtra("url"));
        backend.hold.countDown();

        box.setQuery("nothing like it", true);
        // A query without matches empties the list and shows the message.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("No data found", ((TextView) results.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void choosingACountryRegistersTheTokenAndShowsItsShops() {
        MainScreen first = open("1");
        // The menu item starts CountryList, which the test then builds separately.
        shadowOf(first).clickMenuItem(R.id.selectCountry);
        assertEquals(CountryList.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        final CountryList countries = Robolectric.buildActivity(CountryList.class).setup().get();
        final ListView list = countries.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 stores "2" as the selected country.
        list.performItemClick(row(list, 1), 1, 0);
        assertEquals("2", prefs().getString("selectedCountryId", ""));

        Intent service = shadowOf(countries.getApplication()).getNextStartedService();
        // Started services are taken in order until the token service's intent appears; if none is
        // left, getNextStartedService returns null and the loop fails.
        while (!service.getComponent().getClassName().equals(ServerService.class.getName())) {
            service = shadowOf(countries.getApplication()).getNextStartedService();
        }
        assertEquals("send_token", service.getStringExtra("operation"));
        // Run with that intent, the service must post register_gcm_user once, with country 2 and a
        // non-empty token.
        Robolectric.buildService(ServerService.class, service).create().startCommand(0, 1);
        waitFor(() -> backend.received("register_gcm_user").size() == 1);
        Map<String, String> registered = backend.received("register_gcm_user").get(0);
        assertEquals("2", registered.get("country_id"));
        assertTrue(Utilities.hasData(registered.get("token")));

        // CountryList starts the main screen with countryId "2", which must list that country's
        // shops.
        Intent main = shadowOf(countries).getNextStartedActivity();
        assertEquals("2", main.getStringExtra("countryId"));
        MainScreen second = Robolectric.buildActivity(MainScreen.class, main).setup().get();
        final RecyclerView shops = second.findViewById(R.id.rcShopList);
        waitFor(() -> shops.getAdapter() != null);
        assertEquals("Gadget Shed", shopName(second, 0));
    }

    @Test
    public void countryListOfflineSaysSo() {
        offline();
        CountryList countries = Robolectric.buildActivity(CountryList.class).setup().get();
        // The list ends on No data found, while a toast reports the missing connection.
        waitFor(() -> "No data found".equals(((TextView) countries.findViewById(R.id.tvMessage)).getText().toString()));
        assertEquals("No Internet Connection", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewerAppVersionAsksForTheUpdateADayLater() {
        version("app_version").addProperty("version", "2");
        runVersionService();
        assertTrue(prefs().getString("dataVersionList", "").contains("app_version"));
        // Clearing the in-memory list makes the screen read the versions back from prefs.
        Utilities.dataVersionList.clear();

        // The first open records today in savedDate and shows no dialog.
        open("1");
        assertEquals(2, Utilities.getDataVersion("app_version"));
        assertTrue(Utilities.hasData(prefs().getString("savedDate", "")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // savedDate is rewritten as yesterday in day/month/year form; Calendar months start at 0,
        // hence the +1.
        prefs().edit().putString("savedDate", yesterday.get(Calendar.DAY_OF_MONTH) + "/"
                + (yesterday.get(Calendar.MONTH) + 1) + "/" + yesterday.get(Calendar.YEAR)).commit();
        Utilities.dataVersionList.clear();
        MainScreen screen = open("1");
        // A day later the update dialog shows, and its positive button opens the store page as a
        // data URI.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals("https://store.example/shopmobi", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void menuSharesRatesAndOpensTheOtherScreens() {
        runVersionService();
        // as after a restart: the versions are stored, the list in memory is empty
        Utilities.dataVersionList.clear();
        MainScreen screen = open("1");
        shadowOf(screen).clickMenuItem(R.id.shareItem);
        // Sharing goes through a chooser, so the text is read from the wrapped intent.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Find every online shop in one app with ShopMobi", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(screen).clickMenuItem(R.id.rateItem);
        // Rate opens the market details page for this package.
        assertEquals("market://details?id=com.ellaza.shopmobi", shadowOf(screen).getNextStartedActivity().getDataString());

        // Menu items and expected screens are paired by index.
        int[] items = {R.id.favoritesItem, R.id.notificationCenterItem, R.id.contactUs};
        Class<?>[] screens = {FavoriteAppsList.class, NotificationCenter.class, ContactUsActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(screen).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
