/*
 * Plays the video file "video" into the wallpaper surface through a MediaPlayer made for each
 * surface. The player is prepared at once when the surface is created, started or paused as
 * visibility changes, and released when the surface or the engine goes. A player that fails to
 * prepare is released, so the engine shows nothing until a new surface is created.
 */
package com.bradezo.wallpaperhd;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Live wallpaper that plays, looping and silent, the video that VideoWallFragment saved to the
 * private file "video". It plays while visible.
 */
public class VideoWallService extends WallpaperService {
    private static final String TAG = "MyTag";

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        private MediaPlayer player;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // A new player for each surface; the one for the previous surface was released when
            // that surface was destroyed.
            player = new MediaPlayer();
            try {
                player.setSurface(holder.getSurface());
                player.setDataSource(getFileStreamPath("video").getPath());
                player.setLooping(true);
                player.setVolume(0, 0);
                // prepare blocks until the file is ready; a missing or unreadable file throws
                // IOException and the player is dropped.
                player.prepare();
            } catch (IOException e) {
                Log.d(TAG, "onSurfaceCreated: " + e.getMessage());
                release();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // No player after a failed prepare or once the surface is gone.
            if (player == null) {
                return;
            }
            if (visible) {
                player.start();
            } else {
                player.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            release();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            release();
            super.onDestroy();
        }

        private void release() {
            if (player != null) {
                player.release();
                // Set to null so the second release, from onDestroy after onSurfaceDestroyed, does
                // nothing.
                player = null;
            }
        }
    }
}
