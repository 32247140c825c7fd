/*
 * Plays an animated GIF as the wallpaper by reading the bytes of the private file "url" each time
 * the engine becomes visible and parsing them with Glide's GIF decoder. drawFrame draws one frame
 * and then posts drawRunner, which calls drawFrame again after that frame's delay, so the
 * animation is a chain of handler posts rather than a thread. The engine fields holder, decoder
 * and visible gate every draw. Losing visibility, losing the surface or destroying the engine
 * removes the pending post, which ends the chain until the engine is shown again.
 */
package com.bradezo.wallpaperhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Live wallpaper that plays, looping, the GIF that SetLiveWallActivity saved to the private file
 * "url", scaled to cover the surface. It draws while visible and stops when hidden or destroyed.
 */
public class GifWallService extends WallpaperService {
    private static final String TAG = "MyTag";

    @Override
    public Engine onCreateEngine() {
        return new GifEngine();
    }

    class GifEngine extends Engine {
        /**
         * Because drawFrame removes any pending runner before it posts, at most one draw is queued
         * here at any time, whichever callback started it.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        private SurfaceHolder holder;
        /**
         * Null when the file is missing, unreadable or not a GIF; drawFrame then returns without
         * drawing or scheduling anything.
         */
        private GifDecoder decoder;
        private boolean visible;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            this.holder = holder;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.holder = holder;
            // Draws at once at the new size; before the first showing, visible is false and
            // drawFrame just returns.
            drawFrame();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Read again each time, so a GIF saved since the last showing is the one played.
                decoder = loadGif();
                drawFrame();
            } else {
                // The queued frame is dropped, so nothing draws while hidden; the next showing
                // builds a fresh decoder.
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Cleared so that a later drawFrame call returns before locking a holder whose surface
            // is gone.
            visible = false;
            handler.removeCallbacks(drawRunner);
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(drawRunner);
            super.onDestroy();
        }

        private GifDecoder loadGif() {
            // A missing file throws FileNotFoundException, an IOException, so it ends in the catch
            // below with a null decoder.
            try (InputStream input = openFileInput("url")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) > 0) {
                    bytes.write(buffer, 0, count);
                }
                byte[] data = bytes.toByteArray();
                GifHeader header = new GifHeaderParser().setData(data).parseHeader();
                // Data that parses with a bad status or with no frames, for example a file that is
                // not a GIF, gives no decoder.
                if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
                    Log.d(TAG, "loadGif: not a GIF");
                    return null;
                }
                // With BitmapPoolAdapter nothing is pooled, so each frame bitmap the provider
                // hands out is newly allocated.
                GifDecoder gifDecoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
                gifDecoder.setData(header, data);
                return gifDecoder;
            } catch (IOException e) {
                Log.d(TAG, "loadGif: " + e.getMessage());
                return null;
            }
        }

        /** Draws the next frame and schedules the one after it by the GIF's own delay. */
        private void drawFrame() {
            handler.removeCallbacks(drawRunner);
            if (!visible || holder == null || decoder == null) {
                return;
            }
            // advance moves the decoder to the next frame and wraps to frame 0 after the last,
            // which makes the GIF loop.
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    // Clears the previous frame, and leaves a black screen when the decoder gives
                    // no bitmap.
                    canvas.drawColor(Color.BLACK);
                    if (frame != null) {
                        // Takes the larger ratio so the frame covers the surface and the overflow
                        // is cropped evenly. For a 1080x1920 canvas and a 480x270 frame the ratios
                        // are 2.25 and 7.11, so the frame becomes about 3413x1920 and is shifted
                        // by about -1167 in x and by 0 in y.
                        float scale = Math.max((float) canvas.getWidth() / frame.getWidth(),
                                (float) canvas.getHeight() / frame.getHeight());
                        canvas.translate((canvas.getWidth() - frame.getWidth() * scale) / 2,
                                (canvas.getHeight() - frame.getHeight() * scale) / 2);
                        canvas.scale(scale, scale);
                        canvas.drawBitmap(frame, 0, 0, null);
                    }
                } finally {
                    // In finally so the canvas is always posted back, even if drawing throws.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // The delay is in milliseconds, with a floor of 20, so a frame whose delay is 0 still
            // waits 20 ms, about 50 frames a second. The next draw is scheduled even when no
            // canvas could be locked, so the loop keeps running.
            handler.postDelayed(drawRunner, Math.max(decoder.getNextDelay(), 20));
        }
    }
}
