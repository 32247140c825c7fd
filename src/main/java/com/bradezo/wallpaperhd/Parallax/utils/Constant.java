package com.bradezo.wallpaperhd.Parallax.utils;

/**
 * Hands the chosen parallax image from ParallaxWallFragment to LiveWallpaperService, which runs in
 * the same process.
 */
public class Constant {

    /** The image as a Base64 PNG (ParallaxWallFragment.bitMapToString), null until one is chosen. */
    public static String CACHE;
}
