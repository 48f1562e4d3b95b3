/*
 * Loads the dashboard's news sections in the background and shows them in a single-column list. A
 * shimmer placeholder shows while loading, and a "no internet" view shows when the fetch throws.
 * Each load runs a new loadingTask, and swipe-to-refresh and the retry button both start one
 * through refreshAll. On completion the task replaces SectionsList and builds a fresh layout
 * manager and SectionAdapter, which also receives the view given through init.
 */
package com.example.hmo.bns.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.SectionAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.NewsSection;
import com.example.hmo.bns.tools.myStaggeredGridLayoutManager;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

public class dashboardFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private myStaggeredGridLayoutManager mLayoutManager;
    private SectionAdapter mAdapter;
    private ShimmerFrameLayout loading;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View error_no_internet,dsLoading;
    private ArrayList<NewsSection> SectionsList = new ArrayList<NewsSection>();
    private Button retrayNow;
    boolean dataLoadFailed = false;


    public dashboardFragment() {}



    /**
     * Returns the number of 320 dp columns that fit across the screen, at least 1. Example: 1080
     * px wide at density 3 is 360 dp, and 360/320 = 1.125 truncates to 1; 1440 px at density 2 is
     * 720 dp, giving 2. If reading the display throws, columns is still 1 and 1 is returned.
     */
    private int getRowsCount(){

        int columns = 1;

        try {

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics ();
            display.getMetrics(outMetrics);

            float density  = getResources().getDisplayMetrics().density;
            float dpHeight = outMetrics.heightPixels / density;
            float dpWidth  = outMetrics.widthPixels / density;

            Double d = (double) (dpWidth/320);
            columns = d.intValue();

            if(columns<1){
                return 1;
            }

        }catch (Exception e){}

        return columns;
    }



    private void refreshAll(){
        new loadingTask().execute();
    }


    /**
     * Should be called before a load finishes, since each onPostExecute passes dsLoading to the
     * new SectionAdapter.
     */
    public void init(View dsLoading){
        this.dsLoading = dsLoading;
    }


    private class loadingTask extends AsyncTask<String,String,String>{

        /**
         * Set only when getSections throws; onPostExecute then shows the error view and still
         * installs the empty list.
         */
        Boolean failed = false;
        // The fetched sections; onPostExecute puts them in place of SectionsList on the UI thread.
        ArrayList<NewsSection> page = new ArrayList<NewsSection>();

        @Override
        protected String doInBackground(String... parm) {
            try {
                // A failed fetch leaves page, and so the list, empty and sets failed.
                page.addAll(DAO.getSections(getContext()));



                if(page.size()>1 && getRowsCount()==1){

                    NewsSection advert = new NewsSection();
                    advert.setType(1);

                }


            } catch (Exception e) {
                failed = true;
            }


            return null;
        }

        @Override
        protected void onPreExecute() {

            error_no_internet.setVisibility(View.GONE);
            // Clears the pull-to-refresh spinner at once, leaving the shimmer as the only loading
            // indicator.
            mSwipeRefreshLayout.setRefreshing(false);
            loading.setVisibility(View.VISIBLE);
            loading.startShimmerAnimation();

        }

        @Override
        protected void onPostExecute(String error) {


            // The error view is only ever shown here; the next load's onPreExecute hides it again.
            if(failed){
                error_no_internet.setVisibility(View.VISIBLE);
            }

            SectionsList.clear();
            SectionsList.addAll(page);


            try {


                // A new layout manager and adapter are made on every load, so the list is rebuilt
                // from SectionsList instead of being notified. Any exception in this block is
                // swallowed, and the shimmer below is hidden regardless.
                mLayoutManager = new myStaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(mLayoutManager);

                mAdapter = new SectionAdapter(SectionsList,getContext(),dsLoading);
                mRecyclerView.setAdapter(mAdapter);

                mSwipeRefreshLayout.setRefreshing(false);

                // With no item animator, rows are rebound without change animations.
                mRecyclerView.setItemAnimator(null);

            }catch (Exception e){}



            loading.setVisibility(View.GONE);
            loading.stopShimmerAnimation();

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.sectionsList);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        error_no_internet = view.findViewById(R.id.error_no_internet);
        retrayNow = (Button) view.findViewById(R.id.retrayNow);
        loading = (ShimmerFrameLayout) view.findViewById(R.id.loading);


        // The first load starts before the listeners are attached; onPreExecute runs synchronously
        // inside execute, so every view it touches is already assigned above.
        new loadingTask().execute();


        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshAll();

                    }
                }
        );

        retrayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAll();
            }
        });


        return view;
    }


}
