/*
 * Shows the user's notifications in a paged list with pull-to-refresh. loadingNotificationsTask
 * fetches the first page and replaces the list. After that, an endless-scroll listener starts
 * loadingMoreTask for each further page, which appends items and advances start. The tasks share
 * the notifications list the adapter reads, the page counter start, and the isLoading flag that
 * keeps the listener from starting a page load while another load runs. refreshAll resets this
 * state and cancels an unfinished page load before reloading.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hmo.bns.adapters.NotificationAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Notification;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.pop_notif_user;
import com.example.hmo.bns.tools.BottomBarAppCompatActivity;
import com.example.hmo.bns.tools.EndlessRecyclerViewScrollListener;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

public class NotificationActivity extends BottomBarAppCompatActivity {

    public int number = 0;
    private RecyclerView cmRecyclerView;
    private NotificationAdapter cmAdapter;
    private StaggeredGridLayoutManager cmLayoutManager;
    private ArrayList<Notification> notifications = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageButton notifbtn;
    private TextView notiftextbtn;
    private View nonotifs, loginfirst;
    private Button signin;
    private ImageButton icback, icchat;
    private ProgressBar loading;
    private User me;
    private LinearLayout backPop;
    private TextView numberOfNotifs;
    private FirebaseAuth auth;
    //loading more
    private int start = 0;
    /**
     * True from a task's onPreExecute until its results are shown. The start field above is the
     * page counter: refreshAll resets it and each appended page raises it.
     */
    private Boolean isLoading = false;
    // The last load-more task started, cancelled by refreshAll.
    private AsyncTask moreTask;

    private void displaypop(int type, String duration, String message) {
        final pop_notif_user myPopup = new pop_notif_user();
        myPopup.type = type;
        myPopup.duration = duration;
        myPopup.message = message;
        myPopup.show(getFragmentManager(), "");
    }

    private Activity getActivity() {
        return this;
    }

    /**
     * Returns the smallest id in the list, or 0 when the list is empty; items whose id throws are
     * skipped. For ids 42, 17, 30, id goes from 0 to 42, then to 17, and stays 17. loadingMoreTask
     * sends it along with start.
     */
    public int lastId() {
        int id = 0;
        for (Notification n : notifications) {
            try {
                if (id > n.getId() || id == 0) id = n.getId();
            } catch (Exception e) {
            }
        }
        return id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Intent intent = getIntent();
        notifbtn = (ImageButton) findViewById(R.id.btnnotif);
        notiftextbtn = (TextView) findViewById(R.id.notiftextbtn);
        loading = (ProgressBar) findViewById(R.id.loading);
        nonotifs = findViewById(R.id.nonotifs);
        loginfirst = findViewById(R.id.loginfirst);
        nonotifs.setVisibility(View.GONE);
        loginfirst.setVisibility(View.GONE);

        signin = (Button) findViewById(R.id.signin);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        icchat = (ImageButton) findViewById(R.id.icchat);
        icback = (ImageButton) findViewById(R.id.icback);
        notifbtn.setColorFilter(ContextCompat.getColor(getActivity(), R.color.coloractivetab), PorterDuff.Mode.SRC_IN);
        notiftextbtn.setTextColor(getResources().getColor(R.color.coloractivetab));
        cmRecyclerView = (RecyclerView) findViewById(R.id.notificationsList);
        cmLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        cmRecyclerView.setLayoutManager(cmLayoutManager);
        cmAdapter = new NotificationAdapter(notifications, getActivity());
        cmRecyclerView.setAdapter(cmAdapter);
        cmRecyclerView.setAdapter(cmAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshAll();
                    }
                }
        );
        try {
            // A missing extra makes getStringExtra return null and equals throw. The catch then
            // skips the popup.
            if (intent.getStringExtra("notification").equals("ok")) {
                String duration = intent.getStringExtra("duration");
                String message = intent.getStringExtra("message");
                Log.d("###", "duration: " + duration);
                Log.d("###", "message: " + message);
                displaypop(0, duration, message);
            }
        } catch (Exception e) {

        }
        icback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        icchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MessagesACtivity.class));
            }
        });
        ((BottomBarAppCompatActivity) getActivity()).executenotiftask();
        // First page load; isLoading stays true until the page is shown.
        new loadingNotificationsTask().execute();
        User.lastConnect(getActivity());
    }

    /**
     * Coming back to this activity after it was stopped relaunches it with the same intent, which
     * rebuilds the list from scratch. The popup shows again if that intent carried one.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((BottomBarAppCompatActivity) getActivity()).executenotiftask();
    }

    /**
     * Resets paging: start goes to 0, and the list is emptied and redrawn at once, so old rows
     * disappear before the reload.
     */
    public void refreshAll() {
        try {
            start = 0;
            notifications.clear();
            cmAdapter.notifyDataSetChanged();
            // A page still loading belongs to the old list, so it is dropped.
            if (moreTask != null) moreTask.cancel(true);
            // Once cancelled, that task's onPostExecute does not run, so its page is never
            // appended.
            new loadingNotificationsTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void signin(View v) {
        Tools.goToSignInPage(this, "NotificationActivity");
    }

    /**
     * Fetches the page after the current one. onPreExecute sets isLoading before the fetch, and
     * onPostExecute appends the page and clears isLoading whatever the outcome.
     */
    private class loadingMoreTask extends AsyncTask<String, Integer, String> {
        // The fetched page, appended on the UI thread; it stays null when the fetch fails.
        ArrayList<Notification> page;

        protected String loadMoreNotifications(String... arg0) {
            try {
                // lastId is taken before the new items are appended.
                page = DAO.getNotifications(start, lastId(), getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPreExecute() {
            isLoading = true;
        }

        @Override
        protected String doInBackground(String... arg0) {
            return loadMoreNotifications(arg0);
        }

        @Override
        protected void onPostExecute(String result) {
            onMoreNotificationsLoaded(result);
        }

        protected void onMoreNotificationsLoaded(String result) {
            try {
                // start advances only when the fetch succeeded: a null page throws here first.
                notifications.addAll(page);
                start = start + 1;
                // Cached row views are dropped so the rows rebind against the grown list.
                cmRecyclerView.getRecycledViewPool().clear();
                cmAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
            // Cleared even after a failure, so further scrolling can request the same page again
            // with the same start.
            isLoading = false;
        }
    }

    /**
     * Loads the page for the current start and replaces the whole list with it; onCreate and
     * refreshAll both use it.
     */
    private class loadingNotificationsTask extends AsyncTask<String, Integer, String> {
        // The fetched page; the list the adapter reads is only changed on the UI thread.
        ArrayList<Notification> page = new ArrayList<>();

        protected String loadNotifications(String... arg0) {
            try {
                // The list is refilled from empty, so lastId is 0 and the first page is requested.
                page = DAO.getNotifications(start, 0, getActivity());
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Shows the spinner and hides the empty view while loading.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            loading.setVisibility(View.VISIBLE);
            nonotifs.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... arg0) {
            return loadNotifications(arg0);
        }

        @Override
        protected void onPostExecute(String result) {
            showNotifications(result);
        }

        protected void showNotifications(String result) {
            super.onPostExecute(result);
            // If the fetch failed, page is still empty, so the list ends up empty and one of the
            // empty-state views below is shown.
            notifications.clear();
            notifications.addAll(page);
            cmRecyclerView.getRecycledViewPool().clear();
            cmAdapter.notifyDataSetChanged();
            if (notifications.size() == 0) {
                User me = User.getUser(getActivity(), true);
                if (me != null) {
                    nonotifs.setVisibility(View.VISIBLE);
                } else {
                    loginfirst.setVisibility(View.VISIBLE);
                }
            } else {
                loginfirst.setVisibility(View.GONE);
            }
            // Attached only after the first page is in. onLoadMore ignores its page argument and
            // relies on start. isLoading blocks a second load because execute runs onPreExecute,
            // which sets the flag, before it returns.
            cmRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(cmLayoutManager, 7) {
                @Override
                public void onLoadMore(int page, final int totalItemsCount) {
                    if (!isLoading)
                        moreTask = new loadingMoreTask().execute();
                }
            });
            loading.setVisibility(View.GONE);
            // Ends the pull-to-refresh spinner when the load came from a swipe.
            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
        }
    }
}
