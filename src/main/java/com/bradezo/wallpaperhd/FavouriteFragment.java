package com.bradezo.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Home's page 4: the favourites that StaticWallpapersAdapter saves in the "favourites" set of the
 * "MORE_WALL" preferences, in the home page's grid. They are read again each time the page is
 * shown, so one un-favourited here drops out then.
 */
public class FavouriteFragment extends Fragment implements StaticWallpapersAdapter.ImageClick {

    Activity activity;
    RecyclerView recyclerViewImages;
    StaticWallpapersAdapter wallpapersAdapter;
    SharedPreferences sharedPreferences;
    ArrayList<String> imagesList = new ArrayList<>();

    public FavouriteFragment(Activity activity) {
        this.activity = activity;
    }

    /** For the system, which re-creates the page with its host, for instance after a rotation. */
    public FavouriteFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_wall, container, false);
        recyclerViewImages = view.findViewById(R.id.recyclerView_images);
        sharedPreferences = activity.getSharedPreferences("MORE_WALL", Context.MODE_PRIVATE);

        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerViewImages.setLayoutManager(gridLayoutManager);
        recyclerViewImages.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recyclerViewImages.setItemAnimator(new DefaultItemAnimator());

        wallpapersAdapter = new StaticWallpapersAdapter(activity, imagesList, this);
        // The favourites are at hand, so no placeholders are shown.
        wallpapersAdapter.SHOW_SHIMMER = false;
        recyclerViewImages.setAdapter(wallpapersAdapter);
        loadFavourites();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFavourites();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // The pager calls this with true when the page is shown.
        if (visible)
            loadFavourites();
    }

    private void loadFavourites() {
        if (wallpapersAdapter == null)
            return;
        imagesList.clear();
        imagesList.addAll(sharedPreferences.getStringSet("favourites", new HashSet<String>()));
        wallpapersAdapter.notifyDataSetChanged();
        if (imagesList.isEmpty()) {
            recyclerViewImages.setVisibility(View.GONE);
            // Told only on the page in view, not while it is built off screen.
            if (isMenuVisible())
                Toast.makeText(activity, "No Data Found.", Toast.LENGTH_SHORT).show();
        } else {
            recyclerViewImages.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onImageClick(int pos) {
        Intent intent = new Intent(activity, SetWallpaper.class);
        intent.putExtra("image", imagesList.get(pos));
        startActivity(intent);
    }
}
