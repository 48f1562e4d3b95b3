/*
 * Shows a full-screen pop up listing notifications fetched through DAO, with an empty-state
 * message that depends on whether a Firebase user is signed in. onCreateDialog styles the window,
 * binds the views, hands the notifications list to NotificationAdapter and starts
 * loadingNotificationsTask. The task fetches in the background, then on the UI thread refills that
 * same list in place, refreshes the adapter and picks the empty-state view. The sign-in button
 * opens SigninActivity and closes the pop up, and getInstance hands out one cached fragment.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.hmo.bns.R;
import com.example.hmo.bns.SigninActivity;
import com.example.hmo.bns.adapters.NotificationAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Notification;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;

public class notificationsPop extends DialogFragment {

    private static DialogFragment dialogFragment;
    private ImageView backPop;
    private Dialog dialog;

    private View nonotifs;
    private View loginfirst;
    private Button signin;

    private ProgressBar loading;

    private RecyclerView cmRecyclerView;
    private NotificationAdapter cmAdapter;

    /**
     * Backing list given to the adapter in onCreateDialog; onPostExecute clears and refills this
     * same object instead of assigning a new list, so the field and the adapter's argument remain
     * one object.
     */
    private ArrayList<Notification> notifications = new ArrayList();

    public notificationsPop() {
    }

    /**
     * Creates the fragment on the first call and returns that same instance on every later call.
     */
    public static DialogFragment getInstance() {

        if (dialogFragment == null) {
            dialogFragment = new notificationsPop();
        }

        return dialogFragment;
    }

    public void loginUser() {
        Intent myin = new Intent(getActivity(), SigninActivity.class);
        startActivity(myin);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        /** Creating the dialog object */
        dialog = new Dialog(getActivity());

        /** Setting the animation */
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the window's current attributes first so that only the animation style changes
        // when they are set back.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);

        /** Removing the title bar and the status bar */
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar while the pop up is shown; the no-title request above has to come
        // before setContentView, since Android rejects feature requests once content is added.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.pop_notifications);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        loading = (ProgressBar) dialog.findViewById(R.id.loading);
        backPop = (ImageView) dialog.findViewById(R.id.backPop);
        nonotifs = dialog.findViewById(R.id.nonotifs);
        loginfirst = dialog.findViewById(R.id.loginfirst);
        nonotifs.setVisibility(View.GONE);
        loginfirst.setVisibility(View.GONE);
        signin = (Button) dialog.findViewById(R.id.signin);

        cmRecyclerView = (RecyclerView) dialog.findViewById(R.id.notificationsList);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        cmRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts over the still empty list; rows appear only after the task fills it
        // and calls notifyDataSetChanged.
        cmAdapter = new NotificationAdapter(notifications, getActivity());
        cmRecyclerView.setAdapter(cmAdapter);

        /** Action listener to close the pop up*/
        backPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginUser();
                dismiss();
            }
        });

        /** Load notifications*/
        new loadingNotificationsTask().execute();

        /** Show the pop up */
        dialog.show();
        return dialog;
    }

    /**
     * Collects results in its own page list off the main thread and touches the shared list and
     * the views only in onPreExecute and onPostExecute, which run on the UI thread.
     */
    private class loadingNotificationsTask extends AsyncTask<String, Integer, String> {

        // The fetched notifications; onPostExecute puts them in place of notifications.
        ArrayList<Notification> page = new ArrayList<>();

        @Override
        protected String doInBackground(String... name) {

            try {

                // If this call throws, the stack trace is printed and page stays empty, so
                // onPostExecute shows an empty-state view exactly as for a real empty result.
                page.addAll(DAO.getNotifications(0,0,getActivity()));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Example: if the list held 5 items from an earlier load and the fetch returns 3, the
            // list ends with exactly 3, because it is cleared before the new page is appended.
            notifications.clear();
            notifications.addAll(page);

            /** Drop recycled views before refreshing the list */
            cmRecyclerView.getRecycledViewPool().clear();

            /** Update the adapter with the new data fetched */
            cmAdapter.notifyDataSetChanged();

            /** Display a separated message for registred users and anonymous users without notifications */
            if (notifications.size() == 0) {

                // Reached only with zero notifications: a signed-in Firebase user gets the
                // no-notifications view, and anyone else gets the sign-in prompt.
                FirebaseAuth auth = FirebaseAuth.getInstance();
                FirebaseUser currentUser = auth.getCurrentUser();
                if (currentUser != null) {

                    /** Regestred user*/
                    nonotifs.setVisibility(View.VISIBLE);

                } else {

                    /** Anonymous user*/
                    loginfirst.setVisibility(View.VISIBLE);

                }
            }

            // Hides the spinner in every outcome, including the empty and failed-fetch cases.
            loading.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground starts, so the spinner stays visible for
            // the whole fetch.
            loading.setVisibility(View.VISIBLE);
            nonotifs.setVisibility(View.GONE);

        }

    }
}
