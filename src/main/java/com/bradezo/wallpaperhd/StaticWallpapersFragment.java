/*
 * Hosts the wallpaper screen: a horizontal row of category tabs above a two-column staggered grid
 * of images. When the view is created it builds both lists and checks connectivity. GetTabs then
 * downloads the sheet and collects each row's "Categories" value, and when it finishes it installs
 * TabsAdapter and starts GetImages for the first tab. Each tab tap stores the chosen index under
 * "selectPos" in the "MORE_WALL" preferences, redraws the tabs and starts GetImages for that name,
 * which reads that tab's column from every row. GetImages puts the grid adapter into placeholder
 * mode before loading and takes it out once its links replace imagesList, and tapping a cell opens
 * SetWallpaper with that entry.
 */
package com.bradezo.wallpaperhd;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import carbon.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticWallpapersFragment extends Fragment implements StaticWallpapersAdapter.ImageClick {

    View v;
    Activity activity;
    RecyclerView tabsRecyclerView;
    TabsAdapter tabsAdapter;
    RecyclerView recyclerViewImages;
    StaticWallpapersAdapter wallpapersAdapter;
    RelativeLayout tabsContainer;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Shared by reference with StaticWallpapersAdapter, so GetImages changes it in place with
     * clear and addAll rather than replacing it.
     */
    ArrayList<String> imagesList;
    /**
     * Filled by GetTabs on its background thread and handed to TabsAdapter once that task
     * finishes.
     */
    private ArrayList<String> tabsList;

    /**
     * Name of the array in the downloaded JSON whose elements are the sheet's rows.
     */
    public static final String KEY_SHEET = "Sheet1";

    private static final String TAG = "MyTag";

    public StaticWallpapersFragment(Activity a) {
        this.activity = a;
    }

    /** For the system, which re-creates the page with its host, for instance after a rotation. */
    public StaticWallpapersFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces whatever the constructor was given. The host must be an Activity, or this cast
        // throws.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_static_wallpapers, container, false);

        sharedPreferences = activity.getSharedPreferences("MORE_WALL", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // init has to run first, because GetTabs and GetImages use the views, lists and adapter it
        // creates.
        init();
        new GetTabs().execute();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding makes each cell reread its favourite flag, so hearts changed while the page
        // was away are redrawn.
        if (wallpapersAdapter != null)
            wallpapersAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);

        // Hosts such as view pagers call this when the page is shown or hidden. The null check
        // covers calls that arrive before onCreateView.
        if (wallpapersAdapter != null)
            wallpapersAdapter.notifyDataSetChanged();
    }

    private void init() {

        tabsList = new ArrayList<>();
        tabsContainer = v.findViewById(R.id.tabsContainer);
        tabsContainer.setVisibility(View.GONE);

        imagesList = new ArrayList<>();
        // Two columns of varying height. GAP_HANDLING_NONE stops the manager from moving items
        // between columns to fill gaps.
        final StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        tabsRecyclerView = v.findViewById(R.id.recyclerView_tabs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        tabsRecyclerView.setLayoutManager(linearLayoutManager);
        tabsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerViewImages = v.findViewById(R.id.recyclerView_images);
        recyclerViewImages.setLayoutManager(gridLayoutManager);
        // A pool size of 0 for view type 0, the only type the adapter uses, means no cell is kept
        // for reuse. Each cell that scrolls in is inflated afresh.
        recyclerViewImages.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recyclerViewImages.setItemAnimator(new DefaultItemAnimator());

        wallpapersAdapter = new StaticWallpapersAdapter(activity, imagesList, this);
        recyclerViewImages.setAdapter(wallpapersAdapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // runtime permission request
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.SET_WALLPAPER) == PackageManager.PERMISSION_DENIED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.SET_WALLPAPER) == PackageManager.PERMISSION_DENIED) {
                String[] perms = new String[]{Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER};

                ActivityCompat.requestPermissions(activity, perms, 12);
            }
        }

        try {
            ConnectivityManager conMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // If either mobile or Wi-Fi reports CONNECTED the grid is shown; otherwise it is
            // hidden with a toast, though GetTabs still runs. If the lookup throws, for instance
            // because getNetworkInfo returns null for an unsupported network type, the catch shows
            // the grid anyway.
            if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                recyclerViewImages.setVisibility(View.VISIBLE);
            } else {
                recyclerViewImages.setVisibility(View.GONE);
                Toast.makeText(activity, "No Internet Connection.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.d(TAG, "onCreate: " + e.getMessage());
            recyclerViewImages.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Loads image links for one tab. The argument is the tab name, used as the column name in each
     * sheet row. Each run shows placeholders first, reads the rows into its own list off the UI
     * thread, and puts them in the grid's list only when done, so an earlier run cannot mix in.
     */
    public class GetImages extends AsyncTask<String, Void, Void> {

        int x, jIndex;
        ArrayList<String> images = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            recyclerViewImages.setVisibility(View.VISIBLE);
            wallpapersAdapter.SHOW_SHIMMER = true;
            wallpapersAdapter.notifyDataSetChanged();

            // The task's own list starts empty, so parsing always starts at row 0.
            x = images.size();
            if (x == 0) {
                jIndex = 0;
            } else {
                jIndex = x;
            }

        }

        @Override
        protected Void doInBackground(String... chips) {
            // The whole sheet is fetched again on each run, on the background thread.
            JSONObject jsonObject = JSONParser.getDataFromWeb();

            try {

                if (jsonObject != null) {
                    if (jsonObject.length() > 0) {

                        JSONArray array = jsonObject.getJSONArray(KEY_SHEET);

                        int lenArray = array.length();
                        if (lenArray > 0) {
                            for (; jIndex < lenArray; jIndex++) {
                                JSONObject object = array.getJSONObject(jIndex);

                                // Column names use underscores where tab names have spaces, so tab
                                // "Dark Nature" reads column "Dark_Nature". The argument is
                                // rewritten on the first row, so later rows find no space.
                                if (chips[0].contains(" ")) {
                                    chips[0] = chips[0].replace(" ", "_");
                                }

                                // getString throws if a row lacks this column, and the catch below
                                // ends the loop. Links added before that row stay in images and
                                // are still shown.
                                String image = object.getString(chips[0]);

                                Log.d(TAG, "\n\n Link \n\n" + image);

                                // Empty cells are skipped. A link containing "open" is handled
                                // first, and "view" is checked only when "open" is absent. Links
                                // matching neither are kept unchanged.
                                if (!image.isEmpty()) {
                                    if (image.contains("open")) {
                                        image = image.replace("open", "uc");
                                        images.add(image);
                                    } else if (image.contains("view")) {
                                        // substring throws for a link shorter than the fixed
                                        // slice, and the general catch below absorbs that
                                        // exception, which ends the loop.
                                        Log.d(TAG, "SubString " + image.substring(32, image.length() - 18));
                                        image = "https://drive.google.com/uc?id=" + image.substring(32, image.length() - 18);
                                        images.add(image);
                                    } else {
                                        images.add(image);
                                    }
                                }
                            }

                        }
                    }
                } else {
                    Log.d(TAG, "It Is Null.");
                }
            } catch (JSONException e) {
                Log.d(TAG, "doInBackground: " + e.getMessage());
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The shared list is replaced on the UI thread only after parsing is done, so the
            // adapter never sees a half-filled list.
            if (!imagesList.isEmpty()) {
                imagesList.clear();
            }
            imagesList.addAll(images);
            if (imagesList.size() > 0) {
                // Reversed so the sheet's last rows come first: rows giving A, B and C show as C,
                // B, A.
                Collections.reverse(imagesList);
                recyclerViewImages.setVisibility(View.VISIBLE);
                wallpapersAdapter.SHOW_SHIMMER = false;
                wallpapersAdapter.notifyDataSetChanged();
            } else {
                // SHOW_SHIMMER stays true here, and the next GetImages run makes the grid visible
                // again with placeholders.
                recyclerViewImages.setVisibility(View.GONE);
                Toast.makeText(activity, "No Data Found.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the tab names and also serves as TabsAdapter's click callback. Names are added
     * straight to the fragment's tabsList.
     */
    class GetTabs extends AsyncTask<String, Void, Void> implements TabsAdapter.AdapterCallback {

        int x, jIndex;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            x = tabsList.size();

            // Resets the highlighted tab to the first one, matching the GetImages run that
            // onPostExecute starts for index 0.
            editor.putInt("selectPos", 0).apply();

            // If tabsList already holds names, as when the view is re-created, parsing starts
            // after that many rows and only later rows are appended.
            if (x == 0) {
                jIndex = 0;
            } else {
                jIndex = x;
            }
        }

        @Override
        protected Void doInBackground(String... category) {
            JSONObject jsonObject = JSONParser.getDataFromWeb();

            try {

                if (jsonObject != null) {
                    if (jsonObject.length() > 0) {

                        JSONArray array = jsonObject.getJSONArray(KEY_SHEET);

                        int lenArray = array.length();
                        if (lenArray > 0) {
                            for (; jIndex < lenArray; jIndex++) {
                                JSONObject object = array.getJSONObject(jIndex);
                                // Rows with an empty category are skipped, so a tab's index in
                                // tabsList can differ from its row number.
                                String tab = object.getString("Categories");

                                if (!tab.isEmpty()) {
                                    tabsList.add(tab);
                                    Log.d(TAG, "doInBackground: " + tabsList);
                                }
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "It Is Null.");
                }
            } catch (Exception e) {
                // Any failure, including a row without a "Categories" key, stops parsing, and the
                // tabs read so far are kept.
                Log.d(TAG, "doInBackground: " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // With an empty result the tab row stays hidden and no images are requested.
            if (tabsList.size() > 0) {
                tabsAdapter = new TabsAdapter(activity, activity, tabsList, this);
                tabsRecyclerView.setAdapter(tabsAdapter);
                tabsContainer.setVisibility(View.VISIBLE);
                Log.d(TAG, "\n\n\n onPostExecute: TAB  " + tabsList.get(0));
                new GetImages().execute(tabsList.get(0));
            } else {
                Toast.makeText(activity, "No Data Found", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCardClick(int pos) {
            tabsRecyclerView.scrollToPosition(pos);
            // Stored before the tab list is redrawn, because TabsAdapter reads it while binding to
            // pick the highlighted tab.
            editor.putInt("selectPos", pos).apply();
            Log.d(TAG, "onCardClick: " + pos);
            tabsAdapter.notifyDataSetChanged();
            // Each tap starts a new task, and each task replaces imagesList when it finishes. With
            // overlapping taps, the last task to finish decides what is shown.
            new GetImages().execute(tabsList.get(pos));
        }
    }

    @Override
    public void onImageClick(int pos) {
        Intent intent = new Intent(activity, SetWallpaper.class);
        // Passes the whole list entry, including any text after a comma, not just the link the
        // grid loaded.
        intent.putExtra("image", imagesList.get(pos));
        startActivity(intent);
    }

}
