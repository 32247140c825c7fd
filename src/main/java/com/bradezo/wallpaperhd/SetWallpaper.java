/*
 * The extra's link part is loaded through Glide at full size into the view, with a loading spinner
 * shown until the load ends either way. The request listener is the only place that fills
 * wallpaper, so the set button works only after a successful load; before that, or after a failed
 * one, it shows the failure toast. Setting the wallpaper passes that bitmap to WallpaperManager on
 * the main thread. The close button leaves the screen through onBackPressed.
 */
package com.bradezo.wallpaperhd;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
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
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.thekhaeng.pushdownanim.PushDownAnim;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;

/**
 * Shows the static wallpaper passed in the "image" extra, a sheet entry "<link>,<extra>", and on
 * request makes it the device wallpaper.
 */
public class SetWallpaper extends AppCompatActivity {
    private static final String TAG = "MyTag";
    RelativeLayout btnSetWallpaper, close;
    ImageView wallImage;
    AVLoadingIndicatorView dialog;
    String imageUrl;
    /** The loaded image at its own size; null until it has loaded, and after a failed load. */
    Bitmap wallpaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_live_wall);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The extra must be present, since the link split below calls contains on it.
        imageUrl = getIntent().getStringExtra("image");
        btnSetWallpaper = findViewById(R.id.setWallpaperLayout);
        wallImage = findViewById(R.id.imageWallpaper);
        close = findViewById(R.id.exitLayout);
        dialog = findViewById(R.id.loading);
        dialog.setVisibility(View.VISIBLE);

        // Only the link part is loaded, as in the grid. The original size is kept, so the
        // wallpaper is set at the image's own size; the view scales it for display.
        String imgLink = imageUrl.contains(",") ? imageUrl.substring(0, imageUrl.indexOf(",")) : imageUrl;
        // For the extra "a.jpg,b" the link loaded is "a.jpg"; an extra with no comma is loaded
        // whole. dontTransform keeps Glide from cropping or fitting the bitmap, so the one kept is
        // the decoded image.
        Glide.with(this)
                .asBitmap()
                .load(imgLink)
                .override(Target.SIZE_ORIGINAL)
                .dontTransform()
                .error(R.drawable.error)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Glide may pass no exception, hence the null check.
                        Log.d(TAG, "onLoadFailed: " + (e == null ? null : e.getMessage()));
                        dialog.setVisibility(View.GONE);
                        // Returning false lets Glide go on to show the error drawable in the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Kept for the set button; returning false below lets Glide also put the
                        // bitmap into the view.
                        wallpaper = resource;
                        dialog.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(wallImage);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Still loading or failed: nothing is set, and the user is told it could not be
                // done.
                if (wallpaper == null) {
                    Toast.makeText(SetWallpaper.this, "Unable To Set Wallpaper.", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // setBitmap can throw IOException, which is turned into the same failure
                    // toast.
                    WallpaperManager.getInstance(SetWallpaper.this).setBitmap(wallpaper);
                    Toast.makeText(SetWallpaper.this, "Wallpaper Set Successfully.", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Log.d(TAG, "setBitmap: " + e.getMessage());
                    Toast.makeText(SetWallpaper.this, "Unable To Set Wallpaper.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Press feedback: the button shrinks by 8 dp over 50 ms and springs back over 125 ms; the
        // close button gets the same.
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
}
