/*
 * Shows a paged, staggered-grid list of news that is filtered by topic, type, source and search
 * text. Items are fetched with AsyncTask, and cached items are shown while a load runs. init() or
 * the restored state sets the filter, and onCreateView builds the views and starts loadingTask.
 * That task fetches a page in the background, caches each item, and on the UI thread appends the
 * page to myDataset, advances start and rebuilds allDataSet, the list the adapter renders. It also
 * chooses the empty or error view and adds an endless-scroll listener that starts loadingMoreTask.
 * refreshAll cancels the last task and begins again from offset 0; the tasks share myDataset,
 * start, locality, isLoading and lastTask.
 */
package com.example.hmo.bns.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hmo.bns.LocationActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.NewsAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.TitleBlock;
import com.example.hmo.bns.pops.proposeSource;
import com.example.hmo.bns.tools.EndlessRecyclerViewScrollListener;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.tools.myStaggeredGridLayoutManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.HashMap;

public class newsFragment extends Fragment {

    /**
     * Feed type passed to every fetch. The code treats -9 as local news that needs a chosen city,
     * and -3 changes the empty-list rule in loadingTask.onPostExecute.
     */
    private int type = 0;
    private int mode = 1;
    /**
     * Paging offset sent to News.getNewsList. It is reset to 0 by onCreateView and refreshAll, and
     * after each load it grows by the number of news fetched.
     */
    private int start = 0;
    /**
     * Rows the adapter renders, rebuilt in place by refreshAllDataSet from myDataset or the cache,
     * with ad rows inserted.
     */
    public ArrayList<News> allDataSet = new ArrayList<News>();
    /**
     * Rows loaded in this session: news plus the source header, locality headers and blocks.
     * lastId and the load-more check read it.
     */
    public ArrayList<News> myDataset = new ArrayList<News>();
    /**
     * Cached news for the current type, shown while myDataset has no news of its own.
     */
    public ArrayList<News> cacheDataset = new ArrayList<News>();
    private View nosearch, error_no_internet, error_no_news, error_no_local_selected, error_no_local_relevant_news;
    private ShimmerFrameLayout loading;
    private RecyclerView mRecyclerView;
    private NewsAdapter mAdapter;
    private myStaggeredGridLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Button retrayNow;
    public static final int minPoints = 20;
    private String search = "";
    private Button changerlaville;
    private Button proposesource;
    /**
     * True while a full load or a load-more runs; onLoadMore starts no new load-more while it is
     * set.
     */
    private Boolean isLoading = false;
    public boolean custom = false;
    /**
     * When skipSingleItem is true, a list with exactly one row is treated as empty in
     * loadingTask.onPostExecute.
     */
    boolean skipSingleItem = false, locationOnly = false;
    private TextView txtville;
    private ProgressBar refreshing;
    private RelativeLayout blockchangecity;
    /**
     * Highest typeLocality seen in the current load run. newsTypeToLoad only raises it, lastId
     * only looks at items of this level, and every fetch is given it; onPreExecute resets it to 0.
     */
    private int locality = 0, idtopic = 0;
    /**
     * Title blocks by id, fetched from DAO the first time loadingBlockTask runs with an empty map;
     * cleared on each full load.
     */
    private HashMap<Integer, TitleBlock> BlocksNewsList = new HashMap<Integer, TitleBlock>();
    /**
     * Id of the block inserted last, handed to TitleBlock.nextBlocksEngine to pick the next one;
     * loadingBlockTask does nothing while it is -1 or lower.
     */
    private int lastCalledBlock = 0;
    /**
     * Second-based stamp taken at the start of each full load and saved with every cached item, so
     * a load and the load-mores after it share one stamp.
     */
    private int dashCall = 0;
    /**
     * Threshold handed to EndlessRecyclerViewScrollListener for starting a load-more.
     */
    private int loadingMoreMin = 7;
    private Source source;
    // The load or load-more task started last; refreshAll cancels it so that its result is dropped.
    private AsyncTask<String, String, String> lastTask;

    /**
     * Replaces the cache list with what News.getCacheNews returns for the current type, so
     * refreshAllDataSet has a fallback.
     */
    private void getCacheData(){
        cacheDataset.clear();
        cacheDataset.addAll(News.getCacheNews(getActivity(), type, 50, 0));
    }

    /**
     * Calcule l'espace disponible de l'écran et retourne le nombre de lignes.
     */
    private int getRowsCount(){
        int result = 1;
        try{
            Display mdisp = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics mdispMetrics = new DisplayMetrics();
            mdisp.getMetrics(mdispMetrics);
            float density  = getResources().getDisplayMetrics().density;
            int dpHeight = mdispMetrics.heightPixels;
            int dpWidth  = mdispMetrics.widthPixels;
            // Converts the width from pixels to dp. Example: 1080 px at density 3 gives 360 dp,
            // and 360 / 320 gives 1 column; 1440 px at density 2 gives 720 dp, which gives 2
            // columns.
            double x = dpWidth / density;
            // The cast applies to x before the integer division, so the fraction is dropped; any
            // failure keeps the default of 1 column.
            result = (int) x / 320;
            if(result < 1){
                result = 1;
            }
        }catch(Exception e){
            return result;
        }
        return result;
    }

    /**
     * Lets the anonymous click listeners pass the fragment, because inside them "this" is the
     * listener.
     */
    private newsFragment getThis(){
        return this;
    }

    /**
     * Horodatage de l'appel courant.
     */
    private void initDashCall(){
        try{
            // Milliseconds divided by 1000 give the seconds stored in dashCall.
            dashCall = (int) (System.currentTimeMillis() / 1000L);
        }
        catch(Exception ex){}//Rien
    }

    private void openSelectCityPop(newsFragment frag){
        // Opens LocationActivity from the city banner, the change-city button and the
        // select-your-city prompt.
        Intent intent = new Intent(getActivity(), LocationActivity.class);
        startActivity(intent);
    }

    /**
     * Ajout d'une proposition de source
     */
    private void proposesource(){
        proposeSource pop = new proposeSource();
        // Hands the dialog the id of the user's chosen city and shows it with the activity's
        // framework fragment manager, not the support one.
        pop.local = Tools.getUserLocalCity(getActivity()).getId();
        pop.show(getActivity().getFragmentManager(), "");
    }

    /**
     * Rebuilds the displayed list from scratch. It shows myDataset once a load brought any news
     * (the source header alone does not count); otherwise it falls back to the cached items, so
     * the list still shows something while loading or offline.
     */
    private void refreshAllDataSet(){
        ArrayList<News> dataset = new ArrayList<News>();

        // Leaves the source header out of the count. Example: with a source set and only that
        // header loaded, 1 - 1 = 0 and the cache is shown; with the header and 5 news, 4 > 0 and
        // myDataset is shown.
        int head = myDataset.size() - (source != null ? 1 : 0);
        try{
            dataset.addAll(head > 0 ? myDataset : cacheDataset);
        }catch(Exception e){}

        try{
            allDataSet.clear();
        }catch(Exception e){}

        int i = 0;
        try{
            for(News item : dataset){
                allDataSet.add(item);
                // Inserts an ad at index i of allDataSet, which already holds earlier ads.
                // Example: after item 1 the list is A, ad, B; after item 9 the second ad goes to
                // index 9, just before item 8.
                if((i == 1 || (i % 9) == 0) && i > 0 && Tools.showAds(getActivity())){
                    allDataSet.add(i, News.getAds());
                }
                i++;
            }
        }catch(Exception e){}

        try {
            // Empties the pool of recycled item views so rows are built fresh for the rebuilt
            // list, then tells the adapter the whole set changed.
            mRecyclerView.getRecycledViewPool().clear();
            mAdapter.notifyDataSetChanged();
        }catch (Exception e){}
    }

    /**
     * True shows the top progress bar; false fades it out over one second and then hides it.
     */
    private void refreshHorizontalBar(boolean status){
        try {
            if(status){
                refreshing.setVisibility(View.VISIBLE);
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(refreshing, "alpha", 1f, 1f);
                fadeIn.setDuration(1000);
                fadeIn.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        refreshing.setVisibility(View.VISIBLE);
                    }
                });
                fadeIn.start();
            }else{
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(refreshing, "alpha", 1f, 0f);
                fadeOut.setDuration(1000);
                fadeOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        refreshing.setVisibility(View.GONE);
                    }
                });
                fadeOut.start();
            }
        }catch(Exception ex){}
        try {
            // The swipe spinner is always turned off; the horizontal bar shows progress in its
            // place.
            mSwipeRefreshLayout.setRefreshing(false);
        }catch (Exception e){}
    }

    /**
     * Initialiser la liste
     * @param idtopic
     * @param type
     * @param search
     */
    public void init(int idtopic, int type, Source source, String search, boolean custom, boolean locationOnly){
        // Must run before the view is created, because loadingTask reads these fields. A null
        // search becomes "" so that search.isEmpty() in onPostExecute cannot throw.
        this.type = type;
        this.source = source;
        this.idtopic = idtopic;
        this.search = search;
        this.custom = custom;
        if(this.search == null){
            this.search = "";
        }
        this.locationOnly = locationOnly;
    }

    /**
     * Retourne le dernier id dans la liste
     */
    public int lastId(){
        // Picks the smallest positive id among rows whose typeLocality equals the current
        // locality. Example: ids 50, 42 and 47 give 50, then 42, and 47 is skipped, so the result
        // is 42. Headers (id -1) are skipped, and 0 comes back when nothing matches.
        int last = 0;
        for(News news : myDataset){
            try{
                if((last <= news.getId() && last != 0) || locality != news.getTypeLocality() || news.getId() <= 0)continue;
                last = news.getId();
            }catch(Exception e){
                //Rien
            }
        }
        return last;
    }

    /**
     * Charger tous les types d'information
     * @param dataset
     * @param page the list that gets the headers, added to myDataset later on the UI thread
     */
    public void newsTypeToLoad(ArrayList<News> dataset, ArrayList<News> page){
        // Each item whose level is above the current locality raises it and adds one header row
        // (id -1, view type -1) for that level. The fetch code calls this before adding the news,
        // so all of a page's headers come before its items: levels 0, 1, 1, 2 give headers for 1
        // and 2 at the front. Because locality carries over into load-more, a level seen before
        // gets no second header.
        try{
            for(News news : dataset){
                if(news.getTypeLocality() > locality && locality != news.getTypeLocality() && news.getId() > 0){
                    locality = news.getTypeLocality();
                    News nl = new News();
                    nl.setId(-1);
                    nl.setViewType(-1);
                    nl.setLocal(news.getLocal());
                    nl.setTypeLocality(locality);
                    page.add(nl);
                }
            }
        }catch(Exception e){
            //Rien
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // A fragment the system restores, after a rotation for example, is built without init(),
        // so it takes back the values that onSaveInstanceState kept.
        if (savedInstanceState != null) {
            init(savedInstanceState.getInt("idtopic"), savedInstanceState.getInt("type"), (Source) savedInstanceState.getSerializable("source"),
                    savedInstanceState.getString("search"), savedInstanceState.getBoolean("custom"), savedInstanceState.getBoolean("locationOnly"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the ones onCreate reads back.
        outState.putInt("idtopic", idtopic);
        outState.putInt("type", type);
        outState.putSerializable("source", source);
        outState.putString("search", search);
        outState.putBoolean("custom", custom);
        outState.putBoolean("locationOnly", locationOnly);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Création de la vue
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        // The fragment object can outlive its view, so a new view pages again from the first item.
        start = 0;
        //Récuperation des objets graphique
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
        proposesource = (Button) view.findViewById(R.id.proposesource);
        refreshing = (ProgressBar) view.findViewById(R.id.refreshing);
        // Shows the bar at once because the first load starts at the end of this method.
        refreshHorizontalBar(true);

        //Param RecyclerView
        try {
            // Column count comes from the screen width via getRowsCount.
            mLayoutManager = new myStaggeredGridLayoutManager(getRowsCount(), StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new NewsAdapter(allDataSet, getActivity(), mode, type);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setItemAnimator(null);
        } catch (Exception e){}

        mLayoutManager.setAutoMeasureEnabled(true);

        //Actions
        retrayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button on the error screens reloads from scratch, just like
                // pull-to-refresh.
                refreshAll();
            }
        });

        changerlaville.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectCityPop(getThis());
            }
        });

        proposesource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proposesource();
            }
        });

        blockchangecity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectCityPop(getThis());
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

        view.findViewById(R.id.selectYourCityOpenPop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectCityPop(getThis());
            }
        });



        //Appel de chargement des données
        loadingTask app = new loadingTask();
        // Each new view starts a full load.
        app.execute(new String[]{});
        return view;
    }

    /**
     * Initialise la recherche, le type et la source puis recharge la liste
     * @param search
     * @param type
     */
    public void refresh(String search, int type, Source source){
        // Only the search, type and source change here; idtopic and custom keep their values.
        this.search = search;
        this.type = type;
        this.source = source;
        refreshAll();
    }

    /**
     * Cancels the load still running, then resets paging (start = 0), the block state and the
     * adapter banners before a fresh load, so the next request starts from the beginning.
     */
    public void refreshAll(){
        // cancel(false) lets the running background work finish, but AsyncTask then calls
        // onCancelled instead of onPostExecute, so that task's page never reaches myDataset. The
        // new task sets isLoading again.
        if (lastTask != null) lastTask.cancel(false);
        myDataset.clear();
        BlocksNewsList.clear();
        lastCalledBlock = 0;
        // Needs mAdapter, so it only works after onCreateView.
        mAdapter.banners.clear();
        mAdapter.notifyDataSetChanged();
        start = 0;
        loadingTask app = new loadingTask();
        app.execute(new String[]{});
    }

    /**
     * Chargement des nouvelles
     */
    private class loadingTask extends AsyncTask<String, String, String> {

        /**
         * Set when the fetch throws, so the no-internet view is chosen over the no-news view.
         */
        private boolean error = false;
        private Trace loadingNewsTrace;
        /**
         * Counts fetched news only, not headers, and is added to start once the load ends.
         */
        private int loop = 0;
        // What this load brought; onPostExecute adds it to myDataset on the UI thread.
        ArrayList<News> page = new ArrayList<News>();

        @Override
        protected void onPreExecute() {
            // Recorded so that refreshAll can cancel this load.
            lastTask = this;
            initDashCall();
            getCacheData();
            // Runs before myDataset is cleared below, so rows from a previous load, or else the
            // cache, stay visible while this load runs.
            refreshAllDataSet();
            refreshHorizontalBar(true);
            // Resets the level so headers start again and lastId ignores the levels of the old
            // list.
            locality = 0;
            isLoading = true;
            try {
                myDataset.clear();
                BlocksNewsList.clear();
                lastCalledBlock = 0;
                // The shimmer replaces the list only when there is nothing at all to show, not
                // even cached rows.
                if(allDataSet.size() == 0){
                    loading.setVisibility(View.VISIBLE);
                    loading.startShimmerAnimation();
                    mRecyclerView.setVisibility(View.GONE);
                }
                error_no_internet.setVisibility(View.GONE);
                error_no_news.setVisibility(View.GONE);
                nosearch.setVisibility(View.GONE);
                error_no_local_selected.setVisibility(View.GONE);
                error_no_local_relevant_news.setVisibility(View.GONE);
                blockchangecity.setVisibility(View.GONE);
            } catch (Exception ex) {
            }

            if (type == -9) {
                // For the local feed, writes the chosen city's name on the change-city banner; a
                // missing city is swallowed by the catch.
                City city = Tools.getUserLocalCity(getActivity());
                try {
                    txtville.setText(city.getName());
                } catch (Exception e) {
                    //Rien
                }
            }
            try {
                // One Firebase trace per type measures how long the load takes.
                loadingNewsTrace = FirebasePerformance.getInstance().newTrace("loading_news_"+type);
                loadingNewsTrace.start();
            }catch(Exception ex){
                //Rien
            }
        }

        @Override
        protected String doInBackground(String... args0) {
            try {
                // Les nouvelles locales exigent une ville choisie
                if (type != -9 || Tools.getUserLocalCity(getActivity()) != null) {
                    // The source header, view type 34, goes first in the page; refreshAllDataSet
                    // leaves it out of its count.
                    if(source != null){
                        News head = new News();
                        head.setViewType(34);
                        head.setSource(source);
                        page.add(head);
                    }
                    //Récuperation des nouvelles
                    ArrayList<News> dataset_news = News.getNewsList(getContext(), lastId(), idtopic, type, start, source, search, custom, locality);
                    newsTypeToLoad(dataset_news, page);
                    //Ajout dans la liste pour l'affichage
                    for (News n : dataset_news) {

                        // The position saved is page.size() before the add, which is the index
                        // this item takes in myDataset, emptied in onPreExecute.
                        News.saveNewsToCache(getActivity(), n, type, page.size(), dashCall);

                        // Adds the propose-a-source row before the seventh news of the local feed,
                        // once six news are in the page, while Tools.isafter3days is false.
                        if (loop == 6 && type == -9 && Tools.isafter3days(getActivity()) == false){
                            page.add(News.getblockproposesource());
                        }

                        page.add(n);
                        loop++;
                    }
                }
            } catch (Exception e) {
                // Rows added before the failure stay in the page; onPostExecute still appends them
                // and counts them in start.
                error = true;
                return null;
            }
            try{
                // The metric counts every row in the page, headers included.
                loadingNewsTrace.incrementMetric("loaded_news", page.size());
            }catch(Exception e){}
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            myDataset.addAll(page);
            // Advances the offset by the number of news fetched, so the next load-more asks for
            // the items that follow.
            start += loop;
            refreshAllDataSet();
            // Returns the grid to its top after a full load when there are more than three rows.
            if (myDataset.size() > 3) {
                mRecyclerView.smoothScrollToPosition(0);
            }
            try{
                loadingNewsTrace.stop();
            }catch(Exception ex){}
            
            try {
                blockchangecity.setVisibility(View.GONE);
                // Checked in order: a missing city for the local feed, then an empty search
                // result, then a list worth showing, and otherwise an error view. The third test
                // reads allDataSet, which may hold cached rows, so a failed load with a cache
                // still shows the list. A -3 feed needs at least 2 rows, and skipSingleItem makes
                // a single row count as empty.
                if (type == -9 && Tools.getUserLocalCity(getActivity()) == null) {
                    error_no_local_selected.setVisibility(View.VISIBLE);
                } else if (myDataset.size() == 0 && !search.isEmpty()) {
                    nosearch.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else if (allDataSet.size() != 0 && !(allDataSet.size() < 2 && type == -3) && !(allDataSet.size() == 1 && skipSingleItem)) {
                    error_no_internet.setVisibility(View.GONE);
                    error_no_news.setVisibility(View.GONE);
                    nosearch.setVisibility(View.GONE);
                    error_no_local_relevant_news.setVisibility(View.GONE);
                    error_no_local_selected.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    if(type == -9){
                        blockchangecity.setVisibility(View.VISIBLE);
                    }
                }else{
                    // A failed fetch shows the no-internet view; otherwise a local feed with a
                    // city gets the no-relevant-local-news view, and all other feeds get the
                    // no-news view.
                    View errorView = error ? error_no_internet : (type == -9 && Tools.getUserLocalCity(getActivity()) != null ? error_no_local_relevant_news : error_no_news);
                    errorView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }catch(Exception ex){}

            // Adds an endless-scroll listener after each full load. It starts a load-more only
            // when no load is running.
            mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager, loadingMoreMin) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    if(isLoading == false){
                        loadingMoreTask lm = new loadingMoreTask();
                        lm.execute(new String[]{});
                    }
                }
            });

            try {

                refreshHorizontalBar(false);
                loading.setVisibility(View.GONE);
                loading.stopShimmerAnimation();

            }catch(Exception ex){}

            // Cleared last, once the views are settled, so scrolling can start a load-more.
            isLoading = false;
        }
    }

    /**
     * Chargeant une combinaison Block/News/Encours
     */
    private class loadingBlockTask extends AsyncTask<String, String, String> {

        /**
         * Inserts a block of titled news, or a call to pick a city, into myDataset at a given
         * position, then rebuilds the displayed list.
         */
        private boolean refresh = false;
        private int position;
        ArrayList<News> blockNews = new ArrayList<News>();

        public loadingBlockTask(int position){
            this.position = position;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... args0) {
            try {
                if(lastCalledBlock > -1){
                    int cityid = 0;
                    try {
                        // City id stays 0 when no city is chosen or the lookup fails.
                        City vill = Tools.getUserLocalCity(getActivity());
                        cityid = vill.getId();
                    }catch(Exception e){ }

                    // The block map is fetched once and kept until a full load clears it.
                    if (BlocksNewsList.size() == 0) {
                        BlocksNewsList.putAll(DAO.getBlocksNewsList(getContext()));
                    }

                    //Si l'utilisateur n'a pas choisi sa ville et on est qu'au debut du grid view
                    if(cityid == 0 && position < 9){
                        myDataset.add(position, News.getctalocalnews());
                    }else{
                        // Asks the engine for the block after lastCalledBlock and marks its news
                        // with view type 1994; this changes the items held in BlocksNewsList.
                        lastCalledBlock = TitleBlock.nextBlocksEngine(lastCalledBlock, BlocksNewsList);
                        for (News news : BlocksNewsList.get(lastCalledBlock).getNewsList()) {
                            news.setViewType(1994);
                            blockNews.add(news);
                        }
                        // A block is wrapped in a header and a footer only when it has at least
                        // two news; otherwise nothing is inserted. The footer takes the topic of
                        // the first news, which sits at index 1 once the header is in place.
                        if (blockNews.size() > 1) {
                            blockNews.add(0, News.getBlockHeader(lastCalledBlock));
                            News foot = News.getBlockFooter(lastCalledBlock);
                            try {
                                foot.setTopic(blockNews.get(1).getTopic());
                            } catch (Exception e) {
                            }
                            blockNews.add(foot);
                            myDataset.addAll(position, blockNews);
                        }else{
                            return null;
                        }
                    }

                    refresh = true;
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            //Mis à jour de toute les donnée de la liste
            refreshAllDataSet();
        }
    }

    /**
     * Chargement de plus de nouvelles
     */
    private class loadingMoreTask extends AsyncTask<String, String, String> {

        private Trace loadingMoreNewsTrace;
        boolean loadStarted = false;
        private int loop = 0;
        // The next page; onPostExecute appends it to myDataset on the UI thread.
        ArrayList<News> page = new ArrayList<News>();

        @Override
        protected void onPreExecute() {
            // Becomes the last task, so a refresh cancels a load-more too.
            lastTask = this;
            isLoading = true;
            loadStarted = false;
            try{
                loadingMoreNewsTrace = FirebasePerformance.getInstance().newTrace("loading_more_news_"+type);
                loadingMoreNewsTrace.start();
            }catch(Exception ex){}
        }

        @Override
        protected String doInBackground(String... args0) {
            // Load-more only appends when myDataset has more than 3 items.
            if (myDataset.size() > 3) {
                try {
                    //Chargement des données à charger
                    ArrayList<News> DataSet_more = News.getNewsList(getContext(), lastId(), idtopic, type, start, source, search, custom, locality);
                    newsTypeToLoad(DataSet_more, page);
                    for (News item : DataSet_more) {

                        // The saved position is the index the item will have once the page is
                        // appended, so numbering follows on from the earlier loads under the same
                        // dashCall.
                        News.saveNewsToCache(getActivity(), item, type, myDataset.size() + page.size(), dashCall);

                        page.add(item);
                        loop++;
                    }
                } catch (Exception e) {
                    //Rien
                }
                try{
                    // The metric counts all rows after this page, not just the new ones.
                    loadingMoreNewsTrace.incrementMetric("loaded_news", myDataset.size() + page.size());
                }catch(Exception e){}
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            myDataset.addAll(page);
            // As in the full load, start grows by the news fetched; a load-more that finds nothing
            // leaves it unchanged.
            start += loop;
            //mise à jour de toute la liste
            refreshAllDataSet();
            // Released so the next scroll can fetch another page.
            isLoading = false;
            try{
                loadingMoreNewsTrace.stop();
            }catch(Exception ex){}
        }
    }
}
