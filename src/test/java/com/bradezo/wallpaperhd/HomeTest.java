/*
 * Checks the Home activity's shell under Robolectric: the five-page pager and the bottom bar that
 * marks the current tab, back navigation, and recreation from saved state. It also covers the
 * overflow menu's outgoing intents, the MoreWallpapers screen and JSONParser's fetch of the sheet.
 * assertShown is the shared check for the bar; its three id arrays line up by index, entry i being
 * page i's label, tab and container.
 */
package com.bradezo.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import carbon.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    /**
     * Index i of LABELS, TABS and CONTAINERS belongs to pager page i, from home at 0 to favourites
     * at 4.
     */
    static final int[] LABELS = {R.id.homeTxt, R.id.liveTxt, R.id.parallaxTxt, R.id.videoWallTxt, R.id.favouriteTxt};
    static final int[] TABS = {R.id.homeLayout, R.id.liveLayout, R.id.parallaxLayout, R.id.videoWallLayout, R.id.favouriteLayout};
    static final int[] CONTAINERS = {R.id.homeContainer, R.id.liveContainer, R.id.parallaxContainer, R.id.videoContainer, R.id.favouriteContainer};
    /**
     * The store listing the rate, update and share items are expected to point at.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.bradezo.wallpaperhd";

    /** The pager is on page, and the bar shows only that tab's label, with its colour and double width. */
    static void assertShown(Home home, int page) {
        assertEquals(page, ((ViewPager) home.findViewById(R.id.viewPager_Home)).getCurrentItem());
        int selected = home.getResources().getColor(R.color.bottomNavSelectedColor);
        int white = home.getResources().getColor(R.color.white);
        // Loops over all five tabs so that every unselected tab is checked as well as the chosen
        // one.
        for (int i = 0; i < 5; i++) {
            assertEquals(i == page ? View.VISIBLE : View.GONE, home.findViewById(LABELS[i]).getVisibility());
            assertEquals(i == page ? selected : white, ((ColorDrawable) home.findViewById(TABS[i]).getBackground()).getColor());
            View container = home.findViewById(CONTAINERS[i]);
            // The selected container weighs 2 against 1 for the rest, which gives its tab double
            // width.
            assertEquals(i == page ? 2f : 1f, ((LinearLayout.LayoutParams) container.getLayoutParams()).weight, 0);
        }
    }

    @Test
    public void launchShowsFivePagesOnTheHomeTabAndDropsTheFailedBanner() throws Exception {
        Home home = home();
        // The ad view is hidden only once its load fails, after creation, so it is polled.
        runUntil(() -> home.findViewById(R.id.adView).getVisibility() == View.GONE);
        assertEquals(5, ((ViewPager) home.findViewById(R.id.viewPager_Home)).getAdapter().getCount());
        Class<?>[] pages = {StaticWallpapersFragment.class, LiveWallFragment.class, ParallaxWallFragment.class,
                VideoWallFragment.class, FavouriteFragment.class};
        for (int i = 0; i < 5; i++) {
            assertEquals(pages[i], page(home, i).getClass());
        }
        assertShown(home, 0);
    }

    @Test
    public void tabsAndSwipesSwitchPages() throws Exception {
        Home home = home();
        // The order ends on 0, so every tab, home included, is reached from another one.
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            home.findViewById(TABS[i]).performClick();
            assertShown(home, i);
        }
        // A swipe ends by selecting the page the pager settles on.
        ((ViewPager) home.findViewById(R.id.viewPager_Home)).setCurrentItem(2);
        assertShown(home, 2);
        ((ViewPager) home.findViewById(R.id.viewPager_Home)).setCurrentItem(1);
        assertShown(home, 1);
    }

    @Test
    public void backReturnsToTheHomePageThenLeaves() throws Exception {
        Home home = home();
        // From each other tab, back returns to home without finishing the activity.
        for (int i = 1; i < 5; i++) {
            home.findViewById(TABS[i]).performClick();
            home.onBackPressed();
            assertShown(home, 0);
            assertFalse(home.isFinishing());
        }
        // On the home page, back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aRecreatedHomeRebuildsEveryPage() throws Exception {
        home();
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        // Clicking every tab makes the pager build all five pages before recreation.
        for (int i : new int[]{4, 3, 2, 1, 0}) {
            controller.get().findViewById(TABS[i]).performClick();
        }
        // As on a rotation: the pages come back from the saved state, not from the adapter.
        controller.recreate();
        Home home = controller.get();
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            home.findViewById(TABS[i]).performClick();
            Fragment page = page(home, i);
            // Each page must build its view again after recreation.
            runUntil(() -> page.getView() != null);
        }
        StaticWallpapersFragment first = page(home, 0);
        // The restored page must hold the new Home, not the destroyed one.
        assertTrue(first.activity == home);
        runUntil(() -> !first.wallpapersAdapter.SHOW_SHIMMER);
        // Three cells show the restored home page fetched and bound its rows again.
        assertEquals(3, first.recyclerViewImages.getAdapter().getItemCount());
    }

    private static Intent menu(Home home, int item) {
        home.findViewById(R.id.menuIconBtn).performClick();
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // Scans the popup's adapter for the item id; an id not in the menu runs past its end.
        int position = 0;
        while (((MenuItem) list.getAdapter().getItem(position)).getItemId() != item) {
            position++;
        }
        // A null view is enough here; the position picks the item.
        list.performItemClick(null, position, position);
        return nextStarted();
    }

    @Test
    public void menuOpensStoreShareAndPolicy() throws Exception {
        Home home = home();
        assertEquals(STORE, menu(home, R.id.rateUs).getDataString());
        assertEquals(STORE, menu(home, R.id.checkUpdates).getDataString());
        // The privacy item opens its policy page by URI.
        assertEquals("https://policy.example/wallpaper-hd.html", menu(home, R.id.privacyPolicy).getDataString());
        Intent chooser = menu(home, R.id.shareApp);
        // Sharing goes through a chooser whose EXTRA_INTENT holds the actual share with the store
        // link in its text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Download The Wallpaper HD App Now At : " + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreWallpapersWaitsOnItsDialogAndBackStartsHome() {
        MoreWallpapers more = Robolectric.buildActivity(MoreWallpapers.class).setup().get();
        // The ProgressDialog is already showing once setup ends.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(more.findViewById(R.id.moreRecycler) != null);
        more.onBackPressed();
        // Back from MoreWallpapers starts Home explicitly.
        assertEquals(Home.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void sheetIsNullWhenItCannotBeFetchedOrRead() throws Exception {
        // The default served sheet has three rows under Sheet1.
        assertTrue(JSONParser.getDataFromWeb().getJSONArray("Sheet1").length() == 3);
        // Three failures each give null rather than an exception: a file that is not served, a
        // body that is PNG and not JSON, and no server at all.
        JSONParser.SHEET_URL = base + "files/missing.json";
        assertNull(JSONParser.getDataFromWeb());
        JSONParser.SHEET_URL = base + "files/red.png";
        assertNull(JSONParser.getDataFromWeb());
        server.stop();
        JSONParser.SHEET_URL = base + "sheet";
        assertNull(JSONParser.getDataFromWeb());
    }
}
