/*
 * Shows category names as a horizontal row of tappable cards and reports taps back through
 * AdapterCallback. The highlighted card is not tracked here: each bind reads "selectPos" from the
 * "MORE_WALL" preferences. The owner writes that value before calling notifyDataSetChanged, so the
 * highlight follows the stored index.
 */
package com.bradezo.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import carbon.widget.RelativeLayout;

import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;

class TabsAdapter extends RecyclerView.Adapter<TabsAdapter.TabsHolder> {

    Context context;
    Activity activity;
    ArrayList<String> tabsList;
    TabsHolder holder;
    private AdapterCallback mAdapterCallback;

    public TabsAdapter(Context c, Activity act, ArrayList<String> tabsList, AdapterCallback adapterCallback) {
        this.context = c;
        this.activity = act;
        this.tabsList = tabsList;
        this.mAdapterCallback = adapterCallback;
    }

    @NonNull
    @Override
    public TabsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.tab_list_layout, parent, false);

        return new TabsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TabsHolder viewHolder, final int position) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("MORE_WALL", Context.MODE_PRIVATE);

        // Only the stored index gets the selected background. Every other card is reset to white,
        // because a rebound card may still carry an earlier highlight.
        if (position == sharedPreferences.getInt("selectPos", 0)) {
            Log.d("MyTag", "Entered 1 Position " + position);
            setSelected(viewHolder, position);
        } else {
            Log.d("MyTag", "Entered 2 Position " + position);
            viewHolder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.textTxt.setTextColor(context.getResources().getColor(R.color.bottomNavItemColor));
        }

        viewHolder.textTxt.setText(tabsList.get(position));

        // The callback gets the position captured at bind time. The fragment uses it both to store
        // selectPos and to pick the tab name it loads.
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdapterCallback.onCardClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return tabsList.size();
    }

    public class TabsHolder extends RecyclerView.ViewHolder {
        TextView textTxt;
        RelativeLayout relativeLayout;

        public TabsHolder(@NonNull View itemView) {
            super(itemView);

            textTxt = itemView.findViewById(R.id.tabsTxt);
            relativeLayout = itemView.findViewById(R.id.cardLayout_tab);

            PushDownAnim.setPushDownAnimTo(relativeLayout).setScale(PushDownAnim.MODE_STATIC_DP, 8)
                    .setDurationPush(50)
                    .setDurationRelease(125)
                    .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);
        }
    }

    public void setHolder(TabsHolder h) {
        holder = h;
    }

    /**
     * Changes only the background; the text colour is the same as for an unselected card.
     */
    public void setSelected(TabsHolder h, int pos) {
        h.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.bottomNavSelectedColor));
        h.textTxt.setTextColor(context.getResources().getColor(R.color.bottomNavItemColor));
    }

    /**
     * Implemented by the fragment's tab loader to switch the grid to another category.
     */
    public interface AdapterCallback {
        void onCardClick(int pos);
    }
}
