/*
 * Shows one news-feed post passed in the "newsfeed" intent extra, its reaction and comment counts,
 * the user's photo, and its comments. The post sits in a one-item list, while the comments list is
 * filled by a background task and bound to cmAdapter. insertComment sends a new comment through
 * DAO and appends a matching local Comment, so it shows without reloading. Any failure while
 * reading the post or its counts closes the screen and shows a "post does not exist" toast.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.adapters.CommentAdapter;
import com.example.hmo.bns.adapters.NewsFeedAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.tools.myStaggeredGridLayoutManager;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

public class LoadNewsFeedCommentsActivity extends MyAppCompatActivity {

    private ProgressBar loading;
    private ImageButton back;

    /**
     * The intent extra at onCreate replaces this value; if the extra is absent the field becomes
     * null and the counts block throws, which triggers the close-and-toast path.
     */
    private NewsFeed selectNewsFeed=new NewsFeed();
    /**
     * The same list instance is bound to cmAdapter, cleared and refilled by loadingCommentsTask,
     * and appended to by insertComment, so it is changed in place and never reassigned.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();


    private RecyclerView mRecyclerView;
    private myStaggeredGridLayoutManager mLayoutManager;
    private NewsFeedAdapter mAdapter;
    /**
     * Holds only selectNewsFeed, so the post renders through the same adapter as the feed.
     */
    public ArrayList<NewsFeed> myDataset = new ArrayList<NewsFeed>();


    private RecyclerView cmRecyclerView;
    private CommentAdapter cmAdapter;

    private EditText addCommentTxt;


    private LinearLayout reactemogy;
    private LinearLayout  blocktcomment;
    private TextView tcomment;
    private TextView treactions;
    private ImageView userPhoto;
    private User me;
    private LinearLayout blockemoji;
    private ScrollView scroll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_news_feed_comments);

        try {

            // A missing extra sets the field to null here, and an extra of another type makes the
            // cast throw.
            selectNewsFeed = (NewsFeed) getIntent().getSerializableExtra("newsfeed");


        } catch (Exception sq) {
            onBackPressed();
            Toast.makeText(getActivity(), getActivity().getString(R.string.postnotexist), Toast.LENGTH_SHORT).show();
        }


        //Initialize Views
        addCommentTxt = (EditText) findViewById(R.id.addCommentTxt);


        // The RecyclerView
        myDataset.add(selectNewsFeed);

        try {
            mRecyclerView = (RecyclerView) findViewById(R.id.newsFeedList);

            // A single vertical column makes the staggered grid behave as a plain list.
            mLayoutManager = new myStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);

            // specify an adapter
            mAdapter = new NewsFeedAdapter(myDataset, getActivity(), addCommentTxt, 0);
            mRecyclerView.setAdapter(mAdapter);

        } catch (Exception e) {

        }

        scroll = (ScrollView) findViewById(R.id.scroll);

        treactions = (TextView) findViewById(R.id.treactions);
        blocktcomment = (LinearLayout) findViewById(R.id.blocktcomment);
        tcomment = (TextView) findViewById(R.id.tcomment);
        blockemoji = (LinearLayout) findViewById(R.id.blockemoji);
        reactemogy = (LinearLayout) findViewById(R.id.reactemogy);
        loading = (ProgressBar) findViewById(R.id.loading);
        back = (ImageButton) findViewById(R.id.back);
        userPhoto = (ImageView) findViewById(R.id.userPhoto);


        try {

            // A count of 0 hides the matching block. With 3 reactions, "3" is shown and the emoji
            // strip is filled from the post.
            if (selectNewsFeed.totalReactions() > 0) {
                treactions.setText("" + selectNewsFeed.totalReactions());
                Tools.setNewsFeedEmojies(this, blockemoji, selectNewsFeed);
            } else {
                reactemogy.setVisibility(View.GONE);
            }
            if (selectNewsFeed.getTtcomments() > 0) {
                tcomment.setText("" + selectNewsFeed.getTtcomments());
            } else {
                blocktcomment.setVisibility(View.GONE);
            }
        }catch (Exception e){
            onBackPressed();
            Toast.makeText(getActivity(), getActivity().getString(R.string.postnotexist), Toast.LENGTH_SHORT).show();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        try {

            // Photo loading failures are ignored; the rest of the screen still works.
            me = User.getUser(getActivity(), true);
            me.putPhoto(getActivity(), (ImageView)findViewById(R.id.userPhoto),true);
        } catch (Exception s) {

        }

        //comments

        try {
            cmRecyclerView = (RecyclerView) findViewById(R.id.commentsListdetails);
            StaggeredGridLayoutManager mLayoutManager2 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            cmRecyclerView.setLayoutManager(mLayoutManager2);
            // The adapter is given the shared comments list, so notifyDataSetChanged alone shows
            // later changes.
            cmAdapter = new CommentAdapter(comments, getActivity(), addCommentTxt, true, null, null,null);
            cmRecyclerView.setAdapter(cmAdapter);

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Start lengthy operation in a background thread
        new loadingCommentsTask().execute(new String[0]);

        //MAJLastonline
        User.lastConnect(this);
    }

    private Activity getActivity() {
        return this;
    }

    /**
     * onPreExecute shows the spinner, doInBackground refills comments, and onPostExecute refreshes
     * the adapter and hides the spinner.
     */
    private class loadingCommentsTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadComments((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showComments((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
        }

        protected String loadComments(String... urls) {
            try {
                // If DAO.getComments throws after the clear, the list stays empty and the screen
                // shows no comments.
                comments.clear();
                comments.addAll(DAO.getComments(selectNewsFeed.getId(), 2, getActivity()));

            } catch (Exception e) {
            }

            return null;
        }

        /**
         * Runs on the main thread through onPostExecute, so it can touch views.
         */
        protected void showComments(String result) {
            super.onPostExecute(result);
            // Clearing the recycled view pool makes the adapter bind fresh views for the refilled
            // list.
            cmRecyclerView.getRecycledViewPool().clear();
            cmAdapter.notifyDataSetChanged();
            loading.setVisibility(View.GONE);
        }
    }


    /**
     * Focuses the comment box and asks for the soft keyboard.
     */
    public void commenterBtn(View view) {
        addCommentTxt.requestFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(addCommentTxt, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Posts as the signed-in user: null name, photo and email make insertComment fall back to that
     * user's own data.
     */
    public void addComment(View v){
        insertComment(null,null,null,false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Each step is guarded on its own, so a keyboard error still lets the box lose focus.
     */
    public void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

        } catch (Exception e) {

        }
        try {
            addCommentTxt.clearFocus();
        } catch (Exception e) {

        }

    }


    /**
     * Works only when a user is signed in or isAnon is true. A null email makes isEmpty throw:
     * meEmail becomes "" when isAnon, otherwise it stays null. An empty email falls back to the
     * user's email. A null userName falls back to the user's name, or "" if that also fails.
     */
    public void insertComment(String userName,String photo,String email, boolean isAnon){


        try {

            me = User.getUser(getActivity(),true);
            if(me!=null || isAnon) {
                cmAdapter.anon = 0;

                String meEmail = email;
                try{
                    if(email.isEmpty()){
                        meEmail=me.getEmail();
                    }else{
                        meEmail = email;
                    }
                }catch (Exception e){
                    if(isAnon){
                        meEmail = "";
                    }
                }

                String meNames = "";
                try{
                    if(userName.isEmpty()){
                        meNames=me.getName();
                    }else{
                        meNames = userName;
                    }
                }catch (Exception e){
                    if(userName==null) {
                        try{
                            meNames=me.getName();
                        }catch (Exception e2){
                            meNames = "";
                        }
                    }
                }



                // The server call comes first, using the text before the box is cleared below; the
                // local copy is then built from that same text.
                DAO.addCommentNewsFeed(addCommentTxt.getText().toString(),selectNewsFeed,getActivity(),meEmail,0,0);
                // The timestamp is whole seconds since the epoch, stored as a decimal string in
                // ago.
                Long tsLong = System.currentTimeMillis() / 1000;
                String ts = tsLong.toString();

                Comment comment = new Comment();
                comment.setId(0);
                comment.setLikecomment(0);
                comment.setDislikecomment(0);
                comment.setComment(addCommentTxt.getText().toString());
                comment.setAgo(ts);

                User user = new User();
                user.setName(meNames);
                user.setEmail(me.getEmail());

                try {
                    // A null photo takes the Firebase current user's photo URL. If there is no
                    // user or no photo URL, the exception path stores the null photo.
                    if(photo==null) {
                        user.setPhoto(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString());
                    }else{
                        user.setPhoto(photo);
                    }
                } catch (Exception sr2) {
                    user.setPhoto(photo);
                }
                comment.setUser(user);

                // The comment is appended at the end, which is the position that focusOnView
                // scrolls to.
                comments.add(comment);
                cmAdapter.notifyDataSetChanged();
                addCommentTxt.setText("");
                hideKeyboard(getActivity());
                focusOnView();
                Toast.makeText(getActivity(), getActivity().getString(R.string.commentadded), Toast.LENGTH_SHORT).show();

            }
        }catch (Exception e){
        }
    }

    private final void focusOnView(){
        // This is called only after an append, so size is at least 1 and the index is at least 0.
        cmRecyclerView.smoothScrollToPosition(comments.size() - 1);
    }
}
