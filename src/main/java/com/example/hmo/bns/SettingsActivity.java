/*
 * Builds the settings screen: a toolbar, a one-column list of Setting entries, and account blocks
 * that switch between signed-in and signed-out layouts. onCreate reads the stored user once into
 * me and copies the settings list for SettingsAdapter. It publishes that adapter in the static
 * msAdapter so refreshList can redraw it from elsewhere, and onDestroy clears the reference again.
 * Back, the toolbar home button and logout all open DashboardActivity instead of returning to a
 * previous screen. Coming back through onRestart finishes and restarts with the same intent, so
 * every value read in onCreate is read again.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.adapters.SettingsAdapter;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.changeUserPhoto;
import com.example.hmo.bns.tools.FirebaseActions;
import com.example.hmo.bns.tools.Tools;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

public class SettingsActivity extends MyAppCompatActivity {
    /**
     * Static so that refreshList can reach the adapter of the most recently created instance. It
     * is assigned in onCreate and dropped when that instance is destroyed; calling refreshList
     * while no instance holds it throws NullPointerException.
     */
    private static SettingsAdapter msAdapter;
    ImageView userPhoto;
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private Context thiscontext;
    private ScrollView mscroll;
    private LinearLayout block1;
    private ImageButton camera;
    private LinearLayout blockintagram;
    private RelativeLayout blocklogout;
    private View signin;
    private View logout;
    private Button btnprofile;
    private TextView textlogin;
    /**
     * Read once in onCreate; null means signed out and selects the sign-in blocks.
     */
    private User me;
    private View blockpremium;

    private Context getActivity() {
        return this;
    }

    /**
     * Id of the notification to cancel, taken from the idnf extra; stays 0 when the extra is
     * missing or not a number.
     */
    private int idnf = 0;

    public SettingsAdapter mAdapter;
    private ArrayList<Setting> myDataset;

    private void goBack() {
        onBackPressed();
    }

    public static void refreshList() {
        msAdapter.notifyDataSetChanged();
    }

    private void showToast(String message) {
        Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void GoToGooglePlay(View view) {
        Tools.OpenAppInStore(getActivity(), true);
    }

    /**
     * Re-reads the stored user instead of using me, so the dialog opens only if someone is signed
     * in at the time of the tap.
     */
    public void changePhotoPop(View view) {
        User user = User.getUser(getActivity(), true);
        if (user != null) {
            new changeUserPhoto().show(getFragmentManager(), "");
        }
    }

    /**
     * When no installed app can handle the ACTION_VIEW intent, startActivity throws and the tap
     * does nothing.
     */
    public void followusinstagram(View v) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://www.instagram.com/example_team/"));
            getActivity().startActivity(i);
        } catch (Exception r) {

        }
    }

    /**
     * Calls putPhoto once, then a second time with the same arguments when the stored photo is the
     * text "null" or empty.
     */
    public void loadUserPhoto(User user) {
        user.putPhoto(getActivity(), userPhoto, true);
        if (user.getPhoto().equals("null") || user.getPhoto().isEmpty()) {
            user.putPhoto(getActivity(), userPhoto, true);
        }
    }

    public void loginUser(View v) {
        Tools.goToSignInPage(this, "SettingsActivity");
    }

    /**
     * Clears the stored user and the Firebase session before opening DashboardActivity; this
     * activity is not finished here.
     */
    public void logoutUser(View v) {
        User.removeUser(null, getActivity());
        FirebaseAuth.getInstance().signOut();
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
    }

    /**
     * super is not called, so this activity is not finished; DashboardActivity is started on top
     * with the slide-out animation.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Tools.setLangue(this);

        thiscontext = this;

        Setting.nightModeManager(this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.Settings));

        me = User.getUser(getActivity(), true);
        int iconnav;
        // Edition 3 gets the left-arrow icon, and every other edition gets the back arrow.
        if (Tools.defaultEdition(SettingsActivity.this) == 3) {
            iconnav = R.drawable.ic_arrow_left;
        } else {
            iconnav = R.drawable.ic_arrow_back;
        }

        toolbar.setNavigationIcon(iconnav);

        // Registering the toolbar as the action bar routes taps on its navigation icon to
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);

        try {
            Intent intent = getIntent();
            // A missing or non-numeric idnf throws before the notification check, so nothing is
            // cancelled; otherwise the notification is cancelled only when notification=ok.
            idnf = Integer.parseInt(intent.getStringExtra("idnf"));
            String notification = intent.getStringExtra("notification");
            if (notification.equals("ok")) {
                NotificationManager notificationManager =
                        (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(idnf);
            }
        } catch (Exception h) {
        }

        try {
            // Event logging failures are swallowed so they cannot stop the screen from opening.
            final AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logEvent("Settings");
        } catch (Exception r) {
        }

        // A copy: getSettings refills one shared list, which every checkSetting does again, on
        // the server update thread too.
        myDataset = new ArrayList<Setting>(Setting.getSettings(this));

        block1 = (LinearLayout) findViewById(R.id.block1);
        blockintagram = (LinearLayout) findViewById(R.id.blockintagram);
        signin = findViewById(R.id.signin);
        logout = findViewById(R.id.logout);
        blocklogout = (RelativeLayout) findViewById(R.id.blocklogout);
        btnprofile = (Button) findViewById(R.id.btnprofile);

        // Same action as followusinstagram, bound in code to the whole block.
        blockintagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://www.instagram.com/example_team/"));
                    getActivity().startActivity(i);
                } catch (Exception e) {
                }
            }
        });

        btnprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                // Passes the user read in onCreate, which is null when nobody is signed in.
                intent.putExtra("user", me);
                getActivity().startActivity(intent);
                ((Activity) getActivity()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
            }
        });

        camera = (ImageButton) findViewById(R.id.camera);

        blockpremium = findViewById(R.id.blockprimium);

        mRecyclerView = (RecyclerView) findViewById(R.id.settingsListRecyclerView);
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SettingsAdapter(myDataset, this);
        mRecyclerView.setAdapter(mAdapter);
        mscroll = (ScrollView) findViewById(R.id.scroll);
        textlogin = (TextView) findViewById(R.id.textlogin);
        mscroll.fullScroll(ScrollView.FOCUS_UP);
        mscroll.setScrollbarFadingEnabled(false);
        // Together with fullScroll above, this keeps the page opening at its top even though the
        // list sits inside the scroll view.
        mRecyclerView.setFocusable(false);
        // Published only after mAdapter has its data, so refreshList cannot reach an adapter still
        // being built.
        msAdapter = mAdapter;

        userPhoto = (ImageView) findViewById(R.id.userPhoto);

        int edition = Tools.appVersion(thiscontext);

        if (!Tools.canreact(getActivity())) {
            block1.setVisibility(View.GONE);
        }

        // The premium block shows only when the edition is not 8 and showAds returns true.
        if (edition == 8 || !Tools.showAds(getActivity())) {
            blockpremium.setVisibility(View.GONE);
        } else {
            blockpremium.setVisibility(View.VISIBLE);
        }


        // me picks the layout: signed in shows logout and camera and loads the photo, while signed
        // out shows the sign-in button and its text.
        if (me != null) {

            try {
                blocklogout.setVisibility(View.VISIBLE);
                textlogin.setVisibility(View.GONE);
                signin.setVisibility(View.GONE);
                camera.setVisibility(View.VISIBLE);
            } catch (Exception r) {
            }

            loadUserPhoto(me);
        } else {
            blocklogout.setVisibility(View.GONE);
            signin.setVisibility(View.VISIBLE);
            textlogin.setVisibility(View.VISIBLE);
            camera.setVisibility(View.GONE);
        }
        FirebaseActions.VIEW_ITEM(this, "Open Settings");
        User.lastConnect(this);
        Tools.trackFirebase(getActivity(), "Settings activity", "open it");
    }

    /**
     * Restarting with the same intent rebuilds the screen, so the user, settings list and block
     * visibility chosen in onCreate are all read again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Only this instance's adapter is dropped; a newer instance may already have published
        // its own.
        if (msAdapter == mAdapter) msAdapter = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar navigation icon arrives here and leads to the same DashboardActivity as
        // back.
        if (id == android.R.id.home) {
            goBack();
            return true;
        }

        return false;
    }
}
