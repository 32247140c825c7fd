package com.bradezo.wallpaperhd;

import android.app.Activity;

/**
 * Home's page 3: the sheet's "Video" column in the live page's grid. Tapping one saves that video
 * to the private file "video" and asks for the preview of VideoWallService.
 */
public class VideoWallFragment extends LiveWallFragment {

    public VideoWallFragment(Activity activity) {
        this();
        this.activity = activity;
    }

    /** For the system, which re-creates the page with its host, for instance after a rotation. */
    public VideoWallFragment() {
        column = "Video";
    }

    @Override
    public void onImageClick(int position) {
        new SetLiveWallActivity.DownloadTask(activity, "video", VideoWallService.class)
                .execute(imagesList.get(position));
    }
}
