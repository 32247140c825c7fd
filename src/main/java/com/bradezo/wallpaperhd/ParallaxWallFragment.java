/*
 * Fetches a sheet of image links, shows them in a two-column staggered grid, and turns a tapped
 * image into the app's parallax live wallpaper. onCreateView builds the grid around the shared
 * imagesList and starts GetImages. GetImages clears that list, fills it off the main thread from
 * the "Sheet1" array, then reverses it and refreshes the adapter. The adapter reports taps through
 * onImageClick, which loads the full bitmap with Picasso, stores it Base64-encoded in
 * Constant.CACHE, and only then opens the system preview for LiveWallpaperService. The activity
 * field must be set, by the constructor or by onAttach, before the view is built.
 */
package com.bradezo.wallpaperhd;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bradezo.wallpaperhd.Parallax.LiveWallpaperService;
import com.bradezo.wallpaperhd.Parallax.utils.Constant;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's click callback; the position it receives is read from imagesList as it
 * stands after GetImages has reversed it.
 */
public class ParallaxWallFragment extends Fragment implements ParallaxWallAdapter.ImageClick {
    private static final String TAG = "MyTag";
    View rootView;
    RecyclerView recyclerViewImages;
    ArrayList<String> imagesList;
    private int oldPicture = 0;
    ParallaxWallAdapter wallpapersAdapter;
    Activity activity;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /** Picasso holds its target only weakly; this keeps the tapped image's target until it loads. */
    Target target;

    /**
     * Stores the host at construction; onAttach later overwrites the field with the attached
     * context, so that is the value used once the fragment is attached.
     */
    public ParallaxWallFragment(Activity activity){
        this.activity = activity;
    }

    /** For the system, which re-creates the page with its host, for instance after a rotation. */
    public ParallaxWallFragment(){
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; onAttach runs before onCreateView,
        // which reads this field for preferences and the adapter.
        activity = (Activity) context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_parallax_wall,container,false);
        recyclerViewImages = rootView.findViewById(R.id.recyclerView_images);

        sharedPreferences = activity.getSharedPreferences("MORE_WALL",Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // --- Setting Up Recycler View ---
        imagesList = new ArrayList<>();
        if (imagesList != null) {
            imagesList.clear();
        }
        recyclerViewImages.setVisibility(View.VISIBLE);
        // Two vertical columns; GAP_HANDLING_NONE stops the manager from moving items to close
        // gaps left by images of different heights.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // For view type 0, the default type of an adapter, no scrapped holders are pooled, so each
        // item that scrolls in gets a newly created holder instead of a reused one.
        recyclerViewImages.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recyclerViewImages.setItemAnimator(new DefaultItemAnimator());
        recyclerViewImages.setLayoutManager(staggeredGridLayoutManager);

        // The adapter holds this same list instance, so later clear, add and reverse calls on
        // imagesList only show on screen after a notifyDataSetChanged.
        wallpapersAdapter = new ParallaxWallAdapter(activity, imagesList,this);
        recyclerViewImages.setAdapter(wallpapersAdapter);
        //----Starting Thread---
        new GetImages().execute();
        return rootView;
    }

    @Override
    public void onImageClick(int position) {
        // The URL is the entry at position in imagesList; a position outside the list throws
        // IndexOutOfBoundsException before any load starts.
        Picasso.get().load(imagesList.get(position)).into(target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Set before any intent is sent, so the cache already holds the tapped image when
                // the preview opens; it becomes null if encoding fails.
                Constant.CACHE = bitMapToString(bitmap);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
                // getWallpaperInfo is null while a static image is the wallpaper; in that case, or
                // when another package's live wallpaper is set, the preview opens without
                // clearing.
                if (wallpaperManager.getWallpaperInfo() == null || !wallpaperManager.getWallpaperInfo().getPackageName().equals(activity.getPackageName())) {
                    try {
                        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                new ComponentName(activity, LiveWallpaperService.class));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The intent names this app's LiveWallpaperService, so the system preview
                        // shows that service for the user to confirm.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "onImageClick: "+e.getMessage());
                        // This is the fallback when the direct preview intent has no handler. If
                        // the generic intent also has none, only a toast is shown.
                        try {
                            Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e2) {
                            Log.d(TAG, "onImageClick: "+e.getMessage());
                            Toast.makeText(getContext(), R.string.toast_failed_launch_wallpaper_chooser, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Skips the clearing path below, which only applies when this package's live
                    // wallpaper is already the current one.
                    return;
                }
                // Our own live wallpaper is already active, so clear it first
                try {
                    // If clear fails, a toast is shown but the preview is still requested below.
                    wallpaperManager.clear();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Some Error Occurred.", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "onBitmapLoaded: "+e.getMessage());
                }
                try {
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(activity, LiveWallpaperService.class));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "onImageClick: "+e.getMessage());
                    try {
                        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e2) {
                        Log.d(TAG, "onImageClick: "+e.getMessage());
                        Toast.makeText(getContext(), R.string.toast_failed_launch_wallpaper_chooser, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // Covers both network and decode failures; nothing is cached and no preview opens.
                Toast.makeText(activity, "Unable To Set Wallpaper.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });

    }

    /**
     * Compresses to lossless PNG, where the quality value 100 has no effect, and encodes with
     * Base64.DEFAULT, which breaks the text into lines; any exception, such as a null bitmap,
     * yields null.
     */
    public String bitMapToString(Bitmap bitmap){
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            return Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception e) {
            Log.d("MyTag", "bitMapToString: "+e.getMessage());
            return null;
        }
    }

    /**
     * onPreExecute resets the list and shimmer on the main thread, doInBackground parses the rows,
     * and onPostExecute either publishes the list or reports that none were found.
     */
    public class GetImages extends AsyncTask<String, Void, Void> {

        int jIndex,x;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            recyclerViewImages.setVisibility(View.VISIBLE);
            // Shimmer placeholders show until onPostExecute turns them off after a non-empty load;
            // an empty load leaves the flag on but hides the grid.
            wallpapersAdapter.SHOW_SHIMMER = true;

           if(imagesList!=null){
                imagesList.clear();
                wallpapersAdapter.notifyDataSetChanged();
                // x is the size right after clear, so 0, which makes jIndex 0 and the loop below
                // start at the first row.
                x = imagesList.size();
            }

            if (x == 0) {
                jIndex = x;
            } else {
                jIndex = x;
            }
        }

        @Override
        protected Void doInBackground(String... params) {

            // Expects an object whose "Sheet1" array holds rows with a "Parallax" string; a null
            // result is only logged and the list stays empty.
            JSONObject jsonObject = JSONParser.getDataFromWeb();

            try {
                if (jsonObject != null) {
                    if (jsonObject.length() > 0) {

                        JSONArray array = jsonObject.getJSONArray("Sheet1");
                        int lenArray = array.length();

                        if (lenArray > 0) {
                            // A row without "Parallax" throws JSONException, and a link too short
                            // for the substring below throws a runtime exception; both are caught
                            // outside the loop, so the rows after it are skipped while the ones
                            // already added stay.
                            for (; jIndex < lenArray; jIndex++) {
                                JSONObject innerObject = array.getJSONObject(jIndex);
                                String image = innerObject.getString("Parallax");

                                Log.d("MyTag", "\n\n Link \n\n" + image);
                                // Empty cells are dropped, so list positions need not match row
                                // numbers.
                                if (!image.isEmpty()) {
                                    if (image.contains("open")) {
                                        // replace changes every "open" in the link to "uc", not
                                        // only the first one.
                                        String modifiedLink = image.replace("open", "uc");
                                        imagesList.add(modifiedLink); //Sets it to Recycler View
                                    } else if (image.contains("view")) {
                                        // Keeps the characters from index 32 up to 18 before the
                                        // end and appends them to a Drive uc?id= link; a
                                        // 60-character link gives indices 32 to 41, ten
                                        // characters, and any link shorter than 50 characters
                                        // throws.
                                        Log.d("MyTag", "SubString " + image.substring(32, image.length() - 18));
                                        String modifiedLink = "https://drive.google.com/uc?id="
                                                + image.substring(32, image.length() - 18);
                                        imagesList.add(modifiedLink); //Sets it to Recycler View
                                    } else {
                                        imagesList.add(image); //Sets it to Recycler View
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Log.d("MyTag", "It Is Null.");
                }
            } catch (JSONException e) {
                Log.d("MyTag", "doInBackground: " + e.getMessage());
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (imagesList.size()>0){
                // Puts the last sheet row first: rows A, B, C are shown as C, B, A.
                Collections.reverse(imagesList); // To Reverse The Order.
                recyclerViewImages.setVisibility(View.VISIBLE);
                wallpapersAdapter.SHOW_SHIMMER = false;
                wallpapersAdapter.notifyDataSetChanged();
            }else{
                // ---- If No Images Were Found ----
                recyclerViewImages.setVisibility(View.GONE);
                // The grid is hidden, so the shimmer left on stays out of sight.
                Toast.makeText(activity, "No Data Found.", Toast.LENGTH_SHORT).show();
            }
        }
    }





}
