/*
 * Drives the home page of the Home activity under Robolectric against sheet data served over HTTP.
 * It checks that categories become tabs and a tab fills the image grid with its column, and that
 * late tab taps and late images leave the grid alone. It also checks that the heart toggles a
 * favourite in shared preferences, and that a tapped wallpaper opens SetWallpaper, which sets it
 * or refuses. The inherited helpers home, page, cell, runUntil, nextStarted and sheet build the
 * activity, reach into pager pages and grid cells, poll until a condition holds and feed the
 * sheet. homePage must come before any check on the grid, since its adapter and rows arrive after
 * creation.
 */
package com.bradezo.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class HomePageTest extends AppTest {

    /** Home with its home page loaded. */
    private StaticWallpapersFragment homePage(Home home) throws InterruptedException {
        // Position 0 of the pager is the static wallpapers page.
        StaticWallpapersFragment page = page(home, 0);
        // Both parts are needed: the adapter is null until the page builds it, and SHOW_SHIMMER
        // stays true while placeholder cells stand in for rows not yet fetched.
        runUntil(() -> page.wallpapersAdapter != null && !page.wallpapersAdapter.SHOW_SHIMMER);
        return page;
    }

    private int tabColour(StaticWallpapersFragment page, int position) throws InterruptedException {
        // The cast assumes the tab card's background is a plain ColorDrawable, so selected and
        // unselected tabs are told apart by colour alone.
        return ((ColorDrawable) cell(page.tabsRecyclerView, position, R.id.cardLayout_tab).getBackground()).getColor();
    }

    /** The colour at the middle of what an image view shows. */
    private static int shown(View view) {
        // getCurrent() yields the drawable now drawn when the view holds a container drawable; the
        // cast fails if that is not bitmap-backed.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable().getCurrent()).getBitmap();
        // The centre pixel avoids borders; for a 90 by 160 bitmap it is (45, 80).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The heart of the grid's first cell, null until that cell is laid out. */
    private static ImageView heart(RecyclerView grid) {
        // This returns null until position 0 is bound and laid out, hence the null check.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView.findViewById(R.id.favourite_imageView);
    }

    /** The grid's first cell has its image: only then does its heart show. */
    private static boolean firstLoaded(RecyclerView grid) {
        // The first heart call guards the null case before visibility is read.
        return heart(grid) != null && heart(grid).getVisibility() == View.VISIBLE;
    }

    @Test
    public void categoriesBecomeTabsAndTheFirstFillsTheGridLastRowsFirst() throws Exception {
        StaticWallpapersFragment page = homePage(home());
        // Tab titles are the Categories column's cells, while each tab's column is named in the
        // header with an underscore for the space.
        assertEquals(Arrays.asList("Nature", "Dark Mode"), page.tabsAdapter.tabsList);
        int selected = RuntimeEnvironment.getApplication().getColor(R.color.bottomNavSelectedColor);
        // Only the selected tab takes bottomNavSelectedColor; the rest stay white.
        assertEquals(selected, tabColour(page, 0));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.white), tabColour(page, 1));
        // Each entry keeps link and name joined by a comma, just as the sheet cell holds them.
        assertEquals(Arrays.asList(base + "files/yellow.png,Sun", base + "files/teal.png,Sea", base + "files/green.png,Leaf"),
                page.imagesList);
        assertEquals(View.VISIBLE, page.recyclerViewImages.getVisibility());
        // One cell per entry, so the count matches the three entries above.
        assertEquals(3, page.recyclerViewImages.getAdapter().getItemCount());
    }

    @Test
    public void anotherTabRefillsTheGridWithItsColumn() throws Exception {
        StaticWallpapersFragment page = homePage(home());
        // Tapping tab 1 starts a fetch of its column; the wait ends when the adapter is out of
        // shimmer again.
        cell(page.tabsRecyclerView, 1, R.id.cardLayout_tab).performClick();
        runUntil(() -> !page.wallpapersAdapter.SHOW_SHIMMER);
        // "Dark Mode" reads the column "Dark_Mode"; its "open" link is rewritten to "uc".
        assertEquals(Arrays.asList(base + "files/red.png,Ember", base + "uc?id=blue.png,Night Sky", base + "files/purple.png,Dusk"),
                page.imagesList);
        // Selection moves with the tap: tab 1 turns selected and tab 0 returns to white.
        int selected = RuntimeEnvironment.getApplication().getColor(R.color.bottomNavSelectedColor);
        assertEquals(selected, tabColour(page, 1));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.white), tabColour(page, 0));
    }

    @Test
    public void tabsTappedWhileTheGridLoadsEndOnTheLastTabsColumnAlone() throws Exception {
        StaticWallpapersFragment page = homePage(home());
        // The second tab is tapped, then the first again before the second's rows have come.
        View nature0 = cell(page.tabsRecyclerView, 0, R.id.cardLayout_tab);
        cell(page.tabsRecyclerView, 1, R.id.cardLayout_tab).performClick();
        // Both fetches may be in flight now; only the last tapped tab's rows may remain.
        nature0.performClick();
        List<String> natures = Arrays.asList(base + "files/yellow.png,Sun", base + "files/teal.png,Sea", base + "files/green.png,Leaf");
        // The wait demands the exact Nature list, so a late Dark Mode answer that replaced it
        // would keep this from ever finishing.
        runUntil(() -> !page.wallpapersAdapter.SHOW_SHIMMER && page.imagesList.equals(natures));
        // Waiting for the first image shows the grid was bound to the final list.
        runUntil(() -> firstLoaded(page.recyclerViewImages));
        assertEquals(3, page.recyclerViewImages.getAdapter().getItemCount());
    }

    @Test
    public void imagesArrivingAfterATabSwitchLeaveTheNewGridAlone() throws Exception {
        // The first tab's images hang until released, so they arrive after the second tab's rows.
        CountDownLatch release = new CountDownLatch(1);
        // asked counts requests that reached the held server and answered those it closed; the
        // later wait needs the two to match.
        AtomicInteger asked = new AtomicInteger();
        AtomicInteger answered = new AtomicInteger();
        // Port 0 on loopback lets the system pick a free port, read back for the slow link.
        HttpServer held = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets each held request wait on the latch on its own thread; the default
        // executor would queue later requests behind the first.
        held.setExecutor(Executors.newCachedThreadPool());
        held.createContext("/", exchange -> {
            asked.incrementAndGet();
            // The bytes are read before waiting so every held response is ready the moment the
            // latch opens.
            byte[] png = Files.readAllBytes(Paths.get("stubs/sheet/files/green.png"));
            try {
                release.await();
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
            } catch (InterruptedException e) {
                // The handler may throw only IOException, so the interruption is wrapped; finally
                // still closes and counts it.
                throw new IOException(e);
            } finally {
                exchange.close();
                answered.incrementAndGet();
            }
        });
        held.start();
        String slow = "http://localhost:" + held.getAddress().getPort() + "/";
        // Read down the columns, Nature holds three slow links (a, b, c), while Dark_Mode holds
        // only the fast teal entry with its other cells empty.
        sheet("Categories,Nature,Dark_Mode\n"
                + "Nature,\"" + slow + "a.png,A\",\"http://localhost:8765/files/teal.png,Sea\"\n"
                + "Dark Mode,\"" + slow + "b.png,B\",\n"
                + ",\"" + slow + "c.png,C\",\n");
        StaticWallpapersFragment page = homePage(home());
        // Waiting for a request makes sure a Nature image is truly pending when the tab changes.
        runUntil(() -> asked.get() > 0);
        cell(page.tabsRecyclerView, 1, R.id.cardLayout_tab).performClick();
        runUntil(() -> !page.wallpapersAdapter.SHOW_SHIMMER);
        // Only now do the Nature images arrive, after the Dark Mode grid is already built.
        release.countDown();
        // All held requests must be answered, so their callbacks have had their chance to reach
        // the new grid.
        runUntil(() -> firstLoaded(page.recyclerViewImages) && answered.get() == asked.get());
        // Half a second more lets any late callback run before the list is checked.
        long settled = System.currentTimeMillis() + 500;
        runUntil(() -> System.currentTimeMillis() > settled);
        // A delay of 0 stops the server at once, without waiting for exchanges to finish.
        held.stop(0);
        assertEquals(Collections.singletonList(base + "files/teal.png,Sea"), page.imagesList);
    }

    @Test
    public void aLinkWithoutANameIsShownAndSet() throws Exception {
        // The cell holds only a URL, with no comma and name after it.
        sheet("Categories,Nature\nNature,http://localhost:8765/files/green.png\n");
        StaticWallpapersFragment page = homePage(home());
        runUntil(() -> firstLoaded(page.recyclerViewImages));
        cell(page.recyclerViewImages, 0, R.id.wallpapersContainer).performClick();
        // The tap's intent is replayed into a built SetWallpaper, as a real launch would deliver
        // it.
        SetWallpaper set = Robolectric.buildActivity(SetWallpaper.class, nextStarted()).setup().get();
        // The loading view goes GONE once the image load has ended.
        runUntil(() -> set.findViewById(R.id.loading).getVisibility() == View.GONE);
        set.findViewById(R.id.setWallpaperLayout).performClick();
        assertEquals("Wallpaper Set Successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSheetWithoutRowsSaysNoData() throws Exception {
        // Header only, with no data rows below it.
        sheet("Categories,Nature\n");
        home();
        runUntil(() -> ShadowToast.showedToast("No Data Found"));
    }

    @Test
    public void offlineTheGridIsHiddenAndSaysSo() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi report DISCONNECTED, so any connectivity check finds no network.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // Stopping the server also makes the sheet fetch itself fail.
        server.stop();
        Home home = home();
        // The offline toast is checked without a wait, so it must be shown while home() runs.
        assertTrue(ShadowToast.showedToast("No Internet Connection."));
        // The no-data toast may come later, so it is polled.
        runUntil(() -> ShadowToast.showedToast("No Data Found"));
        assertEquals(View.GONE, ((StaticWallpapersFragment) page(home, 0)).recyclerViewImages.getVisibility());
    }

    @Test
    public void theHeartAddsAndRemovesAFavourite() throws Exception {
        StaticWallpapersFragment page = homePage(home());
        // The entry is taken before the image loads; favourites store the whole link,name string.
        String entry = page.imagesList.get(0);
        int white = RuntimeEnvironment.getApplication().getColor(R.color.white);
        runUntil(() -> firstLoaded(page.recyclerViewImages));
        ImageView heart = heart(page.recyclerViewImages);
        heart.performClick();
        // The favourite is kept twice: as a member of the "favourites" set and as its own boolean
        // key.
        Set<String> favourites = page.sharedPreferences.getStringSet("favourites", null);
        assertEquals(Collections.singleton(entry), favourites);
        assertTrue(page.sharedPreferences.getBoolean(entry, false));
        // Favourited, the tint is cleared so the drawable shows its own colour, whose centre pixel
        // is kept for comparison.
        assertNull(heart.getImageTintList());
        int red = shown(heart);

        heart.performClick();
        // Unfavouriting empties the set and sets the boolean key to false.
        assertTrue(page.sharedPreferences.getStringSet("favourites", null).isEmpty());
        assertFalse(page.sharedPreferences.getBoolean(entry, true));
        // The holder is looked up anew on each poll since the cell may be rebound; the white tint
        // and a changed centre colour together show the plain heart is back.
        runUntil(() -> {
            ImageView rebound = heart(page.recyclerViewImages);
            return rebound != null && rebound.getImageTintList() != null
                    && rebound.getImageTintList().getDefaultColor() == white && shown(rebound) != red;
        });
    }

    @Test
    public void aWallpaperOpensInSetWallpaperWhichSetsItAndCloses() throws Exception {
        Home home = home();
        // homePage reuses this Home rather than building a second one.
        StaticWallpapersFragment page = homePage(home);
        cell(page.recyclerViewImages, 0, R.id.wallpapersContainer).performClick();
        Intent intent = nextStarted();
        assertEquals(SetWallpaper.class.getName(), intent.getComponent().getClassName());
        // The "image" extra carries the whole link,name entry, not the bare link.
        assertEquals(base + "files/yellow.png,Sun", intent.getStringExtra("image"));

        SetWallpaper set = Robolectric.buildActivity(SetWallpaper.class, intent).setup().get();
        runUntil(() -> set.findViewById(R.id.loading).getVisibility() == View.GONE);
        // The constant is the centre colour expected from yellow.png once loaded.
        assertEquals(0xFFFBC02D, shown(set.findViewById(R.id.imageWallpaper)));
        set.findViewById(R.id.setWallpaperLayout).performClick();
        // Robolectric's WallpaperManager shadow keeps the bitmap passed for the system wallpaper,
        // so its size can be checked.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(set)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(90, wallpaper.getWidth());
        assertEquals(160, wallpaper.getHeight());
        assertEquals("Wallpaper Set Successfully.", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.exitLayout).performClick();
        // The exit button finishes the activity.
        assertTrue(set.isFinishing());
    }

    @Test
    public void aLinkThatFailsShowsTheErrorImageAndCannotBeSet() throws Exception {
        home();
        // missing.png is not served, so the image load fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetWallpaper.class)
                .putExtra("image", base + "files/missing.png,Gone");
        SetWallpaper set = Robolectric.buildActivity(SetWallpaper.class, intent).setup().get();
        runUntil(() -> set.findViewById(R.id.loading).getVisibility() == View.GONE);
        // The constant is the centre colour of the error image shown in place of a failed load.
        assertEquals(0xFF787878, shown(set.findViewById(R.id.imageWallpaper)));
        set.findViewById(R.id.setWallpaperLayout).performClick();
        assertEquals("Unable To Set Wallpaper.", ShadowToast.getTextOfLatestToast());
        // No bitmap reached the WallpaperManager shadow.
        assertNull(shadowOf(WallpaperManager.getInstance(set)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void favouritesShowOnTheirPageUntilUnfavourited() throws Exception {
        Home home = home();
        StaticWallpapersFragment page = homePage(home);
        String entry = page.imagesList.get(1);
        // Tapping the heart of cell 1 favourites the second entry.
        cell(page.recyclerViewImages, 1, R.id.favourite_imageView).performClick();

        home.findViewById(R.id.favouriteLayout).performClick();
        // Position 4 of the pager is the favourites page.
        FavouriteFragment favourites = page(home, 4);
        assertEquals(Collections.singletonList(entry), favourites.imagesList);
        assertEquals(View.VISIBLE, favourites.recyclerViewImages.getVisibility());
        cell(favourites.recyclerViewImages, 0, R.id.wallpapersContainer).performClick();
        // A favourite opens with the same stored entry it was saved under.
        assertEquals(entry, nextStarted().getStringExtra("image"));

        // The heart on the favourites page unfavourites the entry.
        cell(favourites.recyclerViewImages, 0, R.id.favourite_imageView).performClick();
        // The list is checked only after leaving and returning to the page, which is when it shows
        // the removal.
        home.findViewById(R.id.homeLayout).performClick();
        home.findViewById(R.id.favouriteLayout).performClick();
        assertTrue(favourites.imagesList.isEmpty());
        assertEquals(View.GONE, favourites.recyclerViewImages.getVisibility());
    }
}
