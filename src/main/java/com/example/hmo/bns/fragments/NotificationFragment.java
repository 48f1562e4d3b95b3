/*
 * Shows the user's notifications as a one-column list paged in from DAO.getNotifications, with
 * swipe-to-refresh. loadingNotificationsTask fetches the page at the current start index and
 * replaces the list. It then installs a scroll listener whose load-more requests run
 * loadingMoreTask to append the next page. The tasks share the notifications list behind
 * cmAdapter, the start index and isLoading, which blocks a new load-more while any load runs.
 * refreshAll cancels a running load-more, resets start and reloads.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.NotificationAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Notification;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.EndlessRecyclerViewScrollListener;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

public class NotificationFragment extends Fragment {

    private TextView numberOfNotifs;
    private ImageButton notifbtn;
    private TextView notiftextbtn;

    private ArrayList<Notification> notifications=new ArrayList<>();
    private  View nonotifs;
    private  View loginfirst;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayout backPop;

    private RecyclerView cmRecyclerView;
    private StaggeredGridLayoutManager cmLayoutManager;
    private NotificationAdapter cmAdapter;

    public int number=0;
    /**
     * Page index sent to DAO.getNotifications. loadingMoreTask adds 1 after a fetch that did not
     * throw, and refreshAll sets it back to 0.
     */
    private int start=0;
    // The running load-more task, cancelled by refreshAll so that its page is dropped.
    private AsyncTask<String,Void,String> moreTask;
    private Boolean isLoading=false;
    private ProgressBar loading;

    private User me;

    private FirebaseAuth auth;
    private Button signin;

    // Smallest non-zero id among the loaded notifications, 0 when none are loaded
    public int lastId(){
        // Starting from 0, the first id is taken and after that only a smaller one: ids 12, 9, 15
        // give 12, then 9, so 9 is returned. A null element makes getId throw and is passed over
        // by the empty catch.
        int lastId = 0;
        for (Notification notifi:notifications)
        {
            try {
                if (lastId > notifi.getId() || lastId == 0)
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




        View view = inflater.inflate(R.layout.fragment_notification, container, false);

            notifbtn=(ImageButton)view.findViewById(R.id.btnnotif);
            notiftextbtn=(TextView) view.findViewById(R.id.notiftextbtn);
            loading = (ProgressBar) view.findViewById(R.id.loading);
            nonotifs = view.findViewById(R.id.nonotifs);
        loginfirst = view.findViewById(R.id.loginfirst);

        nonotifs.setVisibility(View.GONE);
        loginfirst.setVisibility(View.GONE);

        signin = (Button)view.findViewById(R.id.signin);

        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        cmRecyclerView = (RecyclerView) view.findViewById(R.id.notificationsList);

        cmLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        cmRecyclerView.setLayoutManager(cmLayoutManager);
        // The adapter is built over the notifications field that both tasks fill, so they only
        // need to notify cmAdapter after changing it.
        cmAdapter=new NotificationAdapter(notifications,getActivity());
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
        ArrayList<Notification> page;

        @Override
        protected String doInBackground(String... params) {

            try {
                // Runs off the UI thread with the current page index and the smallest loaded id;
                // on an exception page stays null.
                page = DAO.getNotifications(start,lastId(),getActivity());
            } catch (Exception e) {

                e.printStackTrace();

            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            // start only advances after a fetch that did not throw, so a failed page is asked for
            // again on the next scroll. AsyncTask runs this only for a task that was not
            // cancelled.
            if (page != null) {
                // Appended as fetched, with no check against items already in the list, so an item
                // returned twice is shown twice.
                notifications.addAll(page);
                start++;
            }
            finishLoadingMoreNotifications(s);
        }

        @Override
        protected void onPreExecute() {
            isLoading = true;
        }
    }
    private void finishLoadingMoreNotifications(String n){

        try {
            // Rebinding from a cleared pool shows the new rows. Any failure is swallowed so that
            // isLoading is always reset, which later load-more requests depend on.
            cmRecyclerView.getRecycledViewPool().clear();
            cmAdapter.notifyDataSetChanged();
        }catch( Exception ex){

        }
        isLoading = false;
    }



    private class loadingNotificationsTask extends AsyncTask<String,Void,String>{

        // The fetched first page; onPostExecute puts it in place of notifications on the UI thread.
        ArrayList<Notification> page = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            // Uses start as it stands and does not change it. It is 0 on first open and after
            // refreshAll, so the first load-more again asks for page 0, now with the lastId of the
            // loaded items, and only then moves start to 1.
            try {
                // A full load sends a lastId of 0, as for an empty list.
                page.addAll(DAO.getNotifications(start,0,getActivity()));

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
            // Both placeholders are hidden before the fetch; showNotifications makes at most one
            // of them visible again.
            loginfirst.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            notifications.clear();
            // On a failed fetch page is empty, so the list ends up empty and a placeholder is
            // shown.
            notifications.addAll(page);
            showNotifications(s);
        }

        private void showNotifications(String n){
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
            // Cleared last, after the spinner and refresh indicator are hidden; from here on
            // load-more requests are accepted.
            isLoading=false;
        }

    }

    public void refreshAll(){
        try {
            // cancel(false) lets a running fetch finish but stops its onPostExecute, so an old
            // page cannot be appended to the freshly cleared list.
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
