/*
 * Shows the news for one topic. It reads a Topic extra, an optional "id" string that becomes type,
 * and an optional "search" text that switches type to search mode. These values seed the single
 * newsFragment in the pager, so they are read before setupViewPager runs. The collapsing header
 * shows the topic title and cover, and a toolbar title appears once the header is nearly
 * collapsed. Submitting a query refreshes the fragment with it. loadingTask fetches the topic's
 * sources in the background and shows them in a horizontal list.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.example.hmo.bns.adapters.mySourcesAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.fragments.newsFragment;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.tools.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsTopicActivity extends MyAppCompatActivity {

    private mySourcesAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;

    private Activity getActivity() {
        return this;
    }

    private SearchView searchView;
    private TextView titletoolbar;
    private ImageButton back;

    /**
     * The value -66 is what this class sets when a search text is present, the mode passed to the
     * news fragment.
     */
    private int type = 0;
    private String search = "";

    Topic topic = new Topic();
    private ImageView covertopic;
    private TextView topicname;
    private String strtopicname;

    private ArrayList<Source> sources = new ArrayList<Source>();

    private void goback() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_topic);

        Intent intent = getIntent();

        try {
            topic = (Topic) getIntent().getSerializableExtra("topic");
        } catch (Exception ex) {

        }

        try {
            // A missing or non-numeric "id" extra makes parseInt throw, and type stays 0. For
            // example, "3" gives type 3.
            type = Integer.parseInt(intent.getStringExtra("id"));
        } catch (Exception ex) {

        }

        try {
            search = intent.getStringExtra("search");
            // A missing "search" extra leaves search null and the NPE is caught, so type keeps its
            // parsed value; an empty string also keeps it.
            if (!search.isEmpty()) {
                type = -66;
            }
        } catch (Exception ex) {

        }

        mRecyclerView = (RecyclerView) findViewById(R.id.sourceListRecyclerView);

        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setOffscreenPageLimit(1);
        // Must follow the extra parsing above, because the fragment is initialised from topic,
        // type and search.
        setupViewPager(viewPager);

        covertopic = (ImageView) findViewById(R.id.covertopic);
        searchView = (SearchView) findViewById(R.id.searchView);
        topicname = (TextView) findViewById(R.id.topicname);
        titletoolbar = (TextView) findViewById(R.id.titletoolbar);
        back = (ImageButton) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsTopicActivity.this.goback();
            }
        });

        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        ((AppBarLayout) findViewById(R.id.app_bar_layout)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset is 0 when expanded and grows negative while collapsing. With a
                // height of 600 and a minimum height of 112, the title shows once the offset
                // passes -376, where 600 - 376 < 224.
                if (collapsingToolbar.getHeight() + verticalOffset < 2 * ViewCompat.getMinimumHeight(collapsingToolbar)) {

                    titletoolbar.setVisibility(View.VISIBLE);
                } else {
                    titletoolbar.setVisibility(View.GONE);

                }
            }
        });

        try {
            // With no topic extra, topic is null and each of these calls throws and is caught,
            // leaving the header text and cover empty.
            topicname.setText(topic.getTitle());
        } catch (Exception ex) {

        }

        try {
            titletoolbar.setText(topic.getTitle());
        } catch (Exception e) {

        }

        try {
            Picasso.with(getActivity()).load(topic.getCover()).into(covertopic);

        } catch (Exception ex) {

        }

        // Finds SearchView's inner text field by its framework resource name so its text, hint
        // colour and size can be restyled.
        int searchEditId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchTextView = (TextView) searchView.findViewById(searchEditId);
        searchTextView.setTextColor(getResources().getColor(R.color.black_1));
        searchTextView.setHintTextColor(getResources().getColor(R.color.grey_1));
        // The size is given in pixels because getDimensionPixelSize has already converted the
        // dimension.
        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_small));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query and the search mode are stored in the activity fields as well, so they
                // stay current after the refresh.
                search = query;

                type = -66;

                // Page 0 is the only fragment, the one the pager shows. Refreshing it
                // re-runs the news list with the query in search mode. Returning false keeps
                // SearchView's default submit behaviour.
                newsFragment topicNews = (newsFragment) adapter.getItem(0);
                topicNews.refresh(search, type, null);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        //loadSources
        new loadingTask().execute();
    }


    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        newsFragment topicNews = new newsFragment();
        // A missing topic extra leaves topic null; the news then load with topic id 0.
        topicNews.init(topic != null ? topic.getId() : 0, type, null, search, false, true);
        adapter.addFrag(topicNews, getResources().getString(R.string.for_you));

        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps the fragment instances it is given. getItem returns the same instance each time, and
     * the title passed to addFrag is not used. Once the pager has placed a page, getItem returns
     * the fragment it shows, which after a recreation is the one the system restored.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Stores the fragment the base class returns, which may be an existing instance from
            // the fragment manager, so getItem hands back the page that is actually shown.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
        }

    }

    private class loadingTask extends AsyncTask<String, Void, String> {

        protected String loadSources(String... strings) {
            try {
                // Runs on the background thread; sources is emptied and refilled here before
                // showSources attaches it to a new adapter on the UI thread.
                sources.clear();

                // With a null topic this throws; the trace is printed and the list is left empty.
                for (Source source : DAO.getSourcesTopic(getActivity(), topic.getId())) {
                    // Each source fetched for the topic is marked with type 1 before it is listed.
                    source.setType(1);
                    sources.add(source);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        protected void showSources(String s) {
            // Each run builds a new horizontal layout manager and adapter rather than notifying an
            // existing one.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(layoutManager);

            mAdapter = new mySourcesAdapter(sources, getActivity());
            mRecyclerView.setAdapter(mAdapter);
        }

        @Override
        protected String doInBackground(String... objects) {
            return loadSources(objects);
        }

        @Override
        protected void onPostExecute(String s) {
            showSources(s);
        }
    }

    public void selectTopics(View view) {
        Tools.callSelectTopics(getActivity());
    }
}
