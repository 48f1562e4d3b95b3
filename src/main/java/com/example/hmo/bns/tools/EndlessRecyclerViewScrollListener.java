/*
 * Infinite-scroll helper for lists laid out by a StaggeredGridLayoutManager. Subclasses implement
 * onLoadMore to fetch and append the next page.
 */
package com.example.hmo.bns.tools;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once the last visible item comes within visibleThreshold items of the end.
 * It waits for the item count to grow before it asks again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private int visibleThreshold;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so no page is asked for until the first items have arrived.
     */
    private boolean loading = true;
    private StaggeredGridLayoutManager mLayoutManager;

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager, int visibleThreshold) {
        this.mLayoutManager = layoutManager;
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItemPosition = 0;
        // Each span reports its own last visible position; the largest one is used.
        for (int position : mLayoutManager.findLastVisibleItemPositions(null)) {
            if (position > lastVisibleItemPosition) {
                lastVisibleItemPosition = position;
            }
        }

        // A larger count means the requested page has arrived, so asking again is allowed.
        // Example: with 20 items and a threshold of 5, a last visible position of 16 gives 16+5 >
        // 20, so page 1 is asked for, and no further page until the count passes 20.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
