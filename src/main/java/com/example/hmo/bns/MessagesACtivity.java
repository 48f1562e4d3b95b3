/*
 * Shows the user's message notifications in a single-column list that loads a first page and then
 * more pages as the user scrolls. loadingNotificationsTask fetches from offset 0, sorts the page
 * and refills the notifications list, which the adapter reads directly. It also attaches the
 * endless-scroll listener that starts loadingMoreTask. Both tasks share the start offset and the
 * isLoading flag: isLoading keeps the scroll listener from starting a page while a fetch runs, and
 * start grows as items are added. Swipe-to-refresh clears everything and cancels any pending page
 * before reloading, and coming back to the activity rebuilds it.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.example.hmo.bns.adapters.NotifMessageAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.NotifMessage;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.BottomBarAppCompatActivity;
import com.example.hmo.bns.tools.EndlessRecyclerViewScrollListener;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MessagesACtivity extends BottomBarAppCompatActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageButton icnotif, icback;
    private ProgressBar loading;
    private View nonotifs, loginfirst;

    private RecyclerView cmRecyclerView;
    private StaggeredGridLayoutManager cmLayoutManager;
    private NotifMessageAdapter cmAdapter;
    /**
     * The list the adapter is built on. The shown code only clears and refills it in place and
     * never reassigns it, so notifyDataSetChanged alone refreshes the view.
     */
    private ArrayList<NotifMessage> notifications = new ArrayList<NotifMessage>();

    /**
     * Appends only entries the list does not already contain, checked with contains, and advances
     * start once per entry added. Example: the list holds A and B with start 2; a page of B, C and
     * D adds C and D and leaves start at 4.
     */
    private void addNotifMessage(ArrayList<NotifMessage> notifications) {
        for (NotifMessage notification : notifications) {
            if (!this.notifications.contains(notification)) {
                start++;
                this.notifications.add(notification);
            }
        }
    }

    private Activity getActivity() {
        return this;
    }

    // Lowest id among the loaded messages
    public int lastId() {
        // Starts at 0, which also means unset: the first id always replaces it, and later ids
        // replace it only when smaller. Ids 40, 35 and 50 give 35, and an empty list gives 0. An
        // id that throws while being read is skipped.
        int last = 0;
        for (NotifMessage notifMessage : notifications) {
            try {
                if (last > notifMessage.getId() || last == 0)
                    last = notifMessage.getId();
            } catch (Exception e) {
            }
        }
        return last;
    }

    /**
     * Set while either task is fetching. The scroll listener checks it, so a scroll does not start
     * a second page request while one is running.
     */
    private Boolean isLoading = false;
    /**
     * Offset sent to DAO.getNotifMessage. Every full load resets it to 0, and addNotifMessage and
     * each finished page then raise it.
     */
    private int start = 0;
    // The last load-more task started, cancelled by refreshAll.
    private AsyncTask moreTask;
    public int number = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages_activity);

        loading = (ProgressBar) findViewById(R.id.loading);
        nonotifs = findViewById(R.id.nonotifs);
        loginfirst = findViewById(R.id.loginfirst);
        nonotifs.setVisibility(View.GONE);
        loginfirst.setVisibility(View.GONE);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        icnotif = (ImageButton) findViewById(R.id.icnotif);
        icback = (ImageButton) findViewById(R.id.icback);

        cmRecyclerView = (RecyclerView) findViewById(R.id.notificationsList);
        // A staggered grid with one vertical column, so it lays out like a plain list. The
        // endless-scroll listener is given this same manager.
        cmLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        cmRecyclerView.setLayoutManager(cmLayoutManager);
        cmAdapter = new NotifMessageAdapter(this.notifications, getActivity());
        cmRecyclerView.setAdapter(cmAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshAll();
                    }
                }
        );


        icnotif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), NotificationActivity.class));
            }
        });

        icback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((BottomBarAppCompatActivity) getActivity()).executenotiftask();

        // First load; when it finishes it installs the scroll listener that enables paging.
        new loadingNotificationsTask().execute(new String[0]);


        User.lastConnect(this.getActivity());

        Tools.trackFirebase(getActivity(), "Messaging", "Activity page");
    }


    @Override
    protected void onRestart() {
        super.onRestart();

        ((BottomBarAppCompatActivity) getActivity()).executenotiftask();


        // Finishing and restarting with the same intent rebuilds the activity, so returning to it
        // shows a freshly loaded list.
        finish();
        startActivity(getIntent());
    }


    @Override
    protected void onResume() {
        super.onResume();

        ((BottomBarAppCompatActivity) getActivity()).executenotiftask();
    }


    public void refreshAll() {
        try {
            // The list is emptied and the adapter told before the reload starts, so the view is
            // empty while the new page is fetched. start returns to 0 together with the empty
            // list.
            start = 0;

            notifications.clear();
            cmAdapter.notifyDataSetChanged();
            // A page still loading belongs to the old list, so it is dropped.
            if (moreTask != null) moreTask.cancel(true);

            // A task cancelled this way does not reach onPostExecute, so its page is never
            // appended. The new load sets isLoading again and clears it when done.
            new loadingNotificationsTask().execute(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called when the user taps the signin button
     */
    public void signin(View view) {
        Tools.goToSignInPage(this, "NotificationActivity");
    }

    /**
     * Full load: fetches the first page and rebuilds the list from it. It runs on create and on
     * every refresh.
     */
    private class loadingNotificationsTask extends AsyncTask {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks load-more until onLoadFinished resets it.
            isLoading = true;
            loading.setVisibility(View.VISIBLE);
            nonotifs.setVisibility(View.GONE);
        }


        // The fetched page; the list the adapter reads is only changed on the UI thread.
        ArrayList<NotifMessage> page = new ArrayList<NotifMessage>();

        protected String loadInBackground(String... params) {

            // The first load always starts from offset 0 and an empty list, so it asks with a
            // lastId() of 0.
            start = 0;

            try {

                // Offset 0 and id 0 request the first page, which is sorted here, off the UI
                // thread, before it is handed over. If the fetch throws, page stays the empty list
                // and the screen shows its empty state.
                ArrayList<NotifMessage> notific = DAO.getNotifMessage(start, 0, getActivity());

                sortNotifMessagesList(notific);
                page = notific;
            } catch (Exception e) {
            }
            return null;
        }

        protected void onLoadFinished(String result) {
            super.onPostExecute(result);

            // The list is emptied and refilled here, so the offset restarts from 0 with it.
            start = 0;
            // Clearing before adding makes this a full replacement: a page of 12 leaves 12 items
            // and start at 12.
            notifications.clear();
            addNotifMessage(page);
            // Discards cached row views so that every row is created and bound again from the new
            // list.
            cmRecyclerView.getRecycledViewPool().clear();
            cmAdapter.notifyDataSetChanged();
            // On an empty result a signed-in user sees the no-messages view, and anyone else sees
            // the sign-in prompt.
            if (notifications.size() == 0) {
                if (User.getUser(getActivity(), true) != null)
                    nonotifs.setVisibility(View.VISIBLE);
                else
                    loginfirst.setVisibility(View.VISIBLE);
            } else {
                loginfirst.setVisibility(View.GONE);
                nonotifs.setVisibility(View.GONE);
            }

            // When the listener asks for more and no fetch is running, a loadingMoreTask starts.
            // It is kept in moreTask so a refresh can cancel it.
            cmRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(cmLayoutManager, 7) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    if (!isLoading)
                        moreTask = new loadingMoreTask().execute(new String[0]);
                }
            });

            loading.setVisibility(View.GONE);
            // Stops the swipe spinner that a pull-to-refresh left running.
            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask passes Object parameters and results. These bridges cast them for
            // the String-typed helpers, which receive the empty array given to execute and return
            // null.
            return loadInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onLoadFinished((String) result);
        }
    }

    /**
     * Orders a page by getMessaging().getAgo() read as an integer, largest first. Comparing 5 with
     * 20 returns 20 - 5 = 15, so the 20 entry sorts ahead. A null or non-numeric value throws; the
     * exception is swallowed and the page is used in whatever order the sort left it.
     */
    public void sortNotifMessagesList(ArrayList<NotifMessage> notifications) {
        Comparator<NotifMessage> comparator = new Comparator<NotifMessage>() {
            @Override
            public int compare(NotifMessage left, NotifMessage right) {
                return Integer.parseInt(right.getMessaging().getAgo()) - Integer.parseInt(left.getMessaging().getAgo());
            }
        };
        try {
            Collections.sort(notifications, comparator);
        } catch (Exception e) {
        }

    }

    /**
     * Next page: fetches from the current offset using the lowest id held and appends the result
     * to the list. Only the scroll listener starts it.
     */
    private class loadingMoreTask extends AsyncTask {

        // The fetched page, appended on the UI thread; it stays null when the fetch fails.
        ArrayList<NotifMessage> page;

        @Override
        protected void onPreExecute() {
            isLoading = true;
        }


        protected String loadMoreInBackground(String... params) {

            try {
                // Runs on the background thread and reads start and, through lastId(), the list.
                // With ids 40 and 35 held and start 2, it passes offset 2 and id 35.
                ArrayList<NotifMessage> newNotif = DAO.getNotifMessage(start, lastId(), getActivity());
                /*
                * sort the result
                * */
                sortNotifMessagesList(newNotif);
                page = newNotif;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        protected void onLoadMoreFinished(String result) {
            try {
                // Entries already held are dropped by addNotifMessage. Example: start 10 and a
                // page of 8 new entries gives start 10 + 8 + 1 = 19.
                addNotifMessage(page);
                // The offset advances one more after each page, on top of the per-item increments
                // in addNotifMessage. A failed fetch leaves page null and skips both.
                start++;
                cmRecyclerView.getRecycledViewPool().clear();
                cmAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            // Cleared even when the fetch or append failed, so the next scroll can try again.
            isLoading = false;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadMoreInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onLoadMoreFinished((String) result);
        }
    }


}
