/*
 * Stand-in for the EasyFlipViewPager library's page transformer, which no registry here serves.
 * Pages turn like a card about the vertical (VERTICAL) or horizontal (HORIZONTAL) axis; each
 * page shows only while it is the nearer half of the turn.
 */
package com.wajahatkarim3.easyflipviewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CardFlipPageTransformer implements ViewPager.PageTransformer {

    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    private boolean scalable = true;
    private int flipOrientation = VERTICAL;

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public void setFlipOrientation(int flipOrientation) {
        this.flipOrientation = flipOrientation;
    }

    @Override
    public void transformPage(View page, float position) {
        boolean shown = Math.abs(position) < 0.5f;
        page.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        // The nearer page turns in place instead of sliding; the other stays where the pager
        // puts it, so it is off screen at rest.
        page.setTranslationX(shown ? -position * page.getWidth() : 0);
        page.setCameraDistance(12000 * page.getResources().getDisplayMetrics().density);
        float angle = 180 * position;
        if (flipOrientation == VERTICAL) {
            page.setRotationY(angle);
            page.setRotationX(0);
        } else {
            page.setRotationX(angle);
            page.setRotationY(0);
        }
        float scale = scalable && shown ? 1 - Math.abs(position) * 0.5f : 1;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
