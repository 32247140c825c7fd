/*
 * Base for the app tests: before each test it makes a temporary folder, links the sample files
 * into it, starts a sheet server on a free port, points JSONParser at that server and writes the
 * sample sheet; after each test it stops the server and resets Glide. Tests launch the app the
 * same way Start does, then use runUntil to drive the main looper while background work finishes.
 * page and cell find pager pages and grid cells, and BitmapSurface lets a wallpaper engine draw
 * into a bitmap that a test can inspect.
 */
package com.bradezo.wallpaperhd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import sheetserver.SheetServer;

/**
 * Each test serves its own copy of the sample sheet (or a sheet of its own) from the sheet
 * stand-in on a free port, and starts the app as the start does (Start.launch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    Path folder;
    SheetServer server;
    /** The served root, "http://localhost:PORT/". */
    String base;

    @Before
    public void serve() throws IOException {
        folder = Files.createTempDirectory("sheet");
        // The sample files appear inside this test's folder beside its own sheet.csv, without
        // being copied.
        Files.createSymbolicLink(folder.resolve("files"), Paths.get("stubs/sheet/files").toAbsolutePath());
        // Port 0 lets the system pick a free port, read back through port(), so tests cannot
        // collide on one port.
        server = SheetServer.start(folder.resolve("sheet.csv"), 0);
        base = "http://localhost:" + server.port() + "/";
        // Static, so the app fetches from this test's server, and it must be set before the app is
        // launched.
        JSONParser.SHEET_URL = base + "sheet";
        sheet(Files.readString(Paths.get("stubs/sheet/sheet.csv")));
    }

    @After
    public void stop() {
        server.stop();
        // Resets Glide's singleton so requests and caches from this test do not carry into the
        // next.
        Glide.tearDown();
    }

    /** Serves csv as the sheet, its sample links pointed at this test's server. */
    void sheet(String csv) throws IOException {
        // Rewrites every sample link on port 8765 to this test's base, keeping the rest of the
        // path, so files are fetched from this server.
        Files.writeString(folder.resolve("sheet.csv"), csv.replace("http://localhost:8765/", base));
    }

    Home home() throws Exception {
        // The app's launcher activity must be Home, or this cast fails.
        return (Home) Start.launch();
    }

    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Ten-second limit; past it the assertion fails the test with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives network and decode threads real time to run, and idleFor then runs
            // what they posted to the main looper while advancing the clock by 20 ms.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(Home home, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; this
        // returns null for a page the pager has not created yet.
        return (T) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_Home + ":" + position);
    }

    /** The view with id in the grid's cell at position, once that cell is laid out. */
    static View cell(RecyclerView grid, int position, int id) throws InterruptedException {
        // Waits until the grid has bound a holder for that position, failing the test after the
        // runUntil limit.
        runUntil(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static Intent nextStarted() {
        // Takes the next started activity's intent off Robolectric's record, or returns null when
        // there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A wallpaper surface that draws into a bitmap, as the system's would onto the screen. */
    static class BitmapSurface implements SurfaceHolder {
        /**
         * Receives everything the engine draws; unlockCanvasAndPost has nothing to post because
         * the canvas writes straight into this bitmap.
         */
        final Bitmap bitmap;

        BitmapSurface(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        /**
         * A new Canvas on each lock, so a translate or scale made while drawing one frame does not
         * carry over into the next.
         */
        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
        @Override public Surface getSurface() { return null; }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
    }
}
