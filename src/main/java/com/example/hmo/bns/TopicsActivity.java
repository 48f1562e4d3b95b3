/*
 * Shows the user's followed topics as a paged list, inserting ad entries among them. onCreate
 * binds the adapter once to myDataset. loadingTask fetches the first page, installs an
 * endless-scroll listener and appends the results. Each time the listener fires while isLoading is
 * false, loadingMoreTask appends a further page to the same list. Every fetch sends two values:
 * the smallest topic id already held (lastId) and start, the count of topics appended so far.
 * isLoading is set in each onPreExecute and cleared after appending, which keeps loads from
 * overlapping.
 */
package com.example.hmo.bns;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.hmo.bns.adapters.LargeTopicAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.tools.BottomBarAppCompatActivity;
import com.example.hmo.bns.tools.EndlessRecyclerViewScrollListener;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class TopicsActivity extends BottomBarAppCompatActivity {
    private ScrollView mscroll;
    private RecyclerView mRecyclerView;
    private LargeTopicAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private ArrayList<Topic> myDataset = new ArrayList<>();
    private ImageButton btntopic;
    private TextView textbtntopic;
    private View loading;
    /**
     * Counts topics appended, not ads; it serves as the server offset and drives ad placement.
     */
    private int start = 0;
    private Context context;
    private View bottomnav;
    private View bottomnav2;

    private Boolean isLoading = false;

    private void addAds() {
        // Called before each topic is appended, so an ad precedes a topic when start is 1 or a
        // nonzero multiple of 7. Tracing a first page: ads land before the 2nd, 8th and 15th
        // topics, and only if showAds allows.
        if (((start % 7 == 0 && start != 0) || start == 1) && Tools.showAds(getActivity()))
            myDataset.add(Topic.getadsundertopics());
    }

    private Context getActivity() {
        return this;
    }

    public void StartGoToTopics(View v) {
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }


    public int lastId() {
        // Tracks the smallest id seen; 0 means "none yet", so an empty list returns 0. For ids 40,
        // 25 and 31 the result is 25. Entries whose getId throws are skipped.
        int lastId = 0;
        for (Topic topic : myDataset) {
            try {
                if (lastId > topic.getId() || lastId == 0) {
                    lastId = topic.getId();
                }
            } catch (Exception e) { }

        }
        return lastId;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics);

        start = 0;
        loading = findViewById(R.id.loading);
        mRecyclerView = (RecyclerView) findViewById(R.id.topicsListRecyclerView);
        mscroll = (ScrollView)     (findViewById(R.id.scroll));

        btntopic = (ImageButton) findViewById(R.id.btntopic);
        textbtntopic = (TextView) findViewById(R.id.textbtntopic);
        btntopic.setColorFilter(ContextCompat.getColor(getActivity(), R.color.coloractivetab), PorterDuff.Mode.SRC_IN);
        textbtntopic.setTextColor(getResources().getColor(R.color.coloractivetab));

        context = this;
        bottomnav = findViewById(R.id.bottomnav);
        bottomnav2 = findViewById(R.id.bottomnav2);

        //Define the layout Manager
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter holds myDataset itself, so appends followed by notifyDataSetChanged update
        // the list.
        mAdapter = new LargeTopicAdapter(myDataset, context);
        mRecyclerView.setAdapter(mAdapter);


        // Users who cannot react get the alternate bottom bar instead of the default one.
        if (!Tools.canreact(getActivity()))
        {
            bottomnav.setVisibility(View.GONE);
            bottomnav2.setVisibility(View.VISIBLE);
        }

        new loadingTask().execute(new String[0]);
    }

    @Override
    protected void onResume() {super.onResume();
        // Starts the base class's two tasks on every resume and ignores any failure.
        try{
            ((BottomBarAppCompatActivity) getActivity()).executenotiftask();
            ((BottomBarAppCompatActivity) getActivity()).executemsgftask();
        }catch (Exception ignored){ }
    }

    private class loadingTask extends AsyncTask {
        // Fetched off the UI thread; added to myDataset on the UI thread in setupScrollLoading.
        List<Topic> resultTopics = new ArrayList<>();

        protected String loadFollowedTopics(String... args) {
            try {
                resultTopics = DAO.getFollowedTopics(getActivity(), lastId(), start);
            } catch (Exception e) {
                StartGoToTopics(null);
            }
            return null;
        }

        protected void setupScrollLoading(String result) {
            // Added when each first-page load finishes; loading more starts when the end is within
            // 7 items.
            mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager, 7) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // Triggered only when new data needs to be appended to the list

                    if (!isLoading) {
                        // Load more results
                        new loadingMoreTask().execute(new String[0]);
                    }
                }
            });
            for (int i = 0; i < resultTopics.size(); i++) {
                addAds();
                myDataset.add(resultTopics.get(i));
                start++;
            }
            mAdapter.notifyDataSetChanged();
            isLoading = false;
            loading.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
            isLoading = true;
            // Reset here as well as in onCreate, so the first page is requested at offset 0.
            start = 0;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadFollowedTopics((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            setupScrollLoading((String) o);
        }
    }


    private class loadingMoreTask extends AsyncTask {
        // Fetched off the UI thread; added to myDataset on the UI thread in refreshTopicList.
        List<Topic> resultTopics = new ArrayList<>();

        protected String loadMoreTopics(String... args) {
            try {
                // On failure resultTopics stays empty, so nothing is appended and isLoading is
                // still cleared.
                resultTopics = DAO.getFollowedTopics(getActivity(), lastId(), start);
            } catch (Exception e) { }
            return null;
        }

        protected void refreshTopicList(String result) {
            try{
                for (int i = 0; i < resultTopics.size(); i++) {
                    addAds();
                    myDataset.add(resultTopics.get(i));
                    start++;
                }
                // The pool is cleared before the refresh, so views already recycled are not reused
                // for the new rows, which may include ad entries.
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
            }catch (Exception ignored){}
            // Outside the try, so a failure while appending still allows the next scroll to
            // trigger a load.
            isLoading = false;
        }

        @Override
        protected void onPreExecute() {
            isLoading = true;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadMoreTopics((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            refreshTopicList((String) o);
        }
    }
}
