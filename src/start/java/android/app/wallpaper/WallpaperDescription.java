/*
 * Host part, not the app's: Robolectric's WallpaperManager shadow names this class, which
 * android-all 15 lacks; without it WallpaperManager fails to load under Robolectric on SDK 35.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}
