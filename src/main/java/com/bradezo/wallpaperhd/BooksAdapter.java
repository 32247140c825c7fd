package com.bradezo.wallpaperhd;

/**
 * The list adapter of MoreWallpapers; the screen uses only its click callback.
 */
public class BooksAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
