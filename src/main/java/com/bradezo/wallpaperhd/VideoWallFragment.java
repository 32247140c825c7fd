package com.bradezo.wallpaperhd;

import android.app.Activity;

/**
 * Home's page 3: the sheet's "Video" column in the live page's grid. Tapping one saves that video
 * to the private file "video" and asks for the preview of VideoWallService.
 */
public class VideoWallFragment extends LiveWallFragment {

    public VideoWallFragment(Activity activity) {
        super(activity);
        column = "Video";
    }

    @Override
    public void onImageClick(int position) {
        new SetLiveWallActivity.DownloadTask(activity, "video", VideoWallService.class)
                .execute(imagesList.get(position));
    }
}
