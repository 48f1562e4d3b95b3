/*
 * A StaggeredGridLayoutManager subclass that only passes the span count and orientation through.
 */
package com.example.hmo.bns.tools;

import android.support.v7.widget.StaggeredGridLayoutManager;

public class myStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public myStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
