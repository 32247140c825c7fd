/*
 * Drives a two-column wallpaper grid in which each cell shows either a loading placeholder or an
 * image fetched with Glide from a link in imagesList, plus a heart button that toggles a
 * favourite. The host flips SHOW_SHIMMER and calls notifyDataSetChanged. While the flag is true,
 * the grid shows a fixed count of placeholders and the list is not read; once it is false, each
 * entry is bound to one cell. Favourites are kept twice in the "MORE_WALL" preferences, as a
 * boolean keyed by the full list entry and as a "favourites" string set, and each toggle writes
 * both. Taps on a loaded cell report their position to the ImageClick callback.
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
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import carbon.widget.ImageView;
import carbon.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.thekhaeng.pushdownanim.PushDownAnim;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class StaticWallpapersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Number of placeholder cells that getItemCount reports while SHOW_SHIMMER is true, whatever
     * the number of links loaded.
     */
    int SHIMMER_ITEMS_NO = 8;
    private Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ArrayList<String> imagesList;
    /**
     * Starts true so the first layout shows placeholders, and the owning fragment sets it false
     * once links are in imagesList. Changing it needs a notifyDataSetChanged call, because
     * getItemCount and onBindViewHolder both read it.
     */
    public boolean SHOW_SHIMMER = true;

    private ImageClick imageClickCallBack;

    public StaticWallpapersAdapter(Context c, ArrayList<String> imagesList, ImageClick imageClick) {
        this.context = c;
        this.imagesList = imagesList;
        this.imageClickCallBack = imageClick;
        // This is the same preferences file that the fragment and TabsAdapter open, so favourites
        // and the selected tab share one store.
        sharedPreferences = context.getSharedPreferences("MORE_WALL", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.wallpaper_item_layout, parent, false);
        return new WallpapersHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // In placeholder mode the old image is cleared because cells are rebound. The cell is also
        // made unclickable, so a tap cannot reach onImageClick with a position that has no entry.
        if (SHOW_SHIMMER) {
            WallpapersHolder wallpapersHolder = (WallpapersHolder) holder;
            wallpapersHolder.imageView.setImageDrawable(null);
            Log.d("MyTag", "onBindViewHolder: Entered " + SHOW_SHIMMER);
            wallpapersHolder.loadingImage.setVisibility(View.VISIBLE);
            wallpapersHolder.relativeLayout.setClickable(false);
            wallpapersHolder.favourite.setVisibility(View.GONE);
        } else {

            final WallpapersHolder wallpapersHolder = (WallpapersHolder) holder;
            String imageUrl = imagesList.get(position);
            // Entries are stored as "<link>,<extra>" or as the link alone; only the link is loaded
            String imgLink = imageUrl.contains(",") ? imageUrl.substring(0, imageUrl.indexOf(",")) : imageUrl;

            Log.d("ImageLink", "onBindViewHolder: " + imgLink);
            // The memory cache is skipped, but the disk cache keeps both source and resized data,
            // so a revisited link loads from disk rather than the network. thumbnail(0.5f) shows a
            // half-size version while the full image arrives.
            Glide.with(context)
                    .load(imgLink).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(0.5f)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide show the error drawable. The loading
                            // indicator and the click lock are left as they were, so a failed cell
                            // stays unclickable and has no heart.
                            Log.d("MyTag", "onLoadFailed: Static Adapter " + e.getMessage());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The cell becomes tappable and shows its heart only after the image
                            // arrives, so a wallpaper can only be picked once it is visible.
                            wallpapersHolder.loadingImage.setVisibility(View.GONE);
                            wallpapersHolder.relativeLayout.setClickable(true);
                            wallpapersHolder.favourite.setVisibility(View.VISIBLE);

                            // The flag is keyed by the whole list entry, including any text after
                            // a comma, not by imgLink. addToFavImages and the unfavourite path use
                            // the same key.
                            if (sharedPreferences.getBoolean(imagesList.get(position), false)) {
                                wallpapersHolder.favourite.setImageDrawable(context.getResources().getDrawable(R.drawable.favourite));
                                wallpapersHolder.favourite.setTintList(null);
                            } else {
                                wallpapersHolder.favourite.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavourite));
                                wallpapersHolder.favourite.setTint(context.getResources().getColor(R.color.white));
                            }
                            return false;
                        }
                    })
                    .error(R.drawable.error)
                    .into(wallpapersHolder.imageView);

            // position is captured at bind time. The listener is replaced on each bind, so it
            // always matches the entry last drawn in this cell.
            wallpapersHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageClickCallBack.onImageClick(position);
                }
            });

            wallpapersHolder.favourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // If the entry is already a favourite, its boolean is cleared and it is
                    // dropped from the stored set. Otherwise addToFavImages marks it.
                    if (sharedPreferences.getBoolean(imagesList.get(position), false)) {
                        editor.putBoolean(imagesList.get(position), false).apply();
                        Set<String> favourites = sharedPreferences.getStringSet("favourites", null);
                        // The set returned by SharedPreferences must not be modified in place
                        if (favourites != null)
                            favourites = new HashSet<>(favourites);

                        try {
                            if (favourites.contains(imagesList.get(position)))
                                favourites.remove(imagesList.get(position));
                        } catch (Exception e) {
                            Log.d("MyTag", "onClick: " + e.getMessage());
                        }

                        editor.putStringSet("favourites", favourites).apply();
                        // Rebinds every cell so the heart icons are redrawn from the updated
                        // flags. The favourite path updates its own icon instead.
                        notifyDataSetChanged();
                    } else {
                        addToFavImages(imagesList.get(position), wallpapersHolder.favourite);
                    }
                }
            });
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // A cell leaving the grid stops its image load, so no late result reaches it or the list.
        Glide.with(context).clear(((WallpapersHolder) holder).imageView);
    }

    @Override
    public int getItemCount() {
        Log.d("MyTag", "getItemCount: " + imagesList.size());
        if (SHOW_SHIMMER)
            return SHIMMER_ITEMS_NO;

        return imagesList.size();
    }

    /**
     * Holds one cell's views. The cell starts unclickable with its heart hidden, matching
     * placeholder mode until a load succeeds.
     */
    public class WallpapersHolder extends RecyclerView.ViewHolder {
        ImageView imageView, favourite;
        RelativeLayout relativeLayout;
        AVLoadingIndicatorView loadingImage;

        public WallpapersHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_imageView);
            loadingImage = itemView.findViewById(R.id.loadingImage);
            relativeLayout = itemView.findViewById(R.id.wallpapersContainer);
            loadingImage.setClickable(false);
            relativeLayout.setClickable(false);
            favourite = itemView.findViewById(R.id.favourite_imageView);
            favourite.setVisibility(View.GONE);

            // Both the cell and the heart shrink by 8 dp when pressed, taking 50 ms going in and
            // 125 ms coming back.
            PushDownAnim.setPushDownAnimTo(relativeLayout).setScale(PushDownAnim.MODE_STATIC_DP, 8)
                    .setDurationPush(50)
                    .setDurationRelease(125)
                    .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);

            PushDownAnim.setPushDownAnimTo(favourite).setScale(PushDownAnim.MODE_STATIC_DP, 8)
                    .setDurationPush(50)
                    .setDurationRelease(125)
                    .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);
        }
    }

    /**
     * Adds url to the stored favourites set, creating the set on first use, and sets its boolean
     * flag. It then switches the given heart to the filled, untinted icon without rebinding the
     * list. Repeated calls for the same url leave a single entry in the set.
     */
    public void addToFavImages(String url, ImageView v) {
        Set<String> favourites = sharedPreferences.getStringSet("favourites", null);

        if (favourites != null) {
            // Copy so the change is actually persisted
            favourites = new HashSet<>(favourites);
            favourites.add(url);
        } else {
            favourites = new HashSet<>();
            favourites.add(url);
        }

        editor.putStringSet("favourites", favourites);
        editor.apply();
        editor.putBoolean(url, true).apply();
        v.setImageDrawable(context.getResources().getDrawable(R.drawable.favourite));
        v.setTintList(null);
    }

    /**
     * Implemented by the owning fragment to open a chosen wallpaper by its position in imagesList.
     */
    public interface ImageClick {
        void onImageClick(int pos);
    }
}
