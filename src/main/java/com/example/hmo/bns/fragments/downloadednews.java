/*
 * Lists downloaded news from local storage in a grid, with a button and pull-to-refresh that
 * download fresh news first, and endless scrolling for more items. loadingTask does a full load:
 * onPreExecute cancels any page load and empties myDataset, doInBackground optionally downloads
 * and syncs through DAO and DBS before reading the first page, and onPostExecute fills the list
 * and attaches a scroll listener. That listener starts loadingMoreTask, which reads a page through
 * News.getSyncNews keyed by lastId() and appends it. isLoading stops the listener from starting a
 * page load while another load runs. The time of the last download button press is kept in shared
 * preferences and shown as an "ago" label.
 */
package com.example.hmo.bns.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hmo.bns.LocationActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.NewsAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.tools.EndlessRecyclerViewScrollListener;
import com.example.hmo.bns.tools.TimeUtils;
import com.example.hmo.bns.tools.myStaggeredGridLayoutManager;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

public class downloadednews extends Fragment {

    private RecyclerView mRecyclerView;
    private myStaggeredGridLayoutManager mLayoutManager;
    private NewsAdapter mAdapter;
    private ShimmerFrameLayout loading;
    /**
     * Seconds since the epoch of the last download button press, or 0 if none. It is mirrored in
     * shared preferences under "mdate", so it outlives the fragment.
     */
    private Long mdate;
    public static final int minPoints = 20;
    private int type = 0;
    private int mode = 1;
    private View error_no_internet,error_no_news,nosearch,error_no_local_selected,error_no_local_relevant_news;
    private Button retrayNow,changerlaville,zonedownload,btn_download;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Source source;
    private TextView txtville,lastupdateago;
    private RelativeLayout blockchangecity;
    private SharedPreferences preferences;
    private int start = 0;
    private ArrayList<News> myDataset = new ArrayList<News>();
    private String search = "";

    /**
     * True from a load's onPreExecute to its onPostExecute, and checked only by the scroll
     * listener.
     */
    private Boolean isLoading = false;
    // The running load-more task, cancelled when a full load starts so that its page is dropped.
    private AsyncTask<String,String,String> moreTask;
    public boolean custom = false;
    boolean errorFlag = false;
    boolean loadFlag = false;



    public downloadednews() {}



    /**
     * Gives the grid's span count as the number of 320 dp columns across the screen, at least 1.
     * For example, 360 dp wide gives 1 and 720 dp gives 2; it returns 1 if reading the display
     * throws.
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


    private downloadednews getThis(){
        return this;
    }

    private void openSelectCityPop(downloadednews frag){

        Intent myicon = new Intent(getActivity(), LocationActivity.class);
        startActivity(myicon);

    }

    /**
     * Starts a full reload that downloads first; an exception from starting the task is printed
     * and dropped.
     */
    private void refreshsyncnews(){

        try {    new loadingTask(true).execute();;
        } catch (Exception e) {e.printStackTrace();}

    }


    /**
     * commit writes synchronously and the field is set too, so the label redrawn right after shows
     * the new time.
     */
    private void updateOneMin(Long value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("mdate", value);
        editor.commit();
        this.mdate= value;
    }

    /**
     * Type reaches the adapter only when onCreateView creates it, so this belongs before the view
     * is built. A null search is stored as "".
     */
    public void init(int type,Source source,String search, boolean custom, boolean loadFlag){
        this.type = type;
        this.source = source;
        this.search = search;
        this.custom = custom;

        if(this.search == null){
            this.search = "";
        }

        this.loadFlag = loadFlag;


    }


    /**
     * Returns the smallest id in myDataset, or 0 for an empty list. Example: ids 50, 42, 47 give
     * 50, then 42, which 47 does not replace, so 42. An item whose id is 0 resets the running
     * minimum, so the next item's id is taken whatever it is; items that throw are skipped.
     */
    public int lastId(){
        int id = 0;
        for (News news : myDataset) {
            try {
                if(id > news.getId() || id==0){
                    id = news.getId();
                }
            }catch (Exception e){}
        }
        return id;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_downloaded_news, container, false);

        // The page counter starts over each time the view is rebuilt.
        start = 0;

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        retrayNow = (Button) view.findViewById(R.id.retrayNow);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.newsListRecyclerView);
        error_no_internet = view.findViewById(R.id.error_no_internet);
        error_no_local_selected = view.findViewById(R.id.error_no_local_selected);
        error_no_local_relevant_news = view.findViewById(R.id.error_no_local_relevant_news);
        error_no_news = view.findViewById(R.id.error_no_news);
        nosearch = view.findViewById(R.id.nosearch);
        loading = (ShimmerFrameLayout) view.findViewById(R.id.loading);

        blockchangecity = (RelativeLayout) view.findViewById(R.id.blockchangcity);
        txtville = (TextView) view.findViewById(R.id.txtville);
        changerlaville = (Button) view.findViewById(R.id.changerlaville);
        zonedownload = (Button) view.findViewById(R.id.zonedownload);
         btn_download = (Button) view.findViewById(R.id.btn_download);
        lastupdateago= (TextView) view.findViewById(R.id.lastupdateago);

        try{

            mLayoutManager = new myStaggeredGridLayoutManager(getRowsCount(),StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);

            // myDataset is the list the adapter holds, so every load changes it in place and then
            // notifies.
            mAdapter = new NewsAdapter(myDataset,getActivity(),mode,type);
            mRecyclerView.setAdapter(mAdapter);

            mRecyclerView.setItemAnimator(null);

        }catch (Exception e){}

        mLayoutManager.setAutoMeasureEnabled(true);


        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // time of the last download, in seconds
        mdate = preferences.getLong("mdate",0);

        zonedownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The time is stored when the download starts, not when it finishes, and it is
                // stored even if the download later fails.
                refreshsyncnews();

                Long tsLong = System.currentTimeMillis()/1000;
               updateOneMin(tsLong);

                // Long.parseLong(""+mdate) yields the same value as mdate, so the label is redrawn
                // from the time just stored.
                lastupdateago.setText(TimeUtils.ago(Long.parseLong(""+mdate),getActivity(),false));

                                                    }
        });


        // Sets the first label from the stored time, which is 0 when no download button was ever
        // pressed.
        lastupdateago.setText(TimeUtils.ago(Long.parseLong(""+mdate),getActivity(),false));

        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same sequence as zonedownload: start the sync, store the current time, and
                // redraw the label.
                refreshsyncnews();

                Long tsLong = System.currentTimeMillis()/1000;
                updateOneMin(tsLong);

                lastupdateago.setText(TimeUtils.ago(Long.parseLong(""+mdate),getActivity(),false));

            }
        });


        changerlaville.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectCityPop(getThis());
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                            // Pull-to-refresh downloads too, but leaves mdate and the label
                            // unchanged.
                            refreshsyncnews();
                    }
                }
        );


                // The first load reads only local storage, without downloading.
                new loadingTask(false).execute();



        return view;
    }



    /**
     * Changes the search, type and source fields and then runs a full reload with a download.
     */
    public void refresh(String value,int type,Source c){
        this.search = value;
        this.type = type;
        this.source = c;
        new loadingTask(true).execute();
    }



    private class loadingMoreTask extends AsyncTask<String,String,String>{

        // The next page; onPostExecute appends it to myDataset on the UI thread.
        ArrayList<News> page = new ArrayList<News>();

        @Override
        protected String doInBackground(String... parm) {

            try {

                // The page is read with the smallest id loaded so far; on exception it is simply
                // empty.
                ArrayList<News> news = News.getSyncNews(getActivity(),lastId(),0);
                for (News news1:news) {
                    page.add(news1);
                }


            } catch (Exception e) {}


            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread inside execute, so isLoading is already true before any other
            // scroll listener checks it.
            isLoading = true;

        }

        @Override
        protected void onPostExecute(String error) {

            // AsyncTask calls onCancelled instead of this method for a task cancelled by a full
            // load, so a stale page is never mixed into the new list.
            myDataset.addAll(page);
            start += page.size();

            try {
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();

            }catch (Exception e){}

            isLoading = false;
        }
    }



    private class loadingTask extends AsyncTask<String,String,String>{

        private Boolean refresh = false;
        private boolean error = false;
        // What the load read; onPostExecute adds it to myDataset on the UI thread.
        ArrayList<News> page = new ArrayList<News>();

        public loadingTask(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        protected void onPreExecute() {
            try {

                isLoading = true;
                mSwipeRefreshLayout.setRefreshing(true);
                error_no_news.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);

                loading.setVisibility(View.VISIBLE);
                loading.startShimmerAnimation();
            } catch (Exception e) {}

            try {

                // cancel(false) does not interrupt a fetch already running; its result is
                // discarded when it ends.
                if (moreTask != null) moreTask.cancel(false);
                myDataset.clear();
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {}
        }

        @Override
        protected String doInBackground(String... parm) {


            if(refresh){
                try {
                    // A failed download is printed and the load goes on to show whatever is
                    // already stored.
                    DBS.syncNews(DAO.downloadNews(getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {

                // myDataset was cleared in onPreExecute, so this reads from lastId 0.
                for (News news:News.getSyncNews(getActivity(),0,0)) {
                    page.add(news);
                }

            } catch (Exception e) {
                error = true;
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String error) {

            myDataset.addAll(page);

            try {

                // An empty result swaps the list area for the "no news" view; the next load's
                // onPreExecute swaps them back.
                if(myDataset.size()==0){
                    error_no_news.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                }

            }catch (Exception e){}


            try{
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
            }catch (Exception e){}

            // Each full load attaches another listener. All of them check isLoading, and execute
            // sets it at once through onPreExecute, so only the first listener to fire starts a
            // page load.
            mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager,7) {
                @Override
                public void onLoadMore(int current_page,int totalItemsCount) {
                    if (!isLoading) {
                        moreTask = new loadingMoreTask().execute();
                    }
                }
            });


            loading.setVisibility(View.GONE);
            loading.stopShimmerAnimation();
            mSwipeRefreshLayout.setRefreshing(false);
            // isLoading is cleared only now, so scrolling cannot start a page load while the first
            // page is still being read.
            isLoading = false;


        }
    }

}
