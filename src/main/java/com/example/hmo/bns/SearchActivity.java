/*
 * Shows the saved search log in a one-column list and lets the user start a new search from either
 * of two search fields. onCreate picks a layout, reads the id, source and search extras, and binds
 * the list to myDataset through SearchLogAdapter. It starts loadingTask last. loadingTask fetches
 * entries from DAO.getSearchlog off the UI thread, appends them to myDataset and calls
 * showResults, which hides the header and list when nothing came back and hides the progress bar
 * in every case. A submitted query is not searched here; it is handed to CustomNewsActivity in the
 * search extra.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.example.hmo.bns.adapters.SearchLogAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Searchlog;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends MyAppCompatActivity {
    private SearchView searchView;
    private SearchView searchViewtoolbar;
    private RecyclerView mRecyclerView;
    private SearchLogAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private Context context;
    /**
     * Starts empty, but becomes null when the intent has no search extra; the isEmpty checks below
     * then throw into their empty catch blocks and leave type unchanged.
     */
    private String search = "";
    private ViewPager viewPager;
    private CustomNewsActivity.ViewPagerAdapter adapter;
    /**
     * Stays 0 unless the id extra parses as an int; a non-empty search extra or any submitted
     * query sets it to -5.
     */
    private int type = 0;
    private TextView titletoolbar;
    private Source source;
    /**
     * Shared by reference with mAdapter, so it is changed only on the UI thread and each change is
     * followed by a notify call.
     */
    private ArrayList<Searchlog> myDataset = new ArrayList<>();
    private LinearLayout blockheader;
    private ProgressBar loading;

    /**
     * Runs once per onCreate: onPreExecute shows the spinner, doInBackground fills its own
     * searchLogs, and onPostExecute merges them into myDataset.
     */
    private class loadingTask extends AsyncTask<String, String, String> {
        List<Searchlog> searchLogs = new ArrayList<>();

        protected String doInBackground(String... args) {
            // Nothing assigns this, so showResults always receives null, and it does not read its
            // argument.
            String responseString = null;
            try {
                // If the DAO call throws, searchLogs stays empty and the list is shown as empty.
                searchLogs = DAO.getSearchlog(getActivity());
            } catch (Exception r) {
            }
            return responseString;
        }

        protected void onPostExecute(String result) {
            // Appended on the UI thread to the same list the adapter was built with, which is
            // then told of the new entries.
            myDataset.addAll(searchLogs);
            mAdapter.notifyDataSetChanged();
            showResults(result);
        }

        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
        }
    }

    public void backBtn(View v) {
        onBackPressed();
    }

    /**
     * Visibility follows the list size after the merge: zero entries hide both blockheader and the
     * list, while three entries show both.
     */
    private void showResults(String result) {
        if (myDataset.size() == 0) {
            blockheader.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            blockheader.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        loading.setVisibility(View.GONE);
    }

    /**
     * The slide-out pair plays as this screen closes, mirroring the slide-in pair used when
     * CustomNewsActivity opens.
     */
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edition 8 selects the _noox layout; both layouts need every id looked up below, or
        // findViewById returns null and the calls on it throw.
        if (Tools.appVersion(SearchActivity.this) == 8) {
            setContentView(R.layout.activity_search_noox);
        } else {
            setContentView(R.layout.activity_search);
        }
        Intent i = getIntent();
        searchViewtoolbar = (SearchView) findViewById(R.id.searchViewtoolbar);
        blockheader = (LinearLayout) findViewById(R.id.blockheader);

        // SearchView has no public accessor for its text field, so the field is found through the
        // platform id search_src_text resolved at runtime.
        int id = searchViewtoolbar.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView1 = (TextView) searchViewtoolbar.findViewById(id);
        textView1.setTextColor(getResources().getColor(R.color.black_1));
        textView1.setHintTextColor(getResources().getColor(R.color.grey_1));
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_small));
        // Replaces the black set three lines above, so the toolbar field ends up with white text.
        textView1.setTextColor(Color.WHITE);

        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The toolbar field appears only once the visible bar height falls below twice its
                // minimum height; with height 600, minimum 100 and offset -450, 150 < 200, so it
                // shows.
                if (collapsingToolbar.getHeight() + verticalOffset < 2 * ViewCompat.getMinimumHeight(collapsingToolbar)) {
                    searchViewtoolbar.setVisibility(View.VISIBLE);
                } else  {
                    searchViewtoolbar.setVisibility(View.GONE);
                }
            }
        });

        try {
            // A missing extra gives null, parseInt then throws, and type keeps its value of 0.
            type = Integer.parseInt(i.getStringExtra("id"));
        } catch (Exception r) {
        }

        try {
            // A missing extra leaves source null; an extra of another type makes the cast throw,
            // which also leaves it null.
            source = (Source) i.getSerializableExtra("source");
        } catch (Exception r) {
        }

        try {
            search = i.getStringExtra("search");
            // Only a present, non-empty search extra switches type to -5, because a null extra
            // throws here first.
            if (!search.isEmpty()) {
                type = -5;
            }
        } catch (Exception r) {
        }

        context = this;

        searchView = (SearchView) findViewById(R.id.searchView);
        mRecyclerView = (RecyclerView) findViewById(R.id.listsearchlog);
        loading = (ProgressBar) findViewById(R.id.loading);
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SearchLogAdapter(myDataset, context);
        mRecyclerView.setAdapter(mAdapter);
        try {
            // Only callers passing fromdashboard=ok get the automatic keyboard; a missing extra
            // makes equals throw, and that is ignored.
            if (i.getStringExtra("fromdashboard").equals("ok")) {
                searchView.setFocusable(true);
                searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(final View v, boolean hasFocus) {
                        if (hasFocus) {
                            // Open the keyboard shortly after the search field gets focus
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // v.findFocus() is evaluated when the runnable fires 200 ms
                                    // later, so the keyboard targets whatever view is focused
                                    // then.
                                    InputMethodManager imm = (InputMethodManager) SearchActivity.this.getActivity().getSystemService(INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(v.findFocus(), 0);
                                }
                            }, 200);
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
        int id1 = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id1);
        textView.setTextColor(getResources().getColor(R.color.black_1));
        textView.setHintTextColor(getResources().getColor(R.color.grey_1));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_small));

        try {
            if (!search.isEmpty()) {
                // Passing false fills the field without submitting, so the prefill does not open
                // CustomNewsActivity again.
                searchView.setQuery(search, false);
            }
        } catch (Exception e) {
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String arg0) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The fields are reset, but the query reaches the next screen only through the
                // intent extra.
                search = query;
                type = -5;
                source = null;
                Intent i2 = new Intent(getActivity(), CustomNewsActivity.class);
                i2.putExtra("search", search);
                startActivity(i2);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
                return false;
            }


        });

        // Same handling as the main field, for the field shown while the bar is collapsed.
        searchViewtoolbar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String arg0) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                search = query;
                type = -5;
                source = null;
                Intent i2 = new Intent(getActivity(), CustomNewsActivity.class);
                i2.putExtra("search", search);
                startActivity(i2);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
                return false;
            }


        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        User.lastConnect(this);
        Tools.trackFirebase(SearchActivity.this.getActivity(), "Search Activity", "search");
        // Started last so that loading, mAdapter, blockheader and mRecyclerView are all assigned
        // before its callbacks use them.
        new loadingTask().execute();
    }

    private Activity getActivity() {
        return this;
    }

    public void selectTopics(View view) {
        Tools.callSelectTopics(getActivity());
    }

}
