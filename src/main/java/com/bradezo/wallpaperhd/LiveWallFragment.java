/*
 * Shows one sheet column of image URLs in a two-column staggered grid and opens
 * SetLiveWallActivity for a tapped image. onCreateView builds an empty list, gives it to a
 * LiveWallAdapter in placeholder mode, and starts GetImages. That task clears the list on the main
 * thread, then fetches JSON and appends rewritten URLs in the background. Back on the main thread,
 * it reverses the list and switches the adapter to real cells, or hides the grid and shows a toast
 * when nothing was added.
 */
package com.bradezo.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveWallFragment extends Fragment implements LiveWallAdapter.ImageClick {

    private static final String TAG = "MyTag";

    /**
     * Set by the constructor or, after re-creation, by onAttach; used as the Context for
     * preferences, the adapter, intents and toasts.
     */
    Activity activity;
    RecyclerView recyclerViewImages;
    LiveWallAdapter wallpapersAdapter;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ArrayList<String> imagesList;
    /** The sheet column that fills the grid. */
    String column = "Live";

    View v;


    public LiveWallFragment(Activity activity) {
        this.activity = activity;
    }

    /** For the system, which re-creates the page with its host, for instance after a rotation. */
    public LiveWallFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast holds only when the host is an Activity; it replaces whatever the constructor
        // passed, so the field follows the current host.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_wall, container, false);
        recyclerViewImages = view.findViewById(R.id.recyclerView_images);

        sharedPreferences = activity.getSharedPreferences("MORE_WALL", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        imagesList = new ArrayList<>();


        if (imagesList != null) {
            imagesList.clear();
        }


        recyclerViewImages.setVisibility(View.VISIBLE);


        StaggeredGridLayoutManager staggeredGridLayoutManager = new
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With no gap handling, items stay in their spans instead of being moved to fill gaps when
        // cells change height.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        // A limit of zero for view type 0, the adapter's only type, keeps no detached cells for
        // reuse, so each cell scrolled into view is inflated again.
        recyclerViewImages.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recyclerViewImages.setItemAnimator(new DefaultItemAnimator());
        recyclerViewImages.setLayoutManager(staggeredGridLayoutManager);
        // The adapter gets this same list instance, so URLs that GetImages adds reach it on the
        // next notify.
        wallpapersAdapter = new LiveWallAdapter(activity, imagesList, this);
        recyclerViewImages.setAdapter(wallpapersAdapter);

        // onPreExecute runs here on the main thread, then the fetch runs in the background.
        new GetImages().execute();


        return view;
    }

    @Override
    public void onImageClick(int position) {

        Intent intent = new Intent(activity, SetLiveWallActivity.class);
        // position indexes the reversed list, which is the order the adapter shows.
        intent.putExtra("image", imagesList.get(position));
        startActivity(intent);

    }


    /**
     * jIndex is the first sheet row to read; onPreExecute sets it and the loop in doInBackground
     * advances it.
     */
    public class GetImages extends AsyncTask<String, Void, Void> {
        int x, jIndex;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            recyclerViewImages.setVisibility(View.VISIBLE);

            wallpapersAdapter.SHOW_SHIMMER = true;
            if (imagesList != null) {
                imagesList.clear();
                // Notifying while SHOW_SHIMMER is true brings back the 8 placeholder cells.
                wallpapersAdapter.notifyDataSetChanged();
                // Right after the clear this is 0, so jIndex starts at row 0.
                x = imagesList.size();
            }
            if (x == 0) {
                jIndex = 0;
            } else {
                jIndex = x;
            }
        }

        @Override
        protected Void doInBackground(String... strings) {

            // A null result takes the else branch below and adds nothing.
            JSONObject jsonObject = JSONParser.getDataFromWeb();

            try {
                if (jsonObject != null) {
                    if (jsonObject.length() > 0) {
                        // Each element of the "Sheet1" array is a row object keyed by column name.
                        JSONArray array = jsonObject.getJSONArray("Sheet1"); // getting Main Data Array
                        int length = array.length();
                        if (length > 0) {

                            for (; jIndex < length; jIndex++) {

                                // A row without the column throws JSONException and ends the
                                // loop. Rows already added are kept.
                                String url = array.getJSONObject(jIndex).getString(column);
                                Log.d(TAG, "\n\n Link \n\n" + url);

                                // Empty cells add nothing.
                                if (!url.isEmpty()) {

                                    if (url.contains("open")) {
                                        // Every "open" becomes "uc"; for example ".../open?id=abc"
                                        // becomes ".../uc?id=abc".
                                        url = url.replace("open", "uc");
                                        imagesList.add(url);
                                    } else if (url.contains("view")) {
                                        // Takes the characters from index 32 up to 18 before the
                                        // end as the id. For a 100-character URL that is
                                        // characters 32 to 81. A URL shorter than 50 characters
                                        // throws, and the generic catch below stops the loop.
                                        Log.d(TAG, "SubString " + url.substring(32, url.length() - 18));
                                        imagesList.add("https://drive.google.com/uc?id=" + url.substring(32, url.length() - 18));
                                    } else {
                                        // Any other URL is kept as it is.
                                        imagesList.add(url);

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
                return null;
            } catch (Exception e2) {
                // Any other exception also stops the loop, and the rows added so far are kept.
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (imagesList.size() > 0) {
                // Reversing puts the last sheet row first, and onImageClick indexes this same
                // reversed order.
                Collections.reverse(imagesList);
                recyclerViewImages.setVisibility(View.VISIBLE);
                wallpapersAdapter.SHOW_SHIMMER = false;
                wallpapersAdapter.notifyDataSetChanged();
            } else {
                // With no URLs the adapter stays in placeholder mode, but the grid is hidden.
                recyclerViewImages.setVisibility(View.GONE);
                Toast.makeText(activity, "No Data Found.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
