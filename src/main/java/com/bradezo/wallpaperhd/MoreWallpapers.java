/*
 * Screen that opens the "MORE_WALL" preferences file, shows a progress dialog with a wait message,
 * and sets up a fixed-size recycler view. Pressing back starts Home instead of running the default
 * back handling.
 */
package com.bradezo.wallpaperhd;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

public class MoreWallpapers extends AppCompatActivity implements BooksAdapter.OnItemClickListener {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    RecyclerView recyclerView;
    ProgressDialog dialog;
    BooksAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_wallpapers);

        sharedPreferences = getSharedPreferences("MORE_WALL", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        dialog = new ProgressDialog(this);
        dialog.setMessage("Getting All Data Please Wait");
        dialog.setCanceledOnTouchOutside(false);
        // Taps outside the dialog don't dismiss it.
        dialog.show();

        recyclerView = findViewById(R.id.moreRecycler);


        // Tells RecyclerView that content changes never alter its own size, so it can skip a full
        // relayout.
        recyclerView.setHasFixedSize(true);



    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onBackPressed() {

        // super isn't called, so this screen isn't finished and Home is started on top of it.
        startActivity(new Intent(MoreWallpapers.this, Home.class));
    }
}
