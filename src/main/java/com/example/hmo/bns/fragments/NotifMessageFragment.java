/*
 * Shows the user's notification messages as a one-column list that pages in from
 * DAO.getNotifMessage. loadingNotificationsTask fetches the first page and replaces the list. It
 * then installs a scroll listener that starts loadingMoreTask near the end of the list to append
 * further pages. Both tasks share the notifications list behind cmAdapter, the page index start
 * and the isLoading flag, which keeps a second load-more from starting while a load runs.
 * Swipe-to-refresh goes through refreshAll, which cancels any load-more, empties the list and runs
 * the first-page task again.
 */
package com.example.hmo.bns.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.NotifMessageAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.NotifMessage;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;

public class NotifMessageFragment extends Fragment {

    private ArrayList<NotifMessage> notifications = new ArrayList<>();
    private  View nonotifs;
    private  View loginfirst;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView cmRecyclerView;
    private StaggeredGridLayoutManager cmLayoutManager;
    private NotifMessageAdapter cmAdapter;

    private Boolean isLoading=false;
    private ProgressBar loading;
    /**
     * Page index sent to DAO.getNotifMessage: 1 after a first load that did not throw, raised by
     * each load-more that did not throw, and set back to 0 by refreshAll.
     */
    private int start=0;
    public int number=0;
    // The running load-more task, cancelled by refreshAll so that its page is dropped.
    private AsyncTask<String,Void,String> moreTask;


    // Smallest non-zero id among the loaded messages, 0 when none are loaded
    public int lastId(){
        // The first id seen replaces the starting 0, and after that only a smaller id does: ids
        // 40, 35, 38 give 40, then 35, and 35 is returned. A null element throws on getId and is
        // passed over by the empty catch.
        int lastId = 0;
        for (NotifMessage notifi:notifications)
        {
            try {
                if (lastId>notifi.getId() || lastId==0)
                {
                    lastId = notifi.getId();
                }
            }catch (Exception ex){

            }
        }
        return lastId;
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {




        View view = inflater.inflate(R.layout.fragment_message_notification, container, false);

        loading = (ProgressBar) view.findViewById(R.id.loading);
        nonotifs = view.findViewById(R.id.nonotifs);
        loginfirst = view.findViewById(R.id.loginfirst);

        nonotifs.setVisibility(View.GONE);
        loginfirst.setVisibility(View.GONE);

        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);

        cmRecyclerView = (RecyclerView) view.findViewById(R.id.notificationsList);

        cmLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        cmRecyclerView.setLayoutManager(cmLayoutManager);
        // The adapter is built over the notifications field before the first task runs, because
        // the tasks only change that list and then notify cmAdapter.
        cmAdapter=new NotifMessageAdapter(notifications,getActivity());
        cmRecyclerView.setAdapter(cmAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshAll();
            }
        });

        new loadingNotificationsTask().execute();

        User.lastConnect(getActivity());

        return view;

    }

    private class loadingMoreTask extends AsyncTask<String,Void,String>{

        // The fetched page, null when the fetch threw. onPostExecute adds it on the UI thread.
        ArrayList<NotifMessage> page;

        @Override
        protected String doInBackground(String... params) {

            try {
                // Runs off the UI thread and sends the current page index with the smallest loaded
                // id; if the call throws, page stays null.
                page = DAO.getNotifMessage(start, lastId(), getActivity());
            } catch (Exception e) {

                e.printStackTrace();

            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            // A failed fetch leaves start as it was, so the next scroll asks for the same page
            // again. AsyncTask does not run this method for a task cancelled by refreshAll.
            if (page != null) {
                addMessageNotifications(page);
                start++;
            }
            finishLoadingMoreMessages(s);
        }

        @Override
        protected void onPreExecute() {
            isLoading = true;
        }
    }
    private void addMessageNotifications(ArrayList<NotifMessage> messages){

        for (NotifMessage n:messages) {

            // contains compares with equals, so a message already in the list, or repeated within
            // the same page, is added only once.
            if (!notifications.contains(n)) {

                    notifications.add(n);

            }
        }
    }
    private void finishLoadingMoreMessages(String n){

        try {
            // Clearing the recycled views makes the list bind fresh views for the changed data.
            // Failures here are swallowed so that isLoading is still reset below; otherwise every
            // later load-more would be blocked.
            cmRecyclerView.getRecycledViewPool().clear();
            cmAdapter.notifyDataSetChanged();
        }catch( Exception ex){

        }
        isLoading = false;
    }



    private class loadingNotificationsTask extends AsyncTask<String,Void,String>{

        // The fetched first page; onPostExecute puts it in place of notifications on the UI thread.
        ArrayList<NotifMessage> page = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            // Reset here as well, so a first load always asks for page 0. The increment below
            // makes the first load-more ask for page 1.
            start=0;
            try {
                // A fresh load sends a lastId of 0, as for an empty list.
                page.addAll(DAO.getNotifMessage(start,0,getActivity()));
                start++;
            } catch (Exception e) {

                e.printStackTrace();

            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading=true;
            loading.setVisibility(View.VISIBLE);
            nonotifs.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On a failed fetch page is empty, so the list ends up empty and showMessages shows a
            // placeholder.
            notifications.clear();
            addMessageNotifications(page);
            showMessages(s);
        }

        private void showMessages(String n){
            cmRecyclerView.getRecycledViewPool().clear();
            cmAdapter.notifyDataSetChanged();

            // With nothing to show, a signed-in user (User.getUser with true returns non-null)
            // sees nonotifs and anyone else sees loginfirst.
            if (notifications.size() == 0)
            {
                View nn=null;
                if (User.getUser(getActivity(),true)!=null) {
                    nn = nonotifs;
                }else
                {
                    nn = loginfirst;
                }
                nn.setVisibility(View.VISIBLE);
            }else
            {
                loginfirst.setVisibility(View.GONE);
                nonotifs.setVisibility(View.GONE);
            }
            cmRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(cmLayoutManager,7) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // No request starts while a first load or another load-more is running.
                    if (!isLoading)
                    {
                        moreTask = new loadingMoreTask().execute();
                    }
                }
            });
            loading.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            // Cleared last, after the spinner and refresh indicator are hidden; from here on the
            // scroll listener may start load-more tasks.
            isLoading=false;
        }

    }

    public void refreshAll(){
        try {
            // cancel(false) lets a running fetch finish but stops its onPostExecute, so an old
            // page cannot land in the list after it is cleared.
            if (moreTask != null) moreTask.cancel(false);
            start = 0;
            notifications.clear();
            cmAdapter.notifyDataSetChanged();
            new loadingNotificationsTask().execute();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }


}
