/*
 * Answers whether a RecyclerView is scrolled all the way to the top. It takes the first visible
 * child's adapter position and returns true only when that position is 0 and the first attached
 * child's top edge is exactly at y 0.
 */
package com.norlatia.oasth.utils.recyclerview;

import O.ScrollChecker;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import j.ChildPositions;

public class RecyclerViewDelegate implements ScrollChecker {
    @Override
    public boolean isScrolledToTop(View view, float absDeltaY) {
        RecyclerView recyclerView = (RecyclerView) view;
        // The layout manager must be a LinearLayoutManager, or this cast throws.
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

        View firstVisibleChild = lm.C0(0, lm.v(), false);

        // When there is no first visible child, the position is NO_POSITION, so the method returns
        // false.
        int firstVisiblePosition = firstVisibleChild != null ?
                ChildPositions.positionOf(firstVisibleChild) : RecyclerView.NO_POSITION;

        boolean firstVisibleChildFullVisible = true;

        if(firstVisiblePosition == 0){
            int y = recyclerView.getChildCount() > 0 ? recyclerView.getChildAt(0).getTop() : 0;

            // A top of -12 means row 0 is partly scrolled off, so the method returns false.
            if(y != 0){
                firstVisibleChildFullVisible = false;
            } else {
                firstVisibleChildFullVisible = true;
            }
        }
        else {
            firstVisibleChildFullVisible = false;
        }

        return firstVisiblePosition == 0 && firstVisibleChildFullVisible;
    }
}
