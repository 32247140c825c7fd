/*
 * Tests the live, parallax and video pages and the wallpaper services they hand off to. Each page
 * lists its column's links, and a tap saves or caches the media and asks the system for a
 * live-wallpaper preview. Each service's engine is then driven by hand against a BitmapSurface to
 * check what it draws or plays. open selects a tab and waits for its links, and previewed takes
 * the started preview intent and returns the service it names. engine creates, sizes and shows an
 * engine in that order.
 */
package com.bradezo.wallpaperhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import androidx.fragment.app.Fragment;

import com.bradezo.wallpaperhd.Parallax.LiveWallpaperService;
import com.bradezo.wallpaperhd.Parallax.utils.Constant;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class LivePagesTest extends AppTest {

    /** Home on the page of tab, once that page has its links. */
    private static <T extends Fragment> T open(Home home, int tab, int position) throws InterruptedException {
        // The tab click makes the pager build the page, whose view and links then arrive later.
        home.findViewById(tab).performClick();
        T page = page(home, position);
        runUntil(() -> page.getView() != null && !adapterLoading(page));
        return page;
    }

    private static boolean adapterLoading(Object page) {
        // LiveWallFragment is checked first; every other page is read as a ParallaxWallFragment.
        return page instanceof LiveWallFragment ? ((LiveWallFragment) page).wallpapersAdapter.SHOW_SHIMMER
                : ((ParallaxWallFragment) page).wallpapersAdapter.SHOW_SHIMMER;
    }

    /** The live-wallpaper preview that the app asked for: the service it names. */
    private static String previewed() throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        // The preview may be started from background work, so started intents are polled until one
        // appears.
        runUntil(() -> {
            started.set(nextStarted());
            return started.get() != null;
        });
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.get().getAction());
        // The preview intent names the service in EXTRA_LIVE_WALLPAPER_COMPONENT; its class name
        // is what the tests compare.
        ComponentName service = started.get().getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        return service.getClassName();
    }

    private static WallpaperService.Engine engine(Class<? extends WallpaperService> service, BitmapSurface surface) {
        // The calls come in the platform's order: create the engine, create the surface, size it
        // to the bitmap, then make it visible.
        WallpaperService.Engine engine = Robolectric.setupService(service).onCreateEngine();
        engine.onSurfaceCreated(surface);
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, surface.bitmap.getWidth(), surface.bitmap.getHeight());
        engine.onVisibilityChanged(true);
        return engine;
    }

    private static byte[] served(String name) throws Exception {
        // These are the same files the test server serves, so saved copies can be compared byte
        // for byte.
        return Files.readAllBytes(Paths.get("stubs/sheet/files", name));
    }

    @Test
    public void livePageListsTheGifsAndOpensTheTappedOneWhichCloses() throws Exception {
        LiveWallFragment live = open(home(), R.id.liveLayout, 1);
        // Live entries are bare links without names, and the "open" link comes back rewritten to
        // "uc".
        assertEquals(Arrays.asList(base + "uc?id=blink.gif", base + "files/flash.gif"), live.imagesList);
        cell(live.recyclerViewImages, 1, R.id.wallpapersContainer).performClick();
        Intent intent = nextStarted();
        assertEquals(SetLiveWallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(base + "files/flash.gif", intent.getStringExtra("image"));
        SetLiveWallActivity set = Robolectric.buildActivity(SetLiveWallActivity.class, intent).setup().get();
        // The exit button finishes the activity.
        set.findViewById(R.id.exitLayout).performClick();
        assertTrue(set.isFinishing());
    }

    @Test
    public void setSavesTheGifAndGifWallServicePlaysItsFrames() throws Exception {
        home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetLiveWallActivity.class)
                .putExtra("image", base + "files/flash.gif");
        SetLiveWallActivity set = Robolectric.buildActivity(SetLiveWallActivity.class, intent).setup().get();
        set.findViewById(R.id.setWallpaperLayout).performClick();
        assertEquals(GifWallService.class.getName(), previewed());
        // The tapped GIF is saved byte for byte to the app's private file "url", which the service
        // reads.
        assertArrayEquals(served("flash.gif"), Files.readAllBytes(set.getFileStreamPath("url").toPath()));

        BitmapSurface surface = new BitmapSurface(30, 40);
        WallpaperService.Engine engine = engine(GifWallService.class, surface);
        // The first frame is mostly red at the surface centre.
        int first = surface.bitmap.getPixel(15, 20);
        assertTrue(Color.red(first) > 200 && Color.green(first) < 60);
        // Half a second on the main looper moves the animation on to the next frame, mostly
        // yellow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int second = surface.bitmap.getPixel(15, 20);
        assertTrue(Color.red(second) > 200 && Color.green(second) > 200 && Color.blue(second) < 60);
        // Hidden, it draws no more frames.
        engine.onVisibilityChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds leave the centre pixel unchanged, so the hidden engine drew nothing.
        assertEquals(second, surface.bitmap.getPixel(15, 20));
    }

    @Test
    public void aDownloadThatFailsSaysSoAndOpensNoPreview() throws Exception {
        home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetLiveWallActivity.class)
                .putExtra("image", base + "files/missing.gif");
        SetLiveWallActivity set = Robolectric.buildActivity(SetLiveWallActivity.class, intent).setup().get();
        set.findViewById(R.id.setWallpaperLayout).performClick();
        // The failure toast is polled because the download ends off the main thread.
        runUntil(() -> "Unable To Set Wallpaper.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        // No preview was asked for and no file was left behind.
        assertFalse(set.getFileStreamPath("url").exists());
    }

    @Test
    public void withoutThePreviewTheChooserOpensAndWithoutEitherAToastSays() throws Exception {
        Home home = home();
        Application app = RuntimeEnvironment.getApplication();
        // checkActivities(true) makes Robolectric throw for intents nothing resolves, so the
        // preview cannot start.
        shadowOf(app).checkActivities(true);
        Intent intent = new Intent(app, SetLiveWallActivity.class).putExtra("image", base + "files/flash.gif");
        SetLiveWallActivity set = Robolectric.buildActivity(SetLiveWallActivity.class, intent).setup().get();
        set.findViewById(R.id.setWallpaperLayout).performClick();
        String failed = app.getString(R.string.toast_failed_launch_wallpaper_chooser);
        // With neither preview nor chooser resolvable, the tap ends in this toast.
        runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

        // Registering a resolver for the chooser action lets the fallback succeed on the next tap.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "LiveWallpaperChooser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);
        set.findViewById(R.id.setWallpaperLayout).performClick();
        runUntil(() -> {
            Intent started = nextStarted();
            return started != null && WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER.equals(started.getAction());
        });
    }

    @Test
    public void aParallaxImageIsDrawnShiftedAsThePagesMove() throws Exception {
        ParallaxWallFragment parallax = open(home(), R.id.parallaxLayout, 2);
        assertEquals(Arrays.asList(base + "files/night.png", base + "files/sunset.png"), parallax.imagesList);
        // CACHE is cleared first so that finding it set proves the tap itself filled it.
        Constant.CACHE = null;
        cell(parallax.recyclerViewImages, 1, R.id.wallpapersContainer).performClick();
        // Picasso holds its target weakly: the tap must still lead to the preview after a collection.
        System.gc();
        assertEquals(LiveWallpaperService.class.getName(), previewed());
        // The parallax image waits in Constant.CACHE for the service to draw.
        assertNotNull(Constant.CACHE);

        // sunset.png is 320 by 160, with a dark circle about (60, 80) on orange.
        BitmapSurface surface = new BitmapSurface(100, 160);
        WallpaperService.Engine engine = engine(LiveWallpaperService.class, surface);
        // With xOffset 0 the left end of the image, where the circle lies, falls under (60, 80),
        // so the pixel is dark.
        engine.onOffsetsChanged(0, 0, 0.5f, 0, 0, 0);
        int firstPage = surface.bitmap.getPixel(60, 80);
        assertTrue(Color.red(firstPage) < 60);
        // With xOffset 1 the view pans to the far end, which is orange at that point.
        engine.onOffsetsChanged(1, 0, 0.5f, 0, 0, 0);
        int lastPage = surface.bitmap.getPixel(60, 80);
        assertTrue(Color.red(lastPage) > 200);
        assertNotEquals(firstPage, lastPage);
    }

    @Test
    public void aTappedVideoIsSavedAndVideoWallServicePlaysIt() throws Exception {
        VideoWallFragment video = open(home(), R.id.videoWallLayout, 3);
        // Video entries are bare links, in the same reversed row order.
        assertEquals(Arrays.asList(base + "files/ember.mp4", base + "files/sea.mp4"), video.imagesList);
        cell(video.recyclerViewImages, 0, R.id.wallpapersContainer).performClick();
        assertEquals(VideoWallService.class.getName(), previewed());
        String file = RuntimeEnvironment.getApplication().getFileStreamPath("video").getPath();
        // The tapped video is saved byte for byte to the private file "video".
        assertArrayEquals(served("ember.mp4"), Files.readAllBytes(Paths.get(file)));

        // Registers a duration of 1000 and no preparation delay so the shadow player can prepare
        // the saved file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AtomicReference<MediaPlayer> created = new AtomicReference<>();
        // The listener captures the player the service creates, which is not otherwise reachable.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.set(player));
        engine(VideoWallService.class, new BitmapSurface(30, 40));
        ShadowMediaPlayer player = shadowOf(created.get());
        // The service starts the player on the saved file, looping, with the left volume at 0.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(file), player.getDataSource());
        assertTrue(created.get().isLooping());
        assertEquals(0, player.getLeftVolume(), 0);
    }

    @Test
    public void linksAreRewrittenAndEmptyCellsSkipped() throws Exception {
        // Only the Live column is read here; row 3 is empty and rows 1 and 2 hold links in the two
        // rewritten forms.
        sheet("Categories,Live\n"
                + "Nature,http://localhost:8765/open?id=flash.gif\n"
                + ",https://drive.google.com/file/d/ABC123/view?usp=drivesdk\n"
                + ",\n"
                + ",http://localhost:8765/files/blink.gif\n");
        LiveWallFragment live = open(home(), R.id.liveLayout, 1);
        // Rows come out last first: blink from row 4, the Drive link from row 2 rewritten to
        // uc?id= with its file id, then flash from row 1 with "open" turned to "uc"; row 3's empty
        // cell is dropped.
        assertEquals(Arrays.asList(base + "files/blink.gif", "https://drive.google.com/uc?id=ABC123", base + "uc?id=flash.gif"),
                live.imagesList);
    }
}
