package com.bradezo.wallpaperhd;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Home's five pages, in the fixed order that its tabs, onPageSelected and onBackPressed use:
 * 0 home, 1 live, 2 parallax, 3 video, 4 favourite. Each page is given the activity.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final Activity activity;

    public ViewPagerAdapter(FragmentManager fragmentManager, Activity activity) {
        super(fragmentManager);
        this.activity = activity;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new StaticWallpapersFragment(activity);
            case 1:
                return new LiveWallFragment(activity);
            case 2:
                return new ParallaxWallFragment(activity);
            case 3:
                return new VideoWallFragment(activity);
            default:
                return new FavouriteFragment(activity);
        }
    }

    @Override
    public int getCount() {
        return 5;
    }
}
