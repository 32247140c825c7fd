/*
 * Runs the main screen: a five-page ViewPager, a custom bottom bar of five tabs, a banner ad and
 * an overflow menu. Each tab is built from three views: a label shown only while the tab is
 * selected, a clickable background tinted with the selected color or white, and a container whose
 * layout weight is 2 when selected and 1 otherwise. The selection changes in two ways. Tapping a
 * tab restyles the bar and then moves the pager; swiping reaches onPageSelected, which applies the
 * same styling for the new index. Both paths use the same index for each tab: 0 home, 1 live, 2
 * parallax, 3 video, 4 favourite. The back key returns to page 0 before it leaves the screen.
 */
package com.bradezo.wallpaperhd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import carbon.widget.ImageView;
import carbon.widget.LinearLayout;
import carbon.widget.TextView;
import carbon.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.thekhaeng.pushdownanim.PushDownAnim;
import com.wajahatkarim3.easyflipviewpager.CardFlipPageTransformer;

/**
 * Holds every tab view as a field so that the click handlers and the page listener, which are
 * anonymous inner classes, can restyle the whole bar from any one of them.
 */
public class Home extends AppCompatActivity {

    /**
     * Shared by the four unselected containers at once, and never copied per view. Changing a
     * field on this object, or on selectedLayoutParams, therefore affects every container
     * currently using it.
     */
    LinearLayout.LayoutParams unSelectedlayoutParams;
    LinearLayout.LayoutParams selectedLayoutParams;
    /**
     * Labels under the tabs; at most one of them is VISIBLE at a time, and the rest are GONE so
     * they take no space.
     */
    TextView homeTxt, liveTxt, videoTxt, parallaxTxt, favouriteTxt;
    /**
     * Clickable tab backgrounds. Each gets a click listener, a push-down animation and the
     * selected or white background color.
     */
    LinearLayout homeLayout, liveLayout, videoLayout, parallaxLayout, favouriteLayout;
    /**
     * Containers whose layout params are swapped between the selected and unselected objects to
     * widen the active tab.
     */
    LinearLayout homeContainer, liveContainer, favouriteContainer, videoContainer, parallaxContainer;

    /**
     * Log tag used only for the banner ad's load and failure messages.
     */
    private static final String TAG = "MyTag";

    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    ImageView menuBtn;

    /**
     * Banner ad. It becomes VISIBLE once an ad loads and GONE after a failure, so the layout only
     * reserves room for it when there is something to show.
     */
    private AdView adView;

    /**
     * Wires the ad, the pager, the tab bar and the menu, then applies the home-tab styling.
     * Everything runs once, after setContentView, because every findViewById call depends on that
     * layout being inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        adView = findViewById(R.id.adView);
        // A default request with no extra targeting. The result arrives later through the listener
        // attached just below.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG, "onAdLoaded: ");
                adView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d(TAG, "onAdFailedToLoad: "+i);
                adView.setVisibility(View.GONE);
            }
        });

        // Resource ids and field names do not line up for the video tab: videoTxt comes from
        // videoWallTxt and videoLayout from videoWallLayout.
        homeTxt = findViewById(R.id.homeTxt);
        favouriteTxt = findViewById(R.id.favouriteTxt);
        liveTxt = findViewById(R.id.liveTxt);
        videoTxt = findViewById(R.id.videoWallTxt);
        parallaxTxt = findViewById(R.id.parallaxTxt);
        liveLayout = findViewById(R.id.liveLayout);
        videoLayout = findViewById(R.id.videoWallLayout);
        parallaxLayout = findViewById(R.id.parallaxLayout);
        homeLayout = findViewById(R.id.homeLayout);
        favouriteLayout = findViewById(R.id.favouriteLayout);

        homeContainer = findViewById(R.id.homeContainer);
        favouriteContainer = findViewById(R.id.favouriteContainer);
        liveContainer = findViewById(R.id.liveContainer);
        videoContainer = findViewById(R.id.videoContainer);
        parallaxContainer = findViewById(R.id.parallaxContainer);

        // Width 0 with a weight lets the parent split the row by weight. The height of 100 is in
        // pixels, since this constructor takes raw pixel sizes.
        unSelectedlayoutParams = new
                LinearLayout.LayoutParams(0, 100);
        unSelectedlayoutParams.weight = 1;

        // Weight 2 against 1 for each of the other four gives the selected tab 2 of 6 shares. For
        // example, if the five containers are the only weighted children of a 600 px wide row, the
        // selected tab gets 200 px and each other tab gets 100 px.
        selectedLayoutParams = new
                LinearLayout.LayoutParams(0, 100);
        selectedLayoutParams.weight = 2;

        // The null check guards only the pager setup. The click handlers and onBackPressed below
        // call viewPager without checking it.
        viewPager =findViewById(R.id.viewPager_Home);
        if (viewPager!=null){
            viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),this);
            viewPager.setAdapter(viewPagerAdapter);
            // Called before the page listener is registered, so no callback fires for page 0 here.
            // The explicit home styling after this block covers the first draw.
            viewPager.setCurrentItem(0);


            // Only onPageSelected does work. The scroll callbacks are required by the interface
            // but left empty.
            viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Each branch sets all five labels, all five backgrounds and all five
                    // containers, so the result does not depend on which tab was selected before.
                    if (position == 0){
                        homeTxt.setVisibility(View.VISIBLE);
                        favouriteTxt.setVisibility(View.GONE);
                        liveTxt.setVisibility(View.GONE);
                        videoTxt.setVisibility(View.GONE);
                        parallaxTxt.setVisibility(View.GONE);

                        homeLayout.setBackgroundColor(getResources().getColor(R.color.bottomNavSelectedColor));
                        favouriteLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        videoLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        liveLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        parallaxLayout.setBackgroundColor(getResources().getColor(R.color.white));

                        homeContainer.setLayoutParams(selectedLayoutParams);
                        favouriteContainer.setLayoutParams(unSelectedlayoutParams);
                        liveContainer.setLayoutParams(unSelectedlayoutParams);
                        videoContainer.setLayoutParams(unSelectedlayoutParams);
                        parallaxContainer.setLayoutParams(unSelectedlayoutParams);
                    }
                    else if (position == 1){
                        // Index 1 is the live tab.
                        liveTxt.setVisibility(View.VISIBLE);
                        favouriteTxt.setVisibility(View.GONE);
                        homeTxt.setVisibility(View.GONE);
                        videoTxt.setVisibility(View.GONE);
                        parallaxTxt.setVisibility(View.GONE);

                        liveLayout.setBackgroundColor(getResources().getColor(R.color.bottomNavSelectedColor));
                        favouriteLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        videoLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        homeLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        parallaxLayout.setBackgroundColor(getResources().getColor(R.color.white));

                        liveContainer.setLayoutParams(selectedLayoutParams);
                        favouriteContainer.setLayoutParams(unSelectedlayoutParams);
                        homeContainer.setLayoutParams(unSelectedlayoutParams);
                        videoContainer.setLayoutParams(unSelectedlayoutParams);
                        parallaxContainer.setLayoutParams(unSelectedlayoutParams);
                    }
                    else if (position == 2){
                        // Index 2 is the parallax tab and index 3 is the video tab. This is a
                        // different order from the field declarations, and the tab click handlers
                        // use the same mapping.
                        parallaxTxt.setVisibility(View.VISIBLE);
                        favouriteTxt.setVisibility(View.GONE);
                        liveTxt.setVisibility(View.GONE);
                        videoTxt.setVisibility(View.GONE);
                        homeTxt.setVisibility(View.GONE);

                        parallaxLayout.setBackgroundColor(getResources().getColor(R.color.bottomNavSelectedColor));
                        favouriteLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        videoLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        liveLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        homeLayout.setBackgroundColor(getResources().getColor(R.color.white));

                        parallaxContainer.setLayoutParams(selectedLayoutParams);
                        favouriteContainer.setLayoutParams(unSelectedlayoutParams);
                        liveContainer.setLayoutParams(unSelectedlayoutParams);
                        videoContainer.setLayoutParams(unSelectedlayoutParams);
                        homeContainer.setLayoutParams(unSelectedlayoutParams);
                    }
                    else if (position == 3){
                        videoTxt.setVisibility(View.VISIBLE);
                        favouriteTxt.setVisibility(View.GONE);
                        liveTxt.setVisibility(View.GONE);
                        parallaxTxt.setVisibility(View.GONE);
                        homeTxt.setVisibility(View.GONE);

                        videoLayout.setBackgroundColor(getResources().getColor(R.color.bottomNavSelectedColor));
                        favouriteLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        parallaxLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        liveLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        homeLayout.setBackgroundColor(getResources().getColor(R.color.white));

                        videoContainer.setLayoutParams(selectedLayoutParams);
                        favouriteContainer.setLayoutParams(unSelectedlayoutParams);
                        liveContainer.setLayoutParams(unSelectedlayoutParams);
                        parallaxContainer.setLayoutParams(unSelectedlayoutParams);
                        homeContainer.setLayoutParams(unSelectedlayoutParams);
                    }
                    else if (position == 4){
                        // Index 4, the favourite tab, is the last page. It matches the five-page
                        // count that the offscreen limit below relies on.
                        favouriteTxt.setVisibility(View.VISIBLE);
                        homeTxt.setVisibility(View.GONE);
                        liveTxt.setVisibility(View.GONE);
                        videoTxt.setVisibility(View.GONE);
                        parallaxTxt.setVisibility(View.GONE);

                        favouriteLayout.setBackgroundColor(getResources().getColor(R.color.bottomNavSelectedColor));
                        homeLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        videoLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        liveLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        parallaxLayout.setBackgroundColor(getResources().getColor(R.color.white));

                        favouriteContainer.setLayoutParams(selectedLayoutParams);
                        homeContainer.setLayoutParams(unSelectedlayoutParams);
                        liveContainer.setLayoutParams(unSelectedlayoutParams);
                        videoContainer.setLayoutParams(unSelectedlayoutParams);
                        parallaxContainer.setLayoutParams(unSelectedlayoutParams);
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Pages flip vertically like cards while swiping. Scaling is turned off, so pages keep
            // their full size during the flip.
            CardFlipPageTransformer cardFlipPageTransformer = new CardFlipPageTransformer();
            cardFlipPageTransformer.setScalable(false);
            cardFlipPageTransformer.setFlipOrientation(CardFlipPageTransformer.VERTICAL);
            // The true argument asks the pager to draw pages in reverse order, which lets the flip
            // transform layer the incoming and outgoing pages.
            viewPager.setPageTransformer(true,cardFlipPageTransformer);

            // A limit of 5 keeps up to five pages on each side of the current one. With five pages
            // in total, every page stays created once laid out instead of being rebuilt on each
            // swipe.
            viewPager.setOffscreenPageLimit(5);
        }

        // Initial bar state for page 0, matching the position 0 branch above. It is applied
        // directly because setCurrentItem(0) ran before any listener existed.
        homeTxt.setVisibility(View.VISIBLE);
        favouriteTxt.setVisibility(View.GONE);
        liveTxt.setVisibility(View.GONE);
        videoTxt.setVisibility(View.GONE);
        parallaxTxt.setVisibility(View.GONE);

        homeLayout.setBackgroundColor(getResources().getColor(R.color.bottomNavSelectedColor));
        favouriteLayout.setBackgroundColor(getResources().getColor(R.color.white));
        videoLayout.setBackgroundColor(getResources().getColor(R.color.white));
        liveLayout.setBackgroundColor(getResources().getColor(R.color.white));
        parallaxLayout.setBackgroundColor(getResources().getColor(R.color.white));

        homeContainer.setLayoutParams(selectedLayoutParams);
        favouriteContainer.setLayoutParams(unSelectedlayoutParams);
        liveContainer.setLayoutParams(unSelectedlayoutParams);
        videoContainer.setLayoutParams(unSelectedlayoutParams);
        parallaxContainer.setLayoutParams(unSelectedlayoutParams);

        menuBtn = findViewById(R.id.menuIconBtn);

        // Each tab click restyles the bar first and then moves the pager. If that tab is already
        // current, setCurrentItem changes nothing and only this styling runs.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeTxt.setVisibility(View.VISIBLE);
                favouriteTxt.setVisibility(View.GONE);
                liveTxt.setVisibility(View.GONE);
                videoTxt.setVisibility(View.GONE);
                parallaxTxt.setVisibility(View.GONE);

                homeLayout.setBackgroundColor(getResources().getColor(R.color.bottomNavSelectedColor));
                favouriteLayout.setBackgroundColor(getResources().getColor(R.color.white));
                videoLayout.setBackgroundColor(getResources().getColor(R.color.white));
                liveLayout.setBackgroundColor(getResources().getColor(R.color.white));
                parallaxLayout.setBackgroundColor(getResources().getColor(R.color.white));

                homeContainer.setLayoutParams(selectedLayoutParams);
                favouriteContainer.setLayoutParams(unSelectedlayoutParams);
                liveContainer.setLayoutParams(unSelectedlayoutParams);
                videoContainer.setLayoutParams(unSelectedlayoutParams);
                parallaxContainer.setLayoutParams(unSelectedlayoutParams);

                // Index 0 must stay in step with the position 0 branch in onPageSelected.
                viewPager.setCurrentItem(0);
            }
        });


        // Live tab maps to page 1.
        liveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveTxt.setVisibility(View.VISIBLE);
                favouriteTxt.setVisibility(View.GONE);
                homeTxt.setVisibility(View.GONE);
                videoTxt.setVisibility(View.GONE);
                parallaxTxt.setVisibility(View.GONE);

                liveLayout.setBackgroundColor(getResources().getColor(R.color.bottomNavSelectedColor));
                favouriteLayout.setBackgroundColor(getResources().getColor(R.color.white));
                videoLayout.setBackgroundColor(getResources().getColor(R.color.white));
                homeLayout.setBackgroundColor(getResources().getColor(R.color.white));
                parallaxLayout.setBackgroundColor(getResources().getColor(R.color.white));

                liveContainer.setLayoutParams(selectedLayoutParams);
                favouriteContainer.setLayoutParams(unSelectedlayoutParams);
                homeContainer.setLayoutParams(unSelectedlayoutParams);
                videoContainer.setLayoutParams(unSelectedlayoutParams);
                parallaxContainer.setLayoutParams(unSelectedlayoutParams);

                viewPager.setCurrentItem(1);
            }
        });


        // Parallax tab maps to page 2, not 3, following the index order used in onPageSelected.
        parallaxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parallaxTxt.setVisibility(View.VISIBLE);
                favouriteTxt.setVisibility(View.GONE);
                liveTxt.setVisibility(View.GONE);
                videoTxt.setVisibility(View.GONE);
                homeTxt.setVisibility(View.GONE);

                parallaxLayout.setBackgroundColor(getResources().getColor(R.color.bottomNavSelectedColor));
                favouriteLayout.setBackgroundColor(getResources().getColor(R.color.white));
                videoLayout.setBackgroundColor(getResources().getColor(R.color.white));
                liveLayout.setBackgroundColor(getResources().getColor(R.color.white));
                homeLayout.setBackgroundColor(getResources().getColor(R.color.white));

                parallaxContainer.setLayoutParams(selectedLayoutParams);
                favouriteContainer.setLayoutParams(unSelectedlayoutParams);
                liveContainer.setLayoutParams(unSelectedlayoutParams);
                videoContainer.setLayoutParams(unSelectedlayoutParams);
                homeContainer.setLayoutParams(unSelectedlayoutParams);

                viewPager.setCurrentItem(2);
            }
        });
        // Video tab maps to page 3.
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoTxt.setVisibility(View.VISIBLE);
                favouriteTxt.setVisibility(View.GONE);
                liveTxt.setVisibility(View.GONE);
                parallaxTxt.setVisibility(View.GONE);
                homeTxt.setVisibility(View.GONE);

                videoLayout.setBackgroundColor(getResources().getColor(R.color.bottomNavSelectedColor));
                favouriteLayout.setBackgroundColor(getResources().getColor(R.color.white));
                parallaxLayout.setBackgroundColor(getResources().getColor(R.color.white));
                liveLayout.setBackgroundColor(getResources().getColor(R.color.white));
                homeLayout.setBackgroundColor(getResources().getColor(R.color.white));

                videoContainer.setLayoutParams(selectedLayoutParams);
                favouriteContainer.setLayoutParams(unSelectedlayoutParams);
                liveContainer.setLayoutParams(unSelectedlayoutParams);
                parallaxContainer.setLayoutParams(unSelectedlayoutParams);
                homeContainer.setLayoutParams(unSelectedlayoutParams);

                viewPager.setCurrentItem(3);
            }
        });
        // Favourite tab maps to page 4, the last page.
        favouriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favouriteTxt.setVisibility(View.VISIBLE);
                homeTxt.setVisibility(View.GONE);
                liveTxt.setVisibility(View.GONE);
                videoTxt.setVisibility(View.GONE);
                parallaxTxt.setVisibility(View.GONE);

                favouriteLayout.setBackgroundColor(getResources().getColor(R.color.bottomNavSelectedColor));
                homeLayout.setBackgroundColor(getResources().getColor(R.color.white));
                videoLayout.setBackgroundColor(getResources().getColor(R.color.white));
                liveLayout.setBackgroundColor(getResources().getColor(R.color.white));
                parallaxLayout.setBackgroundColor(getResources().getColor(R.color.white));

                favouriteContainer.setLayoutParams(selectedLayoutParams);
                homeContainer.setLayoutParams(unSelectedlayoutParams);
                liveContainer.setLayoutParams(unSelectedlayoutParams);
                videoContainer.setLayoutParams(unSelectedlayoutParams);
                parallaxContainer.setLayoutParams(unSelectedlayoutParams);

                viewPager.setCurrentItem(4);
            }
        });
        // Builds a new popup on every tap, anchored to the menu button and filled from the
        // main_menu resource, so no menu state is kept between taps.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(Home.this,menuBtn);
                popupMenu.getMenuInflater().inflate(R.menu.main_menu,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by id. An id with no case falls through to the return
                        // with no action taken.
                        switch (item.getItemId()){
                            case R.id.rateUs:{
                                // Opens the store page for this app, built from the running
                                // package name, so it follows the applicationId with no hard-coded
                                // id.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                                startActivity(intent);
                                break;
                            }
                            case R.id.shareApp: {
                                // Plain-text share. The subject is the app name, and the body is a
                                // sentence ending with the same store address built from the
                                // package name.
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                // The new-task flag is set on the inner share intent. The chooser
                                // built around it is what actually gets started.
                                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                sendIntent.putExtra(Intent.EXTRA_TEXT, "Download The " + getString(R.string.app_name) +
                                        " App Now " +
                                        "At : " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                                // Wrapping the intent in a chooser shows the app picker every
                                // time, titled with the given text, instead of reusing a saved
                                // default app.
                                startActivity(Intent.createChooser(sendIntent, "Share App Using..."));
                                break;
                            }
                            // Opens the same store address as the rate item, so both items land on
                            // one page.
                            case R.id.checkUpdates:{
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                                startActivity(intent);
                                break;
                            }
                            // Opens a fixed privacy policy address in whatever app handles web
                            // links.
                            case R.id.privacyPolicy:{
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/wallpaper-hd.html"));
                                startActivity(intent);
                                break;
                            }
                        }
                        // Returning true for every item marks the click as handled, including ids
                        // that matched no case.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });



        // Each tappable view gets the same feedback: it shrinks by a fixed 8 dp over 50 ms when
        // pressed and springs back over 125 ms on release. It uses the library's default
        // interpolator both ways.
        PushDownAnim.setPushDownAnimTo(homeLayout)
                .setScale(PushDownAnim.MODE_STATIC_DP, 8)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);

        // The menu button uses the same press settings as the tabs, so all six controls feel
        // alike.
        PushDownAnim.setPushDownAnimTo(menuBtn)
                .setScale(PushDownAnim.MODE_STATIC_DP, 8)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);

        PushDownAnim.setPushDownAnimTo(liveLayout)
                .setScale(PushDownAnim.MODE_STATIC_DP, 8)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);

        PushDownAnim.setPushDownAnimTo(videoLayout)
                .setScale(PushDownAnim.MODE_STATIC_DP, 8)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);

        PushDownAnim.setPushDownAnimTo(parallaxLayout)
                .setScale(PushDownAnim.MODE_STATIC_DP, 8)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);

        PushDownAnim.setPushDownAnimTo(favouriteLayout)
                .setScale(PushDownAnim.MODE_STATIC_DP, 8)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);
    }

    /**
     * Back acts as a step toward the home page before it acts as an exit.
     */
    @Override
    public void onBackPressed() {
        // From any page other than 0, back only moves the pager to page 0. onPageSelected then
        // restyles the bar to the home tab.
        if (viewPager.getCurrentItem() != 0){
            viewPager.setCurrentItem(0);
        }
        else {
            // On page 0 the default back handling runs, and finish then closes this activity.
            super.onBackPressed();
            finish();
        }
    }
}
