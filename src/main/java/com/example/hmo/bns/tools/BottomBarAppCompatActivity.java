/*
 * Base activity for screens that carry the bottom navigation bar. onPostCreate wires each bar
 * button to start its tab's activity, searching the whole view tree so that every view with that
 * id gets the listener. Subclasses call executenotiftask or executemsgftask to refresh a badge.
 * countTask then reads the count in the background and writes it into every badge view with that
 * id.
 */
package com.example.hmo.bns.tools;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hmo.bns.DashboardActivity;
import com.example.hmo.bns.MoreActivity;
import com.example.hmo.bns.MyAppCompatActivity;
import com.example.hmo.bns.NewsFeedActivity;
import com.example.hmo.bns.NotificationActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.TopicsActivity;
import com.example.hmo.bns.VideoList;
import com.example.hmo.bns.data.DAO;

import java.util.ArrayList;

/**
 * An activity with the bottom bar: its buttons open the other tabs, and its badges show the
 * notification and unread message counts. Both bars (bottomnav, bottomnav2) are served; ids a
 * layout lacks are skipped.
 */
public class BottomBarAppCompatActivity extends MyAppCompatActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Subclasses call setContentView in onCreate, so the bar is in place here.
        joinButton(R.id.btnNews, DashboardActivity.class);
        joinButton(R.id.btntopic, TopicsActivity.class);
        joinButton(R.id.btnvideo, VideoList.class);
        joinButton(R.id.btnsocial, NewsFeedActivity.class);
        joinButton(R.id.btnnotif, NotificationActivity.class);
        joinButton(R.id.btnmore, MoreActivity.class);
    }

    private void joinButton(int id, final Class<?> target) {
        // Compared by exact class: the current screen's own button gets no listener, so tapping it
        // does not start another copy of the same activity.
        if (target == getClass()) {
            return;
        }
        for (View button : findAll(id)) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap starts the target on top of the current activity; nothing here
                    // finishes the current one.
                    startActivity(new Intent(BottomBarAppCompatActivity.this, target));
                }
            });
        }
    }

    /**
     * findViewById stops at the first match, but this collects every view with the id, which is
     * how both bars get served.
     */
    private ArrayList<View> findAll(int id) {
        ArrayList<View> found = new ArrayList<>();
        findAll(getWindow().getDecorView(), id, found);
        return found;
    }

    /**
     * Depth-first walk. A matching view is added and its children are still searched, so nested
     * matches are found too.
     */
    private void findAll(View view, int id, ArrayList<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    public void executenotiftask() {
        new countTask(true, R.id.numberOfNotifs).execute();
    }

    public void executemsgftask() {
        new countTask(false, R.id.numberOfMessages).execute();
    }

    /**
     * Reads the count off the UI thread, caps it at 99 and shows it in the badge, which is hidden
     * at 0. The notification count also goes to the app icon badge.
     */
    private class countTask extends AsyncTask<Void, Void, Integer> {
        private boolean notifications;
        private int badgeId;

        countTask(boolean notifications, int badgeId) {
            this.notifications = notifications;
            this.badgeId = badgeId;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // The flag set by the starter method chooses which DAO count is read on the background
            // thread.
            if (notifications) {
                return DAO.numberOfNotifications(BottomBarAppCompatActivity.this);
            }
            return DAO.numberOfUnreadMessage(BottomBarAppCompatActivity.this);
        }

        @Override
        protected void onPostExecute(Integer count) {
            // Example: 150 is shown as 99. 0 is shown as "0" but the badge is hidden by the
            // visibility line.
            if (count > 99) {
                count = 99;
            }
            for (View badge : findAll(badgeId)) {
                ((TextView) badge).setText("" + count);
                badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
            if (notifications) {
                // Gets the capped value, so the app icon badge also stops at 99.
                Tools.setAppBadge(count, BottomBarAppCompatActivity.this);
            }
        }
    }
}
