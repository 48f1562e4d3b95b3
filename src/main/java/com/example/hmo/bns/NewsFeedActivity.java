/*
 * Shows the signed-in user's news feed as one paged list, or a sign-in prompt when no user is
 * stored. onCreate builds both lists, opens the post dialog for shared plain text, and starts
 * loadingTask. loadingTask replaces the list with the first page and attaches an endless-scroll
 * listener. That listener runs loadingMoreTask to append pages. All three tasks share myDataset,
 * start (the count of feed rows added, which is sent as the next offset) and isLoading (which
 * keeps page loads from overlapping). When the first page is empty, loadingUserTask fills a list
 * of users to follow.
 */
package com.example.hmo.bns;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hmo.bns.adapters.NewsFeedAdapter;
import com.example.hmo.bns.adapters.UserToFollowAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.postFeed;
import com.example.hmo.bns.tools.BottomBarAppCompatActivity;
import com.example.hmo.bns.tools.EndlessRecyclerViewScrollListener;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.tools.myStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedActivity extends BottomBarAppCompatActivity {
    private myStaggeredGridLayoutManager mLayoutManager;
    public NewsFeedAdapter mAdapter;
    private RecyclerView mRecyclerView;
    public ArrayList<NewsFeed> myDataset = new ArrayList<NewsFeed>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Counts feed rows taken from the server and excludes ad rows, so it can serve as the paging
     * offset and as the position addAds tests.
     */
    private int start = 0;
    /**
     * True from a load's onPreExecute until its onPostExecute; the scroll listener starts no page
     * while it is set.
     */
    private Boolean isLoading = false;
    /** The last feed task started; a refresh cancels it so its page is never added. */
    private AsyncTask task;
    private User me;
    private ImageButton btnsocial;
    private ImageView userPhoto;
    public EditText postText;
    private ProgressBar loading;

    private LinearLayout content;
    private LinearLayout loginfirst;
    private LinearLayout finishtask;
    private RelativeLayout nonewsfeed;

    private TextView addfeed;

    private RecyclerView uRecyclerView;
    private UserToFollowAdapter uAdapter;
    private ArrayList<User> users = new ArrayList<>();
    private TextView textbtnsocial;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_feed);

        Tools.setLangue(this);

        start = 0;

        addfeed = (TextView) findViewById(R.id.addfeed);
        userPhoto = (ImageView) findViewById(R.id.userPhoto);
        mRecyclerView = (RecyclerView) findViewById(R.id.newsFeedList);
        loading = (ProgressBar) findViewById(R.id.loading);
        btnsocial = (ImageButton) findViewById(R.id.btnsocial);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        content = (LinearLayout) findViewById(R.id.content);
        loginfirst = (LinearLayout) findViewById(R.id.loginfirst);
        finishtask = (LinearLayout) findViewById(R.id.finishtask);
        nonewsfeed = (RelativeLayout) findViewById(R.id.nonewsfeed);

        // Gives the social button a circular background and tints its icon white with SRC_IN.
        btnsocial.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_social));
        btnsocial.setColorFilter(ContextCompat.getColor(getActivity(), R.color.whitecolor), PorterDuff.Mode.SRC_IN);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshAll();
                    }
                }
        );

        finishtask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshAll();
            }
        });

        // If getUser throws, me stays null and neither panel's visibility is changed here.
        try {
            me = User.getUser(getActivity(), true);

            if (me != null) {
                me.putPhoto(getActivity(), userPhoto, true);

                content.setVisibility(View.VISIBLE);
                loginfirst.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.GONE);
                loginfirst.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {

        }

        try {
            // getRowsCount returns 1, so the staggered grid lays the feed out as a single vertical
            // column.
            mLayoutManager = new myStaggeredGridLayoutManager(getRowsCount(), StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);

            mAdapter = new NewsFeedAdapter(myDataset, getActivity(), null, 0);
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            uRecyclerView = (RecyclerView) findViewById(R.id.userlist);
            StaggeredGridLayoutManager uLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            uRecyclerView.setLayoutManager(uLayoutManager);

            uAdapter = new UserToFollowAdapter(users, getActivity());
            uRecyclerView.setAdapter(uAdapter);
        } catch (Exception ex) {

        }

        addfeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPostInNewsFeedDialog("");
            }
        });

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // A shared text is turned into a post only for a signed-in user; otherwise the intent is
        // ignored.
        if (Intent.ACTION_SEND.equals(action) && type != null && me != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            }
        }
        // The task is kept so that refreshAll and executetask can cancel it before starting a new
        // one.
        task = new loadingTask().execute();
        ((BottomBarAppCompatActivity) getActivity()).executenotiftask();

        User.lastConnect(this);
        Tools.trackFirebase(getActivity(), "News Feed", "Open");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        ((BottomBarAppCompatActivity) getActivity()).executenotiftask();

        try {
            // While the sign-in prompt shows, returning to this screen recreates it with the same
            // intent, so onCreate reads the stored user again and shows the feed if one now
            // exists.
            if (loginfirst.getVisibility() == View.VISIBLE) {
                finish();
                startActivity(getIntent());
            }
        } catch (Exception e) {

        }
    }

    public void clearandloadUI(NewsFeed nw) {
        // The new item goes on top without changing start, so it is not counted in later paging
        // offsets; lastId still sees its id.
        myDataset.add(0, nw);

        // Dropping the pooled row views makes the full rebind create fresh holders instead of
        // reusing cached ones.
        mRecyclerView.getRecycledViewPool().clear();
        mAdapter.notifyDataSetChanged();
    }

    public void openpopwhatshappning(View view) {
        postFeed pfe = new postFeed();
        // The dialog gets the same adapter that backs myDataset, unlike openPostInNewsFeedDialog
        // it sets no default text.
        pfe.mAdapter = mAdapter;

        pfe.show(getFragmentManager(), "");
        Tools.askDisplayed(getActivity());
    }

    private void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

        // A send intent without EXTRA_TEXT opens no dialog.
        if (sharedText != null) {
            openPostInNewsFeedDialog(sharedText);
        }
    }

    private void openPostInNewsFeedDialog(String deft) {
        postFeed pfe = new postFeed();
        pfe.mAdapter = mAdapter;
        pfe.defaultText = deft;

        pfe.show(getFragmentManager(), "");
        Tools.askDisplayed(getActivity());
    }

    private Context getActivity() {
        return this;
    }

    private int getRowsCount() {
        return 1;
    }

    private class loadingTask extends AsyncTask<String, Void, String> {
        // Fetched off the UI thread; onPostExecute puts it into myDataset.
        ArrayList<NewsFeed> list = new ArrayList<NewsFeed>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before clearing so a scroll during the fetch cannot start loadingMoreTask
            // against the emptied list.
            isLoading = true;
            try {
                myDataset.clear();
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();

                loading.setVisibility(View.VISIBLE);

                mRecyclerView.setVisibility(View.GONE);
            } catch (Exception ex) {

            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return loadFeed(strings);
        }

        protected String loadFeed(String... strings) {
            // The first page is asked from offset 0 with last id 0; onPostExecute resets the
            // offset and the list.
            try {
                list = NewsFeed.loadNewsFeed(0, 1, getActivity(), 0, 0);
            } catch (Exception ex) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The list is cleared again so the first page replaces anything added since
            // onPreExecute, such as an item from clearandloadUI.
            start = 0;
            myDataset.clear();
            // addAds runs before each row, so with ads enabled and 8 rows the list becomes row0,
            // ad, row1..row6, ad, row7.
            for (int i = 0; i < list.size(); i++) {
                addAds();

                myDataset.add(list.get(i));
                start++;
            }

            finishtask.setVisibility(View.GONE);

            // Ads are only added ahead of a feed row, so a size of 0 means the server returned no
            // rows.
            if (myDataset.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                nonewsfeed.setVisibility(View.VISIBLE);
                // Suggestions are fetched only when the feed is empty, to fill the empty-state
                // panel.
                new loadingUserTask().execute();

            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                nonewsfeed.setVisibility(View.GONE);
            }

            try {
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
            } catch (Exception ex) {

            }

            mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager, 7) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // Skips the request while any load is running; the listener asks again on
                    // later scrolls.
                    if (!isLoading) {
                        task = new loadingMoreTask().execute();
                    }
                }
            });

            loading.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // Stops the pull-to-refresh spinner whether the refresh came from a swipe, finishtask
            // or onCreate.
            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
        }
    }

    private class loadingUserTask extends AsyncTask<String, Void, String> {
        // Fetched off the UI thread; onPostExecute puts it into users.
        List<User> found = new ArrayList<User>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            return loadUsersToFollow(strings);
        }

        protected String loadUsersToFollow(String... strings) {
            try {
                // If the DAO call throws, found stays empty and onPostExecute clears the list.
                found = DAO.getUsersToFollow(getActivity());
            } catch (Exception ex) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            users.clear();
            users.addAll(found);
            uRecyclerView.getRecycledViewPool().clear();
            uAdapter.notifyDataSetChanged();

            loading.setVisibility(View.GONE);

            // The finishtask panel, which refreshes the feed when tapped, appears only when there
            // are users to suggest.
            finishtask.setVisibility(users.size() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void executetask() {
        // Cancelling keeps the old task's onPostExecute from running, so its page is never merged
        // with the new one.
        task.cancel(true);
        task = new loadingTask().execute();
    }

    private class loadingMoreTask extends AsyncTask<String, Void, String> {
        boolean loaded = false;
        // Fetched off the UI thread; onMoreFeedLoaded appends it to myDataset.
        ArrayList<NewsFeed> list = new ArrayList<NewsFeed>();

        @Override
        protected void onPreExecute() {
            isLoading = true;
            loaded = false;
        }

        @Override
        protected String doInBackground(String... strings) {
            return loadMoreFeed(strings);
        }

        /**
         * Asks for the page after the start rows already shown, with lastId as the smallest id
         * held so far.
         */
        protected String loadMoreFeed(String... strings) {
            try {
                // If the fetch throws, list stays empty, nothing is appended, and isLoading is
                // released so a later scroll retries.
                list = NewsFeed.loadNewsFeed(0, 1, getActivity(), start, lastId());
            } catch (Exception ex) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            onMoreFeedLoaded(s);
        }

        protected void onMoreFeedLoaded(String s) {
            try {
                for (int i = 0; i < list.size(); i++) {
                    addAds();

                    myDataset.add(list.get(i));
                    start++;
                }
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
            } catch (Exception ex) {

            }

            // Reset outside the try so a failure while appending does not block later page loads.
            isLoading = false;
        }
    }

    private void addAds() {
        // Ads go before the row taken when start is 1 or a positive multiple of 7, and only when
        // Tools.showAds allows them. For example, at start 0 no ad is added, but at 1, 7 and 14 an
        // ad is added.
        if (((start % 7 == 0 && start > 0) || start == 1) && Tools.showAds(getActivity())) {
            myDataset.add(NewsFeed.getAds());
        }
    }

    // smallest id in the list (0 while nothing is set yet)
    public int lastId() {
        int i = 0;
        for (NewsFeed nf : myDataset) {
            try {
                // The first item always sets i; after that only smaller ids replace it, so ids 50,
                // 42, 47 give 42. An item whose getId throws is skipped.
                if (i > nf.getId() || i == 0) {
                    i = nf.getId();
                }
            } catch (Exception ex) {

            }
        }

        return i;
    }

    public void signin(View view) {
        Tools.goToSignInPage(this, "NewsFeedActivity");
    }

    /**
     * Empties the visible list at once, then reloads from offset 0. A load still running is
     * cancelled, so its rows never arrive.
     */
    public void refreshAll() {
        try {
            task.cancel(true);
            // Clearing here empties the screen at once instead of waiting for the new task's
            // onPreExecute.
            myDataset.clear();
            mAdapter.notifyDataSetChanged();

            start = 0;

            // If task.cancel or the clear throws, the new load is not started and the stack trace
            // is printed.
            task = new loadingTask().execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
