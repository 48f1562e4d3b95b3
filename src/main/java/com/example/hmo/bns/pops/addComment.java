/*
 * Shows a bottom-anchored, full-width dialog where the user reads, writes, likes and shares
 * comments on one news item. When the dialog is built, a background task fetches the item's
 * comments into the `news` object, and that same list then feeds the RecyclerView adapter. Posting
 * a comment sends it to the server through DAO, appends a local copy to that list and refreshes
 * the adapter, so the new comment appears without a reload. Like and share actions update the
 * in-memory item, the local store and the server, and each records an engagement level through
 * `Learner.engage`.
 */
package com.example.hmo.bns.pops;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.CommentAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.Learner;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.User;

import java.util.ArrayList;

public class addComment extends DialogFragment {

    /**
     * Public so the caller can assign the news item and the sub-comment flag before showing;
     * `onCreateDialog` reads both, and the loading task replaces the comment list inside `news`.
     */
    public News news = new News();
    public boolean hideSubComments = false;
    private EditText addCommentTxt;
    private ImageButton sendBdn,likeBdn, shareBdn,icback,btnlike;
    private TextView likes,likecount;
    private ProgressBar loading;
    private RelativeLayout scrolzonecomments,zonenocomment,rootparent;
    private View closeKey;
    private ImageView userPhoto;
    private User user;

    private CommentAdapter cmAdapter;
    private RecyclerView cmRecyclerView;

    /**
     * Shared across the process: once created, `getInstance` hands back this same fragment, so
     * fields such as `news` and `shared` carry over between showings.
     */
    private static DialogFragment dialogFragment;

    /**
     * Creates the fragment on the first call only; later calls return the instance stored in the
     * static field.
     */
    public static DialogFragment getInstance() {
        if(dialogFragment==null){
            dialogFragment = new addComment();
        }
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Window setup: custom enter/exit animation, no title bar, full-screen flag, full width
        // with wrap-content height, a transparent background and gravity pinned to the bottom
        // centre.
        Dialog dialog = new Dialog(getActivity());
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_add_comment);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Resize mode lets the window shrink when the soft keyboard opens, keeping the comment box
        // visible above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The current user is read once here and used later only to load the avatar next to the
        // comment box.
        user = User.getUser(getActivity(), true);

        btnlike = (ImageButton)dialog.findViewById(R.id.btnlike);
        rootparent = (RelativeLayout) dialog.findViewById(R.id.rootparent);
        icback = (ImageButton)dialog.findViewById(R.id.icback);

        likes =(TextView)dialog.findViewById(R.id.tlike);
        addCommentTxt = (EditText) dialog.findViewById(R.id.addCommentTxt);
        sendBdn = (ImageButton) dialog.findViewById(R.id.sendBdn);
        likeBdn = (ImageButton) dialog.findViewById(R.id.likeBdn);
        btnlike = (ImageButton) dialog.findViewById(R.id.btnlike);
        shareBdn = (ImageButton) dialog.findViewById(R.id.shareBdn);
        likecount = (TextView) dialog.findViewById(R.id.tlike);
        loading = (ProgressBar) dialog.findViewById(R.id.loading);
        scrolzonecomments = (RelativeLayout) dialog.findViewById(R.id.zonescroll);
        zonenocomment = (RelativeLayout) dialog.findViewById(R.id.zonenocomment);
        userPhoto = (ImageView) dialog.findViewById(R.id.userPhoto);
        rootparent = (RelativeLayout) dialog.findViewById(R.id.rootparent);
        scrolzonecomments.setScrollbarFadingEnabled(false);

        // Any failure while reading the like count is swallowed, leaving the counter at its layout
        // default.
        try{

            int alllikes = news.getLikes();
            this.likes.setText(""+alllikes);
        }catch(Exception e){}

        // Send stays hidden until the text watcher below sees enough typed text.
        sendBdn.setVisibility(View.GONE);

        // Tapping the background, the comment list or the closeKey view hides the keyboard;
        // returning false leaves the touch unconsumed, so scrolling and clicks still work.
        rootparent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        scrolzonecomments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        closeKey = dialog.findViewById(R.id.closeKey);
        closeKey.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        icback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sendBdn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });
        shareBdn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareNews(null);
            }
        });
        btnlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsLikeClick();
            }
        });
        likeBdn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsLikeClick();
            }
        });
        // Tapping the input reveals the closeKey view, giving the user an area to touch to dismiss
        // the keyboard.
        addCommentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKey.setVisibility(View.VISIBLE);
            }
        });

        addCommentTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Swaps the bottom buttons by text length: "a" (length 1) keeps like/share and
                // hides send; "ab" (length 2) shows send and hides like/share.
                if(s.length() < 2){
                    keyboardClosed();
                }else{
                    keyboardOpened();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // loading comments
        new loadingCommentTask().execute();

        dialog.show();

        return dialog;
    }

    private final void focusOnView(){
    }

    /**
     * Typing mode: send replaces the like and share buttons.
     */
    private void keyboardOpened(){
        sendBdn.setVisibility(View.VISIBLE);
        likeBdn.setVisibility(View.GONE);
        shareBdn.setVisibility(View.GONE);
    }
    /**
     * Idle mode: like and share return and send is hidden.
     */
    private void keyboardClosed(){
        sendBdn.setVisibility(View.GONE);
        likeBdn.setVisibility(View.VISIBLE);
        shareBdn.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the typed text, then mirrors it locally so the list updates at once; every step runs
     * inside one try, so an exception skips the rest silently.
     */
    public void addComment(){

        try{
            // The server call and engagement level 3 come before the local copy is built.
            DAO.addComment(addCommentTxt.getText().toString(),news,getActivity(),null,0,0,null);
            // engagement 3
            Learner.engage(getActivity(),news,3);

            // adding new comment to Local Memory
            String timeAgo = Long.valueOf((System.currentTimeMillis() / 1000L)).toString();
            // The local copy gets id 0, zero likes and dislikes, and an "ago" value in whole epoch
            // seconds as text, e.g. 12345678 ms becomes "12345".
            Comment comment = new Comment();
            comment.setId(0);
            comment.setLikecomment(0);
            comment.setDislikecomment(0);
            comment.setComment(addCommentTxt.getText().toString());
            comment.setAgo(timeAgo);

            // Author details come from the stored user; if that lookup fails, the comment keeps a
            // blank User.
            User commentuser = new User();
            try{
            commentuser.setName(User.getUser(getActivity(), true).getName());

            commentuser.setWoman(User.getUser(getActivity(), true).isWoman());
            commentuser.setPhoto(User.getUser(getActivity(), true).getPhoto());
            }catch(Exception e){}
            comment.setUser(commentuser);

            // Only non-empty text is appended to `news.getComments()`, the same list the adapter
            // was given.
            if(!comment.getComment().isEmpty()) {
                this.news.getComments().add(comment);
            }

            // Refresh Comments
            this.cmRecyclerView.getRecycledViewPool().clear();
            // The recycled view pool is cleared before the full refresh so every row rebinds
            // against the updated list.
            this.cmAdapter.notifyDataSetChanged();
            this.addCommentTxt.setText("");
            keyboardClosed();

            focusOnView();
            // With at least one comment now present, the "no comments" placeholder is hidden.
            zonenocomment.setVisibility(View.GONE);

        }catch(Exception e){}

    }

    /**
     * Exceptions are swallowed, for example when no view holds focus and `getCurrentFocus()`
     * returns null.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Per-instance flag: the chooser opens on every share, but the server share count and
     * engagement are sent only the first time.
     */
    private Boolean shared = false;
    public void shareNews(View view){

        // The body is the title, a localized "more details" label and a URL built from the news
        // id; a fixed query suffix is appended after it in `EXTRA_TEXT`.
        String shareUrl = "http://news.example/"+news.getId();
        String shareBody = news.getTitle()+" , " + getResources().getString(R.string.more_details)+ " : "+shareUrl;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, news.getTitle());
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody+"?s=rx");
        startActivity(Intent.createChooser(sharingIntent,  getResources().getString(R.string.share_news)));

        if(!shared) {
            // add1 to partage in server
            DAO.partageNews(news.getId());
            shared = true;
            Learner.engage(getActivity(), news, 3);
        }

    }

    /**
     * Toggles the like based on the local database record rather than on the displayed icon.
     */
    public void newsLikeClick(){
        if(this.news.DbIsNewsLiked(getActivity(),1)){
            unlikeNews();
        }else {
            likeNews();
        }
    }

    /**
     * Like order: in-memory count, local record, server increment, blue icons, counter text, then
     * engagement level 2.
     */
    private void likeNews(){
        this.news.likeNews();
        this.news.DbLikeNews(getActivity(), 1); // add to shared
        DAO.likeNews(1,this.news.getId()); // add 1 to likes

        newsLiked();

        int alllikes = this.news.getLikes();
        // `likecount` and `likes` were both bound to the same `tlike` view, so this updates the
        // counter set at startup.
        this.likecount.setText(""+alllikes);
        Learner.engage(getActivity(),news,2);

    }

    /**
     * Mirrors `likeNews` in reverse but records no engagement.
     */
    private void unlikeNews(){
        this.news.unLikeNews();
        DAO.unlikeNews(1,this.news.getId()); // remove 1 to likes
        this.news.DbDisLikeNews(getActivity()); // delete from shared
        newsNotLiked();

        int alllikes = this.news.getLikes();
        this.likecount.setText(""+alllikes);

    }

    /**
     * Both like buttons share one icon state so they always match.
     */
    private void newsLiked(){
        likeBdn.setImageResource(R.drawable.like_blue);
        btnlike.setImageResource(R.drawable.like_blue);
    }

    private void newsNotLiked(){
        likeBdn.setImageResource(R.drawable.ic_like);
        btnlike.setImageResource(R.drawable.ic_like);
    }

    /**
     * Loads comments off the main thread; `onPreExecute` and `onPostExecute` run on the UI thread
     * and manage the spinner and the list.
     */
    private class loadingCommentTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String[] params) {

            try {
                // Replaces the item's comment list with the fetched one; on failure the previous
                // list stays.
                news.setComments((ArrayList<Comment>) News.getAllComment(news.getId(),getActivity()));
            }catch(Exception e){}

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loading.setVisibility(View.GONE);

            try {
                // The RecyclerView is looked up only here, so `cmRecyclerView` and `cmAdapter`
                // exist only after loading finishes.
                cmRecyclerView = (RecyclerView) getDialog().findViewById(R.id.commentsList);

                // A one-column vertical staggered grid behaves as a plain vertical list.
                StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                cmRecyclerView.setLayoutManager(mLayoutManager);

                // The adapter gets the comment input too, along with the `hideSubComments` flag
                // the caller set.
                cmAdapter = new CommentAdapter(news.getComments(), getActivity(), addCommentTxt,hideSubComments,null,null,null);
                cmRecyclerView.setAdapter(cmAdapter);

                // An empty result shows the "no comments" placeholder; `addComment` hides it
                // again.
                if(news.getComments().size() == 0){
                    zonenocomment.setVisibility(View.VISIBLE);
                }

            }catch (Exception e){}

            // put user photo
            if(user != null){
                // Avatar loading is skipped when no stored user was found.
                user.putPhoto(getActivity(),userPhoto,true);
            }

            // engagement 1
            Learner.engage(getActivity(),news,1);

        }
    }

}
