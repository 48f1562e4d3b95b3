/*
 * Shows one user's profile, starting from the User passed in the launching Intent under "user". A
 * background task fetches that user's full record and first feed page, then fills the header,
 * counters and feed list on the UI thread. Scrolling near the end of the list starts a second task
 * that appends older pages, keyed by start and lastId(). The shared isLoading flag stops a new
 * page load while either task is running. Viewing your own profile shows an edit-name button; any
 * other profile gets follow, unfollow and chat buttons bound to the fetched user.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.adapters.NewsFeedAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.Tooltip;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.editUsername;
import com.example.hmo.bns.pops.pop_listfollowers;
import com.example.hmo.bns.pops.pop_listfollowing;
import com.example.hmo.bns.tools.EndlessRecyclerViewScrollListener;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.tools.myStaggeredGridLayoutManager;

import java.util.ArrayList;

public class ProfileActivity extends MyAppCompatActivity {
   private ImageButton editgender, editusername, editemail,blockback;
    private String userid, email;
    private TextView username2, email2, bigusername, genre;
    private ImageView userPhoto;
    private LinearLayout blockusername, blockemail, blockgender, edittextzone;
    private ImageButton icback;
    private LinearLayout blockbntooltip, btnszone, loginfirst;
    private RecyclerView mRecyclerView;
    private myStaggeredGridLayoutManager mLayoutManager;
    private NewsFeedAdapter mAdapter;
    private Button chattxt,follow,unfollow;
    private View following;
    private View chat;
    /**
     * User read from the Intent in onCreate. Only its email (for the profile lookup) and its id
     * (for the followed check) are used.
     */
    User sourceUser = new User();
    private User me;
    private Context context;
    /**
     * Replaced by the DAO.getUserinfo result; the header, follow actions, chat intents and
     * follower popups all use this object.
     */
    User profileUser = new User();
    /**
     * Passed to the adapter in onCreate; both tasks add to this list and then call
     * notifyDataSetChanged.
     */
    public   ArrayList<NewsFeed> myDataset = new ArrayList<>();
    private Animation slideUp, slidedown;
    private TextView tooltiptxtmore, titletoolbar;
    private ImageView icclose;
    private View unfollowblock;
    private ProgressBar loading;
    /**
     * Page counter sent to loadNewsFeed. A full reload resets it to 0, and each page that is added
     * raises it by one.
     */
    private int start = 0;
    /**
     * Set true in both tasks' onPreExecute and set false at the end of their UI-thread completion;
     * onLoadMore skips work while it is true.
     */
    private Boolean isLoading = false;
    private RelativeLayout blockbtnsandstats;
    private TextView nbrfollowing, nbrfollowers, nbrposts,txtfollowing,followers;
    /**
     * Records the follow remotely (flag 1) and locally, swaps the follow block for the unfollow
     * block, and bumps the shown follower count.
     */
    private void follow(User user) {
        DAO.followuser(user, 1, context);
        DBS.followuser(user);
        Toast.makeText(context, user.getName() + " " + context.getString(R.string.followedsuccesfully), Toast.LENGTH_SHORT).show();
        unfollowblock.setVisibility(View.VISIBLE);
        following.setVisibility(View.GONE);
        // The new count comes from the TextView text, which showProfile set from
        // getTotalfollowers. Text such as "12" becomes "13"; non-numeric text makes parseInt throw
        // from inside the click.
        int i= Integer.parseInt(nbrfollowers.getText().toString());
        nbrfollowers.setText(""+(i+1));


    }



    private Activity getActivity() {
        return this;
    }

    /**
     * The popup gets the profile user through its he field before it is shown.
     */
    private void lunshpopfollowers(){
        pop_listfollowers pop=new pop_listfollowers();
        pop.he=profileUser;
        pop.show(getFragmentManager(),"");

    }

    private void lunshpopfollowing(){
        pop_listfollowing pop=new pop_listfollowing();
        pop.he=profileUser;
        pop.show(getFragmentManager(),"");

    }

    /**
     * Mirrors follow with flag 0 and the blocks swapped back. The count drops by one with no lower
     * bound, so "0" would become "-1".
     */
    private void unfollow(User user) {
        DBS.unfollowUser(user);
        DAO.followuser(user, 0, context);

        Toast.makeText(context, user.getName() + " " + context.getString(R.string.unfollowedsuccesfully), Toast.LENGTH_SHORT).show();
        unfollowblock.setVisibility(View.GONE);
        following.setVisibility(View.VISIBLE);
        int i= Integer.parseInt(nbrfollowers.getText().toString());
        nbrfollowers.setText(""+(i-1));
    }
    /**
     * Runs the same full reload that onCreate starts: list cleared, user re-fetched, first page
     * loaded.
     */
    public void executetask() {
        loadingUserTask loading = new loadingUserTask();
        loading.execute();
    }
    // Smallest non-zero feed id loaded so far, used to page older items
    public int lastId() {
        // Scans for the minimum id, treating 0 as "nothing yet". For ids 40, 35, 50: i starts at 0
        // and takes 40, then 35 is smaller so it takes 35, and 50 is skipped. The result is 35. An
        // empty list returns 0.
        int i = 0;
        for (NewsFeed newsFeed : myDataset) {
            // An exception from one item is swallowed, so the scan goes on with the remaining
            // items.
            try {
                if (i > newsFeed.getId() || i == 0) {
                    i = newsFeed.getId();
                }
            } catch (Exception ex) {

            }
        }
        return i;
    }
    /**
     * Loads the next older page for profileUser and appends it to myDataset on the UI thread.
     */
    private class loadingMoreTask extends AsyncTask<String, String, String> {
        // The fetched page, appended on the UI thread; it stays null when the fetch fails.
        ArrayList<NewsFeed> page;

        @Override
        protected void onPreExecute() {
            isLoading = true;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The profile id is a String. A null or non-numeric id throws here, which is
                // caught, so page stays null.
                int userid = Integer.parseInt(profileUser.getId());
                // lastId() reads the current list on the background thread, so the request asks
                // for items older than the smallest id already shown.
                page = NewsFeed.loadNewsFeed(userid, 0, getActivity(), start, lastId());
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String token) {
            refreshFeedView(token);

        }

        protected void refreshFeedView(String token) {

            // We need notify the adapter that the data have beed changed
            try {
                // A null page (failed fetch) throws here, so start advances only on success.
                myDataset.addAll(page);
                start++;
                // Recycled item views are dropped before notifying, so rows for the grown list are
                // not taken from the old pool.
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
            }
            // This runs outside the try, so a failed page still clears the flag. The next scroll
            // then retries with the same start.
            isLoading = false;

        }

    }



    /**
     * Full reload: clears the feed, fetches the profile user by email, loads the first page, then
     * builds the whole screen in showProfile.
     */
    private class loadingUserTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            // Empties the list and shows the progress bar in place of the list before the fetch
            // starts.
            try {
                myDataset.clear();
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
                loading.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } catch (Exception ex) {

            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Resetting start makes the first request ask for page 0; after a successful load it
            // is 1.
            start = 0;
            myDataset.clear();
            try {

                // If the Intent carried no user, sourceUser is null and this throws into the empty
                // catch. profileUser then keeps its earlier value, which at first is a blank User.
                profileUser = DAO.getUserinfo(sourceUser.getEmail(), 0, getActivity());
                int userid = Integer.parseInt(profileUser.getId());
                // The list was just cleared, so lastId() returns 0 for this first page.
                myDataset.addAll(NewsFeed.loadNewsFeed(userid, 0, getActivity(), start, lastId()));
                start++;
            } catch (Exception ex) {

            }


            return null;
        }

        @Override
        protected void onPostExecute(String query) {
            showProfile(query);
        }

        /**
         * Runs on the UI thread. It toggles the empty-feed placeholder and the sign-in gate, fills
         * the header, picks the own-profile or other-profile branch, then sets the counters and
         * shows the list.
         */
        protected void showProfile(String query) {
            if (myDataset.size() == 0) {
                findViewById(R.id.nonewsfeed).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.nonewsfeed).setVisibility(View.GONE);
            }
            super.onPostExecute(query);
            // A null result means no signed-in user. The app bar and stats are hidden and the
            // sign-in block is shown instead.
            me = User.getUser(getActivity(), true);
            if (me==null){
                loginfirst.setVisibility(View.VISIBLE);
                findViewById(R.id.app_bar_layout).setVisibility(View.GONE);
                blockbtnsandstats.setVisibility(View.GONE);
            }else{
                loginfirst.setVisibility(View.GONE);
                blockbtnsandstats.setVisibility(View.VISIBLE);
                findViewById(R.id.app_bar_layout).setVisibility(View.VISIBLE);
            }

            bigusername.setText(profileUser.getName());

            titletoolbar.setText(profileUser.getName());
            try {
                // With me null, me.getEmail() throws and the catch skips this whole block. No
                // follow, chat or edit controls are set up in that case.
                if (profileUser.getEmail().equals(me.getEmail())) {
                    editusername.setVisibility(View.VISIBLE);
                    btnszone.setVisibility(View.GONE);
                    bigusername.setText(me.getName());

                    me.putPhoto(context, userPhoto, true);
                } else {
                    btnszone.setVisibility(View.VISIBLE);
                    editusername.setVisibility(View.GONE);
                    // Tooltip 6 is gated by checkTooltip. When that check fails, the tooltip is
                    // shown 3000 ms later and its id is stored through DBS addTooltip.
                    if (!Tooltip.checkTooltip(6, getActivity())) {
                        blockbntooltip.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                blockbntooltip.setVisibility(View.VISIBLE);
                                tooltiptxtmore.setText(Tooltip.getTooltip(6, getActivity()).getDescription());
                                blockbntooltip.startAnimation(slideUp);
                                DBS.getInstance(getActivity()).addTooltip(Tooltip.getTooltip(6, getActivity()).getId());
                            }
                        }, 3000);

                    } else {
                        blockbntooltip.setVisibility(View.GONE);
                    }
                    // The followed state is looked up by sourceUser's id, not the fetched user's.
                    // Only the followed case changes visibility; otherwise the layout's default
                    // stays.
                    if (DBS.isUserfollowed(sourceUser.getId())) {
                        following.setVisibility(View.GONE);
                        unfollowblock.setVisibility(View.VISIBLE);
                    }


                    chat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MessagingActivity.class);
                            // The fetched profile user goes to the messaging screen under the same
                            // "user" key this activity reads.
                            intent.putExtra("user", profileUser);
                            context.startActivity(intent);

                        }
                    });
                    chattxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MessagingActivity.class);
                            intent.putExtra("user", profileUser);
                            context.startActivity(intent);

                        }
                    });
                    follow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            follow(profileUser);
                        }
                    });
                    unfollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unfollow(profileUser);
                        }
                    });
                    profileUser.putPhoto(context, userPhoto, false);
                    Log.d("###", "user photo: " + profileUser.getPhoto() + profileUser.getName());

                }
                } catch(Exception ex){

                }

                // These counters are also what follow and unfollow later parse and adjust.
                try {
                    nbrposts.setText(profileUser.getTotalposts() + "");
                    nbrfollowers.setText(profileUser.getTotalfollowers() + "");
                    nbrfollowing.setText(profileUser.getTotalfollowing() + "");
                } catch(Exception ex){

                }
                try {
                    mRecyclerView.getRecycledViewPool().clear();
                    mAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                }
                // Runs whatever failed above, so the spinner is always replaced by the list and
                // loading is re-enabled.
                loading.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                isLoading = false;
            }

        }


        /**
         * Order matters here. Views and the adapter are set up before the first load starts. The
         * tooltip views and animations are assigned just after execute(), and showProfile only
         * uses them once onCreate has returned, since onPostExecute runs later on the UI thread.
         */
        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_profile);
            loading = (ProgressBar) findViewById(R.id.loading);
            blockbtnsandstats = (RelativeLayout) findViewById(R.id.blockbtnsandstats);
            loginfirst = (LinearLayout) findViewById(R.id.loginfirst);
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            // CollapsingToolbarLayout initiation
            final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

            // AppBarLayout initiation
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // verticalOffset is 0 when expanded and grows more negative as the bar
                    // collapses. With height 600 and minimum height 150 the threshold is 300, so
                    // the title shows once the offset drops below -300.
                    if (collapsingToolbar.getHeight() + verticalOffset < 2 * ViewCompat.getMinimumHeight(collapsingToolbar)) {
                        titletoolbar.setVisibility(View.VISIBLE);

                    } else {
                        titletoolbar.setVisibility(View.GONE);
                    }

                }

            });
            try {
                // The cast yields null when the extra is missing; the lookup in loadingUserTask
                // then fails.
                sourceUser = (User) getIntent().getSerializableExtra("user");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            btnszone = (LinearLayout) findViewById(R.id.btnsZone);
            titletoolbar = (TextView) findViewById(R.id.titletoolbar);
            unfollowblock = findViewById(R.id.unfollowblock);
            following = findViewById(R.id.following);
            followers = (TextView) findViewById(R.id.followers);
            txtfollowing = (TextView) findViewById(R.id.txtfollowing);
            follow = (Button) findViewById(R.id.follow);
            unfollow = (Button) findViewById(R.id.unfollow);
            mRecyclerView = (RecyclerView) findViewById(R.id.newsFeedList);

            try {
                // One column, laid out vertically, so the staggered grid acts as a single list.
                mLayoutManager = new myStaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mAdapter = new NewsFeedAdapter(myDataset, getActivity(), null, 1);
                mRecyclerView.setAdapter(mAdapter);
                // onLoadMore ignores its page and totalItemsCount arguments; paging is driven only
                // by start and lastId().
                mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager, 7) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        if (!isLoading) {
                            new loadingMoreTask().execute();
                        }
                    }
                });
            }catch(Exception ex){

            }

            // blockback and icback are bound to the same view, R.id.icback, so the later listener
            // on icback replaces the finish() listener set on blockback.
            blockback = (ImageButton) findViewById(R.id.icback);
            chattxt = (Button) findViewById(R.id.chattxt);

            nbrposts = (TextView) findViewById(R.id.nbrposts);
            nbrfollowing = (TextView) findViewById(R.id.nbrfollowing);
            nbrfollowers = (TextView) findViewById(R.id.nbrfollowers);

            icback = (ImageButton) findViewById(R.id.icback);
            Drawable imgchat = getActivity().getResources().getDrawable(R.drawable.small_ic_chat_selector);
            chattxt.setCompoundDrawablesWithIntrinsicBounds(imgchat, null, null, null);
            Drawable imgfollow = getActivity().getResources().getDrawable(R.drawable.smal_ic_follow_selector);
            follow.setCompoundDrawablesWithIntrinsicBounds(imgfollow, null, null, null);
            bigusername = (TextView) findViewById(R.id.bigusername);
            blockusername = (LinearLayout) findViewById(R.id.blockusername);
            chat = findViewById(R.id.chat);

            editusername = (ImageButton) findViewById(R.id.editusername);

            userPhoto = (ImageView) findViewById(R.id.userPhoto);
            // Set here, after the views are found; the listeners, follow actions and tasks use it
            // later.
            context = this;
            nbrfollowers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lunshpopfollowers();
                }
            });

            nbrfollowers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lunshpopfollowers();
                }
            });
            followers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lunshpopfollowers();
                }
            });
            nbrfollowing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lunshpopfollowing();
                }
            });
            txtfollowing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lunshpopfollowing();
                }
            });
            editusername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editUsername editNameDialog = new editUsername();
                    editNameDialog.show(((Activity) context).getFragmentManager(), "");


                }
            });
            blockback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                }
            });
            findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                }
            });
            icback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();

                }
            });

            User.lastConnect(this);
            // First full load of the profile and feed.
            loadingUserTask loading = new loadingUserTask();
            loading.execute();

            slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.bouncevisibility);
            slidedown = AnimationUtils.loadAnimation(getActivity(), R.anim.bounceback);
            tooltiptxtmore = (TextView) findViewById(R.id.tooltiptxtmore);
            blockbntooltip = (LinearLayout) findViewById(R.id.blockbntooltip);

            icclose = (ImageView) findViewById(R.id.icclosetooltip);

            // The close icon and the tooltip body both hide the tooltip with the slide-down
            // animation.
            icclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    blockbntooltip.startAnimation(slidedown);
                    blockbntooltip.setVisibility(View.GONE);
                }
            });

            blockbntooltip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    blockbntooltip.startAnimation(slidedown);
                    blockbntooltip.setVisibility(View.GONE);
                }
            });

            Tools.trackFirebase(getActivity(), "User profile", "open page");

        }

        /**
         * Coming back to this activity finishes it and relaunches it with the same Intent, so the
         * profile and feed are reloaded from scratch.
         */
        @Override
        protected void onRestart () {
            super.onRestart();
            finish();
            startActivity(getIntent());
        }

        /**
         * Sends the user to the sign-in page through Tools, passing "NotificationActivity" as its
         * second argument.
         */
        public void signin (View view){

            Tools.goToSignInPage(this, "NotificationActivity");

        }

    /**
     * Opens the sign-in screen directly.
     */
    public void loginUser(View view) {
        Intent iin = new Intent(ProfileActivity.this, SigninActivity.class);
        startActivity(iin);
    }


    /**
     * Only defers to the default back handling, which the icback listener calls.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
