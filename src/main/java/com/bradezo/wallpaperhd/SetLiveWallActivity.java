/*
 * Shows a remote animated image full screen and, on request, downloads it and opens the system
 * live-wallpaper preview for GifWallService. onCreate reads the link from the "image" extra, loads
 * it with Glide as a GIF while a loading indicator shows, and starts loading an interstitial ad.
 * The set button starts DownloadTask, which writes the file to the private file named "url" behind
 * a non-cancelable spinner and then asks for the preview. Before asking, the task clears the
 * wallpaper if this package's live wallpaper is already set. The ad is shown right after the task
 * starts, and only if it has finished loading by then.
 */
package com.bradezo.wallpaperhd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import carbon.widget.ImageView;
import carbon.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.thekhaeng.pushdownanim.PushDownAnim;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads only the "image" string extra from its starting intent; that one link feeds both the
 * on-screen GIF and the download.
 */
public class SetLiveWallActivity extends AppCompatActivity {
    private static final String TAG = "MyTag";
    RelativeLayout btnSetWallpaper, close;
    ImageView wallImage;
    String imageUrl;
    AVLoadingIndicatorView dialog;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_live_wall);

        // The full-screen flag hides the status bar so the image fills the display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //-----Adding Interstitial Ad----
        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        // Loading starts at creation so the ad may be ready by the time the set button is tapped;
        // the listener below only logs the outcome.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d(TAG, "onAdFailedToLoad: "+i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG, "onAdLoaded: ");
            }

        });

        imageUrl = getIntent().getStringExtra("image");
        btnSetWallpaper = findViewById(R.id.setWallpaperLayout);
        wallImage = findViewById(R.id.imageWallpaper);
        close = findViewById(R.id.exitLayout);
        dialog = findViewById(R.id.loading);

        // The indicator stays visible until the GIF is ready; nothing hides it if loading fails.
        dialog.setVisibility(View.VISIBLE);

        sharedPreferences = getSharedPreferences("MORE_WALL", MODE_PRIVATE);
        editor = sharedPreferences.edit();



        // A null placeholder leaves the view empty while loading; R.drawable.error replaces the
        // image if the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(null)
                .error(R.drawable.error);

        // asGif decodes only animated GIF data, so a link to another image format ends in
        // onLoadFailed.
        Glide.with(this)
                .asGif()
                .load(imageUrl)
                .apply(requestOptions)
                .addListener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        Log.d(TAG, "onError: "+e.getMessage());
                        // Returning false lets Glide go on to put the error drawable into
                        // wallImage.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        dialog.setVisibility(View.GONE);
                        // Returning false lets Glide set the animation into wallImage itself once
                        // the indicator is hidden.
                        return false;
                    }
                }).into(wallImage);



        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button goes through the same back handling as the system back key.
                onBackPressed();
            }
        });

        btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads imageUrl into the private file "url"; GifWallService is the component
                // the preview intent will name.
                new DownloadTask(SetLiveWallActivity.this, "url", GifWallService.class).execute(imageUrl);
                // A loaded ad shows over the spinner while the download runs; an ad that is not
                // loaded yet is skipped, not waited for.
                if (mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
            }
        });

        //-------Animation on Button
        PushDownAnim.setPushDownAnimTo(btnSetWallpaper).setScale(PushDownAnim.MODE_STATIC_DP, 8)
                .setDurationPush(50L).setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);
        PushDownAnim.setPushDownAnimTo(close).setScale(PushDownAnim.MODE_STATIC_DP, 8)
                .setDurationPush(50L).setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Saves the file at a link to a private file and asks for the live-wallpaper preview of the
     * service that plays it.
     */
    static class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Created in onPreExecute and dismissed first thing in onPostExecute, so the spinner lasts
         * exactly as long as the download.
         */
        ProgressDialog dialog;
        Activity activity;
        /**
         * Passed to openFileOutput, so the file is placed in the app's internal files directory
         * under this name.
         */
        String fileName;
        /**
         * Put into the preview intent's component together with the activity's package, so the
         * task can open the preview for any live-wallpaper service of this package.
         */
        Class<?> service;

        DownloadTask(Activity activity, String fileName, Class<?> service) {
            this.activity = activity;
            this.fileName = fileName;
            this.service = service;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Preparing HD Live Wallpaper");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so back presses cannot dismiss it during the download.
            dialog.setCancelable(false);
            dialog.show();
        }
        // Do the task in background/non UI thread
        @Override
        protected String doInBackground(String... url) {
            int count;
            InputStream input = null;
            FileOutputStream output = null;
            try {
                // Only url[0] is read; a malformed link returns null through the first catch, and
                // connection or read failures return null through the second.
                URLConnection connection = new URL(url[0]).openConnection();
                connection.connect();
                // Add Buffer for Input
                input = new BufferedInputStream(connection.getInputStream(), 8192);
                Log.d(TAG, "doInBackground: IN NOT NULL");
                // Every download overwrites the same private file, so only the latest one is kept.
                output = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
                byte[] data = new byte[1024];

                // read returns -1 at the end of the stream, which ends the loop; each pass writes
                // only the count bytes just read, so a final chunk of 300 bytes writes 300, not
                // 1024.
                while ((count = input.read(data)) > 0) {
                    output.write(data,0,count);
                }
                input.close();
                output.flush();
                output.close();
            } catch (MalformedURLException e) {
                Log.d(TAG, e.getMessage() + " " + e.getCause() + e.getLocalizedMessage());
                return null;
            } catch (IOException e) {
                Log.d(TAG, "IO "+e.getMessage() + " " + e.getCause() + e.getLocalizedMessage());
                return null;
            } finally {
                // Runs on every path, so streams opened before a failure are still closed; after a
                // normal finish it repeats the closes done above.
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException e) {
                    Log.d(TAG, "IO "+e.getMessage());
                }
            }
            // Only a finished download gets here; after a caught exception onPostExecute gets null.
            return "Download Completed  "+url[0];
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before the null check so the spinner goes away on both the failure and the
            // success path.
            dialog.dismiss();
            // A failed download opens no preview: the saved file is missing or incomplete.
            if (s == null) {
                Toast.makeText(activity, "Unable To Set Wallpaper.", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.d(TAG, s);

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
            // A null info means a static image is the wallpaper; in that case, or when another
            // package's live wallpaper is set, the preview opens without clearing.
            if (wallpaperManager.getWallpaperInfo() == null || !wallpaperManager.getWallpaperInfo().getPackageName().equals(activity.getPackageName())) {
                try {
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(activity, service));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The preview names this package's service, so the user confirms it there.
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "onImageClick: "+e.getMessage());
                    try {
                        // Fallback when the direct preview has no handler: the generic
                        // live-wallpaper list, where the user must pick the service.
                        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e2) {
                        Log.d(TAG, "onImageClick: "+e.getMessage());
                        Toast.makeText(activity, R.string.toast_failed_launch_wallpaper_chooser, Toast.LENGTH_LONG).show();
                    }
                }
                // Ends here so the clearing below only applies when this package's live wallpaper
                // is the current one.
                return;
            }
            // Our own live wallpaper is already active, so clear it first
            try {
                // A failed clear shows a toast, but the preview is still requested below.
                wallpaperManager.clear();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Some Error Occurred.", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "onBitmapLoaded: "+e.getMessage());
            }
            try {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(activity, service));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "onImageClick: "+e.getMessage());
                // Same chooser fallback as above, ending in a toast if that intent has no handler
                // either.
                try {
                    Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e2) {
                    Log.d(TAG, "onImageClick: "+e.getMessage());
                    Toast.makeText(activity, R.string.toast_failed_launch_wallpaper_chooser, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
