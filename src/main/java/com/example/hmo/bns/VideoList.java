/*
 * Shows a paged list of news rows in a staggered grid that refreshes on pull or retry and grows as
 * the user scrolls. loadingTask clears the list, fetches the first page in the background and then
 * chooses between the list and one of several empty or error views. loadingMoreTask appends later
 * pages. Both tasks share myDataset, the offset start and the isLoading flag, and both leave the
 * adapter to render them. refreshAll cancels the running task, resets the shared state and starts
 * loadingTask again, so any new load must go through it.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hmo.bns.adapters.NewsAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.BottomBarAppCompatActivity;
import com.example.hmo.bns.tools.EndlessRecyclerViewScrollListener;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.tools.myStaggeredGridLayoutManager;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoList extends BottomBarAppCompatActivity {

    private ImageButton btnvideo;
    private TextView textbtnvideo,txtville,tday,tmonth,cityname,numberOfNotifs,numberOfNotifs2;
    private ImageButton btnsearch;
    private ShimmerFrameLayout loading;
    private Button retrayNow, changerlaville;
    private RelativeLayout blockchangecity;
    private Source source;
    /**
     * start is the query offset for the next page and counts only news rows, not header or ad
     * rows. type is passed to both the adapter and the query: -5 adds a search header row and -9
     * turns on the local-city checks.
     */
    private int type = -6, mode = 1, start = 0;
    /**
     * The adapter holds this same list, so every change made here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<News> myDataset = new ArrayList<News>();
    private String search = "";
    private NewsAdapter mAdapter;
    private myStaggeredGridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Each list task sets this in onPreExecute, on the UI thread, and clears it in onPostExecute,
     * so the scroll listener starts no page while one is loading.
     */
    private Boolean isLoading = false;
    /** The last list task started; a refresh cancels it so its page is never added. */
    private AsyncTask task;
    public static final int minPoints = 20;
    public boolean custom = false;
    private View error_no_internet, error_no_local_selected, error_no_local_relevant_news, error_no_news,nosearch;
    private ImageView profilephoto,profilephotowithoutborder;
    private User me;



    private Activity getActivity() {
        return this;
    }

    /**
     * Returns the grid's span count: one span for each full 320 dp of screen width, with at least
     * 1. For example, 1080 px at density 3 is 360 dp and gives 1, and 2560 px at density 2 is 1280
     * dp and gives 4. A failure also leaves 1.
     */
    private int getRowsCount() {
        int number = 1;
        try {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = getResources().getDisplayMetrics().density;
            float dpHeight = outMetrics.heightPixels;
            float dpWidth = outMetrics.widthPixels;
            dpWidth = dpWidth / density;

            number = (int) (dpWidth / 320.0f);

            if (number < 1) {
                return 1;
            }

        } catch (Exception e) {
        }
        return number;
    }

    /**
     * Returns the smallest id in the list, which the query uses as its anchor, or 0 when the list
     * is empty. For ids 12, 8 and 15 it returns 8. Because 0 means "unset", an id of 0 sets the
     * value to 0 and the next row's id then replaces it. Rows whose getId throws are skipped.
     */
    public int lastId() {
        int idnews = 0;
        for (News t : myDataset) {
            try {
                if (idnews > t.getId() || idnews == 0) {
                    idnews = t.getId();
                }
            } catch (Exception e) {

            }
        }
        return idnews;
    }


    /**
     * Builds the views, wires the search, retry and pull-to-refresh actions, then starts the first
     * load. The adapter must exist before the tasks run, because they notify it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App version 8 selects a different layout, and the same view ids are then looked up in
        // it.
        int appVersion = Tools.appVersion(this);
        if(appVersion == 8) {
            setContentView(R.layout.activity_video_list_noox);
        }else{
            setContentView(R.layout.activity_video_list);
        }

        start = 0;


        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        retrayNow = findViewById(R.id.retrayNow);
        mRecyclerView = findViewById(R.id.newsListRecyclerView);
        error_no_internet = findViewById(R.id.error_no_internet);
        error_no_local_selected = findViewById(R.id.error_no_local_selected);
        error_no_local_relevant_news = findViewById(R.id.error_no_local_relevant_news);
        error_no_news = findViewById(R.id.error_no_news);
        nosearch = findViewById(R.id.nosearch);
        loading = findViewById(R.id.loading);
        blockchangecity = findViewById(R.id.blockchangcity);
        changerlaville = findViewById(R.id.changerlaville);
        profilephoto = findViewById(R.id.profilephoto);
        profilephotowithoutborder = findViewById(R.id.profilephotowithoutborder);
        btnsearch = findViewById(R.id.btnsearch);

        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("fromdashboard", "ok");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
            }
        });

        // When a user is stored, that user's photo fills both avatar variants; the notification
        // task later picks which one is visible.
        me = User.getUser(getActivity(),true);
        if(me != null){
            me.putPhoto(getActivity(), profilephoto, true);
            me.putPhoto(getActivity(), profilephotowithoutborder, true);


        }

        try {
            // The adapter is given myDataset itself, so the rows the tasks add show up after
            // notifyDataSetChanged with no new adapter.
            mLayoutManager = new myStaggeredGridLayoutManager(getRowsCount(), StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new NewsAdapter(myDataset, getActivity(), mode, type);
            mRecyclerView.setAdapter(mAdapter);
            // Removing the animator means the full notifyDataSetChanged calls below redraw the
            // list without change animations.
            mRecyclerView.setItemAnimator(null);
        } catch (Exception e) {
        }

        mLayoutManager.setAutoMeasureEnabled(true);

        retrayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAll();

            }
        });



        changerlaville.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        blockchangecity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(

                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshAll();
                    }
                }
        );

        findViewById(R.id.selectYourCityOpenPop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // The task is stored so that refreshAll can cancel it.
        task = new loadingTask().execute();

        User.lastConnect(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Starts the superclass notification and message tasks on every resume, so their counts are
     * fetched again whenever the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((BottomBarAppCompatActivity)getActivity()).executenotiftask();
        ((BottomBarAppCompatActivity)getActivity()).executemsgftask();

    }


    /**
     * Clears the items and the adapter's banners and resets the offset, so the next load starts
     * again from the first page. A load still running is cancelled, so its rows never arrive.
     */
    public void refreshAll() {
        task.cancel(true);
        myDataset.clear();
        mAdapter.banners.clear();
        mAdapter.notifyDataSetChanged();
        start = 0;
        task = new loadingTask().execute();
    }


    /**
     * Loads the first page. onPreExecute resets the screen, doInBackground builds the rows into
     * page, and onPostExecute publishes them and picks the view to show.
     */
    private class loadingTask extends AsyncTask {
        /**
         * Set when the fetch throws; it only matters if the list ends up empty, where it selects
         * the no-internet view.
         */
        private boolean error = false;
        /**
         * Counts the news rows added to page. It places the ad and becomes the amount the offset
         * grows by.
         */
        private int loop = 0;
        // Rows built off the UI thread; onPostExecute adds them to myDataset.
        private ArrayList<News> page = new ArrayList<News>();

        @Override
        protected void onPreExecute() {
            isLoading = true;
            try {

                // The list is cleared here as well, so during the fetch lastId() sees an empty
                // list and the first page is queried with anchor 0.
                myDataset.clear();
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
                loading.setVisibility(View.VISIBLE);
                loading.startShimmerAnimation();
                error_no_internet.setVisibility(View.GONE);
                error_no_news.setVisibility(View.GONE);
                nosearch.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                error_no_local_selected.setVisibility(View.GONE);
                error_no_local_relevant_news.setVisibility(View.GONE);

                blockchangecity.setVisibility(View.GONE);
            } catch (Exception e) {
            }
            // In local-city mode the label shows the stored city; if no city is stored, the
            // failure is swallowed.
            if (type == -9) {
                City city = Tools.getUserLocalCity(getActivity());
                try {
                    txtville.setText(city.getName());
                } catch (Exception e) {

                }
            }
        }

        @Override
        protected String doInBackground(Object... f_url) {
            try {

                // In local-city mode with no city stored, nothing is fetched, and onPostExecute
                // shows the "select a city" view.
                if (type != -9 || Tools.getUserLocalCity(getActivity()) != null) {
                    // A source header row (view type 34) goes first when the list is filtered by a
                    // source.
                    if (source != null) {
                        News data = new News();
                        data.setViewType(34);
                        data.setSource(source);
                        page.add(data);
                    }
                    // In search mode (type -5), a header row of view type 35 carries the search
                    // text.
                    if(type == -5){
                        News data = new News();
                        data.setViewType(35);
                        data.setTitle(search);
                        page.add(data);
                    }
                    List<News> newslist = News.getNewsList(getActivity(), lastId(), 0, type, start, source, search,custom,0);
                    for (News news : newslist) {
                        // When ads are on, the ad goes just before the second news item: news A,
                        // B, C become A, ad, B, C.
                        if (loop == 1 && Tools.showAds(getActivity())) {
                            page.add(News.getAds());
                        }
                        page.add(news);
                        loop++;
                    }
                }
            } catch (Exception e) {
                this.error = true;
            }
            return null;
        }

        /**
         * Adds the page to the shared list and then chooses what to show. In local-city mode with
         * no city, the "select a city" view is shown. A single row during a search shows the
         * no-results view. No rows, or one row when showEmptyState is set, shows the no-internet,
         * no-local-news or no-news view. Anything else shows the list.
         */
        @Override
        protected void onPostExecute(Object o) {
            // Adding here, on the UI thread, keeps doInBackground from touching the list the
            // adapter is bound to.
            myDataset.addAll(page);
            // loop counts the news items in page, the only rows that advance the offset.
            start += loop;
            try {

                blockchangecity.setVisibility(View.GONE);

                if (type == -9 && Tools.getUserLocalCity(getActivity()) == null) {
                    error_no_local_selected.setVisibility(View.VISIBLE);
                } else if (myDataset.size() == 1 && !search.isEmpty()) {
                    nosearch.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else if (myDataset.size() == 0 || (myDataset.size() == 1 && showEmptyState)) {
                    // The no-internet view wins only when the fetch failed and the list is empty.
                    if (this.error) {
                        error_no_internet.setVisibility(View.VISIBLE);
                    } else if (type == -9 && Tools.getUserLocalCity(getActivity()) != null) {
                        error_no_local_relevant_news.setVisibility(View.VISIBLE);
                    } else {
                        error_no_news.setVisibility(View.VISIBLE);
                    }

                    mRecyclerView.setVisibility(View.GONE);
                } else {

                    error_no_internet.setVisibility(View.GONE);
                    error_no_news.setVisibility(View.GONE);
                    nosearch.setVisibility(View.GONE);
                    error_no_local_relevant_news.setVisibility(View.GONE);
                    error_no_local_selected.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // The change-city bar appears only in local-city mode and only once the list
                    // has rows.
                    if(type == -9){
                        blockchangecity.setVisibility(View.VISIBLE);
                    }


                }
            } catch (Exception e) {
            }
            try {
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            // Each first-page load registers a new listener. When the user scrolls near the end,
            // onLoadMore appends the next page unless a load is already running.
            mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager, 7) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    if (!isLoading) {
                        task = new loadingMoreTask().execute();
                    }
                }
            });
            // The shimmer and the swipe spinner stop only here, so they keep running until the
            // first page is in.
            loading.setVisibility(View.GONE);
            loading.stopShimmerAnimation();
            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
        }
    }


    /**
     * Appends the next page. The fetch uses the current smallest id and the offset start, and
     * onPostExecute adds the results on the UI thread.
     */
    private class loadingMoreTask extends AsyncTask {
        /**
         * Allows at most one ad per appended page; it is reset in onPreExecute.
         */
        boolean adInserted = false;
        // Fetched off the UI thread; onPostExecute adds it to myDataset.
        List<News> newslist = new ArrayList<News>();

        @Override
        protected void onPreExecute() {
            isLoading = true;
            adInserted = false;
        }

        @Override
        protected String doInBackground(Object... f_url) {
            try {
                // A failed fetch leaves newslist empty, so nothing is appended and only isLoading
                // is reset.
                newslist = News.getNewsList(getActivity(), lastId(), 0, type, start, source, search,custom,0);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                for (News news : newslist) {
                    // When ads are on, the ad goes before the first news item of the page. For ten
                    // fetched items that makes eleven rows, and start still grows by ten.
                    if (!adInserted && Tools.showAds(getActivity())) {
                        adInserted = true;
                        myDataset.add(News.getAds());
                    }
                    myDataset.add(news);
                    start++;
                }
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            isLoading = false;
        }
    }

    /**
     * When true, a list holding a single row counts as empty in loadingTask's view choice.
     */
    boolean showEmptyState = false;

    /**
     * Fetches the notification count in the background, then shows the badge and sets the avatar's
     * click target.
     */
    private class notificationsNumberTask extends AsyncTask {
        ImageButton notifButton;

        @Override
        protected String doInBackground(Object... f_url) {
            // The DAO is queried only when the stored count is 0. A non-zero count from an earlier
            // run is set back to 0 without a query.
            if (notificationCount == 0) {
                notificationCount = DAO.numberOfNotifications(getActivity());
            } else {
                notificationCount = 0;
            }
            Log.d("###", "numbernotif: " + notificationCount);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            numberOfNotifs2 = findViewById(R.id.numberOfNotifs);
            numberOfNotifs.setVisibility(View.GONE);
            numberOfNotifs2.setVisibility(View.GONE);
            notifButton = findViewById(R.id.btnnotif);

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // The count is capped so the badge never shows more than two digits: 150 becomes "99",
            // and the app badge gets 99 as well.
            if (notificationCount > 99) {
                notificationCount = 99;
            }
            numberOfNotifs.setText("" + notificationCount);
            numberOfNotifs2.setText("" + notificationCount);
            // With unread notifications, the bordered avatar opens NotificationActivity;
            // otherwise, the borderless avatar opens ProfileActivity.
            if (notificationCount > 0) {
                profilephotowithoutborder.setVisibility(View.GONE);
                profilephoto.setVisibility(View.VISIBLE);
                profilephoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), NotificationActivity.class));
                    }
                });

                numberOfNotifs.setVisibility(View.VISIBLE);
                numberOfNotifs2.setVisibility(View.VISIBLE);
            } else {
                profilephotowithoutborder.setVisibility(View.VISIBLE);
                profilephoto.setVisibility(View.GONE);
                profilephotowithoutborder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), ProfileActivity.class));
                    }
                });

                numberOfNotifs.setVisibility(View.GONE);
                numberOfNotifs2.setVisibility(View.GONE);
            }

            notifButton.setImageDrawable(getResources().getDrawable(R.drawable.icnotification));
            Tools.setAppBadge(notificationCount, getActivity());

        }
    }

    /**
     * Shared between doInBackground and onPostExecute, and kept across runs of the task.
     */
    int notificationCount = 0;


}
