/*
 * Draws one still image and redraws it only when the surface changes, when the engine becomes
 * visible, or when the launcher reports new offsets; there is no timer. Each showing decodes
 * Constant.CACHE again, so an image chosen since the last showing is used. xOffset holds the
 * launcher's last reported horizontal position, so a redraw caused by a surface change keeps the
 * current pan.
 */
package com.bradezo.wallpaperhd.Parallax;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.util.Base64;
import android.view.SurfaceHolder;

import com.bradezo.wallpaperhd.Parallax.utils.Constant;

/**
 * Parallax live wallpaper: the image in Constant.CACHE fills the surface's height and moves across
 * as the home screen pages move, from its left edge on the first page to its right edge on the
 * last.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ParallaxEngine();
    }

    class ParallaxEngine extends Engine {
        private SurfaceHolder holder;
        private Bitmap image;
        /**
         * Runs from 0 on the first home page to 1 on the last; it starts at 0 until the launcher
         * reports.
         */
        private float xOffset;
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
            draw();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // A null CACHE gives a null image, and draw then shows only black.
                image = decode(Constant.CACHE);
                draw();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            visible = false;
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            this.xOffset = xOffset;
            draw();
        }

        private void draw() {
            if (!visible || holder == null) {
                return;
            }
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                canvas.drawColor(Color.BLACK);
                if (image != null) {
                    float scale = (float) canvas.getHeight() / image.getHeight();
                    // Pans the image by the part that does not fit. On a 1080x1920 canvas a
                    // 2000x1000 image scales by 1.92 to 3840 wide, leaving 2760 px off screen; at
                    // xOffset 0.5 the shift is -1380. If the scaled image is narrower than the
                    // canvas, the shift is positive and black shows at the sides.
                    canvas.translate((canvas.getWidth() - image.getWidth() * scale) * xOffset, 0);
                    canvas.scale(scale, scale);
                    canvas.drawBitmap(image, 0, 0, null);
                }
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /** The Base64 PNG as a bitmap, or null when there is none. */
    private static Bitmap decode(String cache) {
        if (cache == null) {
            return null;
        }
        // Text that is not valid Base64 makes decode throw; bytes that are not an image make
        // decodeByteArray return null.
        byte[] png = Base64.decode(cache, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
