/*
 * Feeds a grid of image cells that has two modes. While SHOW_SHIMMER is true, it reports a fixed
 * number of placeholder cells, each with a loading indicator and no clicks. Once the owner sets
 * the flag false and calls a notify method, it reports one cell per URL in the shared list and
 * loads each URL with Glide. A cell becomes clickable only after its image arrives, and a click
 * sends the bound position back through ImageClick. addToFavImages records favourites in the
 * "MORE_WALL" preferences file.
 */
package com.bradezo.wallpaperhd;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import carbon.widget.ImageView;
import carbon.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.thekhaeng.pushdownanim.PushDownAnim;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LiveWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so whatever the owner adds to or reorders in its list is what
     * getItemCount and binding see.
     */
    ArrayList<String> imagesList;
    private Context context;
    private ImageClick imageClickCallBack;
    SharedPreferences sharedPreferences;
    /**
     * One editor is shared by every addToFavImages call, and each write there is committed with
     * apply.
     */
    SharedPreferences.Editor editor;

    /**
     * The placeholder count reported while SHOW_SHIMMER is true, whatever the list size.
     */
    int SHIMMER_ITEMS_NO = 8;
    /**
     * Public so the owner can switch modes; a change only shows once the owner calls a notify
     * method, since nothing here re-binds on its own.
     */
    public boolean SHOW_SHIMMER = true;

    public LiveWallAdapter(Context context, ArrayList<String> list, ImageClick imageClick) {
        this.context = context;
        this.imagesList = list;
        this.imageClickCallBack = imageClick;
        sharedPreferences = context.getSharedPreferences("MORE_WALL", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every cell uses this one layout and viewType is ignored, so WallpapersHolder is the only
        // holder type.
        View view = LayoutInflater.from(context).inflate(R.layout.parallax_item_layout, parent, false);
        return new WallpapersHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever builds WallpapersHolder.
        final WallpapersHolder wallpapersHolder = (WallpapersHolder) holder;

        if (SHOW_SHIMMER) {
            //If item is loading Show Shimmer Effect
            wallpapersHolder.imageView.setImageDrawable(null);
            Log.d("MyTag", "onBindViewHolder: Entered " + SHOW_SHIMMER);
            // Clearing the drawable and showing the indicator wipes whatever a reused cell last
            // showed, and clicks stay off because no URL backs this position yet.
            wallpapersHolder.loadingImage.setVisibility(View.VISIBLE);
            wallpapersHolder.relativeLayout.setClickable(false);
        } else {


            // Loads the URL at position, caching both source and transformed data on disk. On
            // failure the error drawable is shown, but the indicator stays visible and the cell
            // stays unclickable.
            Glide.with(context)
                    .load(imagesList.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.d("MyTag", "onLoadFailed: " + e.getMessage());
                            // Returning false lets Glide go on to place the error drawable in the
                            // target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Only a successful load hides the indicator and enables clicks;
                            // returning false still lets Glide set the drawable itself.
                            wallpapersHolder.loadingImage.setVisibility(View.GONE);
                            wallpapersHolder.relativeLayout.setClickable(true);
                            return false;
                        }
                    })
                    .error(R.drawable.error)
                    .into(wallpapersHolder.imageView);


            // Set on every bind, which replaces the listener left from the cell's earlier
            // position; it reports the position captured at bind time.
            wallpapersHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageClickCallBack.onImageClick(position);
                }
            });
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // A cell leaving the grid stops its image load, so no late result reaches it or the list.
        Glide.with(context).clear(((WallpapersHolder) holder).imageView);
    }

    /**
     * The owner implements this to react to a tap on a loaded cell; the int is the adapter
     * position from bind time.
     */
    public interface ImageClick {

        void onImageClick(int position);

    }

    /**
     * Adds url to the "favourites" string set, stores a boolean under url itself as the key, then
     * switches v to the favourite icon.
     */
    public void addToFavImages(String url, ImageView v) {
//        Getting Old Saved Set
        Set<String> files = sharedPreferences.getStringSet("favourites", null);
        // The set from getStringSet must not be changed in place, so a copy is edited and written
        // back. Adding a url already present leaves the set unchanged.
        if (files != null) {

//        Adding image Path On a copy of the old Set And Saving On SharePreferences
            files = new HashSet<>(files);
            files.add(url);

        } else {
//        Adding image Path On New Set And Saving On SharePreferences
            files = new HashSet<>();
            files.add(url);
        }

        editor.putStringSet("favourites", files);
        editor.apply();
        editor.putBoolean(url, true).apply();
        v.setImageDrawable(context.getResources().getDrawable(R.drawable.favourite));
        // Clearing the tint lets the favourite icon show in its own colours instead of any tint
        // the view carried.
        v.setTintList(null);

    }


    @Override
    public int getItemCount() {
        Log.d("MyTag", "getItemCount: " + imagesList.size());
        // Example: before data arrives this returns 8 even for an empty list; after the switch, a
        // list of 0 URLs gives an empty grid.
        return SHOW_SHIMMER ? SHIMMER_ITEMS_NO : imagesList.size();
    }

    /**
     * Looks up the three views once per cell, makes them start unclickable, and gives the
     * container a press-shrink animation.
     */
    public class WallpapersHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        AVLoadingIndicatorView loadingImage;
        RelativeLayout relativeLayout;

        public WallpapersHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_imageView);
            loadingImage = itemView.findViewById(R.id.loadingImage);
            relativeLayout = itemView.findViewById(R.id.wallpapersContainer);
            loadingImage.setClickable(false);
            relativeLayout.setClickable(false);
            // A press shrinks the container by 8 dp over 50 ms, and release restores it over 125
            // ms.
            PushDownAnim.setPushDownAnimTo(relativeLayout)
                    .setScale(PushDownAnim.MODE_STATIC_DP, 8)
                    .setDurationPush(50L)
                    .setDurationRelease(125L)
                    .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);


        }
    }
}
