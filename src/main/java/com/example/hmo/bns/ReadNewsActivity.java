/*
 * Displays one news article and its discussion. The News from the launch intent is rendered at
 * once. Three background tasks then run as a chain, each started from the previous one's UI-thread
 * completion: article details (fetched only when title or text is missing), then comments, then
 * related news. Comments are re-ordered so the signed-in user's own comments, the parents of their
 * replies and comments by followed users come first, and the list the adapter reads is filled from
 * that full list one page at a time. Posting a comment runs a further task that shows a result
 * dialog and, on success, prepends the comment locally. Around this sit reactions, sharing with a
 * once-per-screen share count, source follow toggles, a keyboard-driven bottom bar and an
 * interstitial ad on leaving.
 */
package com.example.hmo.bns;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.adapters.CommentAdapter;
import com.example.hmo.bns.adapters.NewsAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.AddComment;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.Learner;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.alertContent;
import com.example.hmo.bns.pops.formsignin;
import com.example.hmo.bns.pops.pop_msg_after_comment;
import com.example.hmo.bns.pops.reactionnews;
import com.example.hmo.bns.tools.Banned;
import com.example.hmo.bns.tools.FirebaseValues;
import com.example.hmo.bns.tools.MyWebViewClient;
import com.example.hmo.bns.tools.TimeUtils;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.tools.WebPageLoader;
import com.example.hmo.bns.tools.adsManager;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Most steps below sit in their own try block with an empty catch, so a failing step leaves its
 * views as they were and the next step still runs. When changing code here, expect errors to
 * vanish without a crash or log rather than stop the screen.
 */
public class ReadNewsActivity extends MyAppCompatActivity {

    private final String TAG = ReadNewsActivity.class.getSimpleName();

    private WebView webViewContentDetailsTxt;
    private ImageView sourceIcon,sourceIcon2;
    private TextView sourceName,sourceName2,timeAgo;
    private LinearLayout readFromSource,loadMoreComsZone,hideanddisplaycomment,addCommentZone,btnblockcmd;
    private ImageView imageNews;
    private TextView title_news;
    private Button loadMoreComs,loadAllComs;
    private ImageButton shareBdn,newsLikeBtn,likeBdn;

    private EditText addCommentTxt;
    private LinearLayout commentsblock;
    private LinearLayout blocklosdbtn;
    private LinearLayout banner_container_bottom,banner_container_bottom_related,banner_container_bottom_related_v2;
    private TextView beTheFirstToCommentBtn,CommentYouTooBtn;
    private RelativeLayout sourceInfo,blockrespectusers,listcomments;
    private ProgressBar loadingcomment;
    private View containt;
    private AdView adView;
    private AdView adViewBottom;

    private ImageView icclose;
    private ImageView closebtn,listen;
    private ImageView iccloseuserphoto;
    private ImageView icclosetoolpitcontinuereading;
    private ImageView userPhoto;
    private TextView tooltiphidecommenttext;
    private Animation slideUp;
    private Animation slidedown;
    private ImageView stopsound;
    private TextToSpeech tts;
    private SharedPreferences preferences;
    private int idcomment;

    private NestedScrollView scroll;
    private RelativeLayout blockrectsource;
    private ImageView imglisten;
    StaggeredGridLayoutManager commentsLayoutManager;
    NewsAdapter relatedAdapter;
    private RecyclerView cmRecyclerView;
    private CommentAdapter cmAdapter;
    private LinearLayout blockemoji;
    private TextView tLikes,tShares,tComments;
    private User me;
    private int anons = 0;
    private int fontSize = 21;
    private LinearLayout relatedHeader;
    private View dividerbottom;
    private Boolean shared = false;

    private boolean fromNotification = false;
    private boolean fromWidget = false;
    private Boolean adBottomOnly = false;
    private boolean fromDeepLink = false;

    /**
     * Starts as an empty News. onCreate replaces it with the intent's extra, and fetchNewsDetails
     * may replace it again from a background thread, so nothing should hold on to the first
     * object.
     */
    News currentNews = new News();
    /**
     * This is the page of comments currently shown. The same list object is handed to
     * CommentAdapter in showNewsDetails, so it must only be changed in place (clear/add) and
     * followed by notifyDataSetChanged; assigning a new list would detach it from the adapter.
     */
    ArrayList<Comment> comments=new ArrayList<>();
    /**
     * Reply targets sent with a new comment by sendComment. insertlocalcomment resets both to 0
     * whenever the typed text does not start with "@", so a fresh comment is always posted as
     * top-level.
     */
    public int subComment= 0;
    public int realSubComment= 0;
    private boolean commentsLoading= false;
    private String sharingmessage;
    /**
     * Set by addComment before a possible trip to the sign-in page and cleared by insertComment
     * once the post actually starts. onRestart reads it to retry the post after the user comes
     * back.
     */
    Boolean addCommentPending = false;
    /**
     * False only when the screen was opened from a notification and the article is under 60
     * seconds old; in that case fetchComments skips the server call and the article shows no
     * comments.
     */
    private Boolean loadComments = true;
    private boolean alreadyPoped = false;
    private boolean alreadyPoped2 = false;
    private boolean alreadyPoped3 = false;
    /**
     * Despite its name, this holds true after the layout listener last saw the keyboard closed and
     * false after it saw it open. It starts false, so the first layout with the keyboard hidden
     * runs keyboardClosed once.
     */
    private Boolean iskeyboarddisplayed = false;
    /**
     * Count of everything fetched for the article, replies included, not only the top-level
     * comments kept in the list.
     */
    private int totalcomments = 0;
    /**
     * Server answer to the last comment post. sendComment resets it before each call;
     * onCommentSent and displaypop read its id, ban and spam flags, duration and message.
     */
    private AddComment addcomment = new AddComment();
    /**
     * Stays at its last value (empty at first) when building the sharing link throws, and fbshare
     * then shares that value.
     */
    private String urlToShare = "";


    /**
     * Temporary buckets that fetchComments fills from the fetched comments; addAllCommentsSmartly
     * merges them into the article's list and clears them. They hold the same Comment objects as
     * that list, not copies.
     */
    ArrayList<Comment> myComments = new ArrayList<>();
    ArrayList<Comment> followedComments = new ArrayList<>();
    ArrayList<Comment> myReplyParents = new ArrayList<>();

    private Boolean isLoading = false;
    /**
     * Tracks whether the floating source bar is currently visible, so slideToTop and slideToBottom
     * animate only on a real change instead of on every scroll event.
     */
    private Boolean issourceshown = false;
    /**
     * Remains null unless ads are allowed when admobInterstitial runs; the isLoaded calls in
     * onBackPressed then throw inside their try blocks and the ad step is skipped.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    //Facebook ads
    private InterstitialAd interstitialAd;
    private TextView contentad_call_to_action;

    /**
     * Rebuilds the article's comment list in priority order: the user's own, then parents of the
     * user's replies, then followed users, then the rest. A comment already placed from an earlier
     * bucket is skipped by the contains check, so each appears once. Example: own = [A], followed
     * = [B], list = [B, C, A] gives comm = [A, B, B, C, A] and the result [A, B, C].
     */
    private void addAllCommentsSmartly() {
        ArrayList<Comment> comm = new ArrayList<Comment>();
        comm.addAll(myComments);
        comm.addAll(myReplyParents);
        comm.addAll(followedComments);
        comm.addAll(currentNews.getComments());
        // Safe to clear here because comm already holds every reference; the list is then refilled
        // from comm in the new order.
        currentNews.getComments().clear();
        for(Comment c:comm){
            try {
                if(!currentNews.getComments().contains(c)){
                    currentNews.getComments().add(c);
                }
            } catch (Exception e) {
            }
        }
        // Emptying the buckets leaves them ready for the next fetch; the merged list keeps its own
        // references.
        try {
            myComments.clear();
            myReplyParents.clear();
            followedComments.clear();
            comm.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Attaches a reply to its parent by matching the parent's id to the reply's subcomment value.
     * Only top-level comments already added by fetchComments are searched, so a reply is attached
     * only if its parent came earlier in the fetched list. A reply by the signed-in user also
     * pushes the parent into myReplyParents so it is sorted near the top.
     */
    private void addSubcommentCounter(Comment comment) {
        ArrayList<Comment> comments = currentNews.getComments();
        for(Comment c:comments){
            if(c.getId()==comment.getSubcomment()){
                try {
                    // When me or an email is null this comparison throws, and the catch still
                    // attaches the reply, so only the priority bucket is skipped.
                    if(me.getEmail().equals(comment.getUser().getEmail())){
                        c.addSubcomment(comment);
                        myReplyParents.add(c);
                    }else {
                        c.addSubcomment(comment);
                    }
                } catch (Exception e) {
                    c.addSubcomment(comment);
                }
            }
        }
    }

    /**
     * Prepares the interstitial shown by onBackPressed. The object is created only when ads are
     * allowed, and the ad is loaded only when the display cap (3) allows it; the ad unit id is
     * read from a remote config key chosen by Tools.
     */
    private void admobInterstitial() {

        try {
            if(Tools.showAds(getActivity())){
                mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
                if(Tools.canDisplayInterstitial(getActivity(),3)){
                    mInterstitialAd.setAdUnitId(FirebaseValues.getValue(Tools.interstitialProgCapping(getActivity()),getActivity()));

                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("DFC30AB0534104F7D0EC43E4F35AE305")
                            .build();
                    mInterstitialAd.loadAd(adRequest);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Builds the post-comment popup with the given type, taking duration and message from the last
     * server answer in addcomment, and gives it the comment adapter.
     */
    private void displaypop(int i) {
        pop_msg_after_comment msg = new pop_msg_after_comment();
        msg.type = i;
        msg.duration = addcomment.getDuration();
        msg.message = addcomment.getMessage();
        msg.cmadapter = cmAdapter;
        msg.show(getFragmentManager() ,"");
    }

    /**
     * Looks the comment's author up in the local database of followed users; any failure, such as
     * a comment with no user, counts as not followed.
     */
    private boolean doIFollowHem(Comment comment) {
        try {
            DBS db = DBS.getInstance(getActivity());
            if(db.isUserfollowed(comment.getUser().getId())){
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }


    private Activity getActivity(){
        return ReadNewsActivity.this;
    }

    /**
     * Refills the visible list with the first (visible count + anons) comments of the full list,
     * capped at its size. When anons is 0 it copies them all. Example: 7 visible, anons 7, 20 in
     * total gives a cap of 14, so 14 are shown and the button reads "(6)". A spinner replaces the
     * buttons during a 500 ms delay before the refill.
     */
    private void getCommentsToN(final int anons) {

        loadingcomment.setVisibility(View.VISIBLE);
        blocklosdbtn.setVisibility(View.GONE);

        // The Handler is created inside runOnUiThread, so it binds to the main looper and the
        // delayed refill runs on the UI thread, where the adapter and views may be touched.
        ReadNewsActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The cap is counted from the page size before the list is cleared below,
                        // so each call grows the visible page by anons.
                        int maxcomments = anons;
                        try {
                            maxcomments = maxcomments + comments.size();
                        } catch (Exception e) {
                        }
                        try {
                            if(maxcomments>currentNews.getComments().size()){
                                maxcomments = currentNews.getComments().size();
                            }
                        } catch (Exception e) {
                        }
                        try {
                            comments.clear();
                        } catch (Exception e) {
                        }
                        try {
                            for(Comment comment:currentNews.getComments()){
                                comments.add(comment);
                                // The break needs anons above zero; with anons 0 the size check is
                                // ignored and every comment is copied.
                                if(comments.size() == maxcomments && anons>0 ){
                                    break;
                                }
                            }
                        } catch (Exception e) {
                        }
                        cmAdapter.notifyDataSetChanged();
                        try {
                            // The load-more zone is shown only when comments remain, comments are
                            // not hidden by the user's setting and the user may react; with
                            // nothing left it is hidden.
                            if(remainComments()>0){
                                loadMoreComs.setText(getResources().getString(R.string.loadmoretest)+" ("+remainComments()+")");
                                if(!Tools.isHideComment(getActivity()) && Tools.canreact(getActivity()))
                                    loadMoreComsZone.setVisibility(View.VISIBLE);
                            }else {
                                loadMoreComsZone.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {

                        }
                        loadingcomment.setVisibility(View.GONE);
                        blocklosdbtn.setVisibility(View.VISIBLE);
                    }
                }, 500);

            }

        } );



    }

    /**
     * Used when there is no in-app screen to return to: deep-link launches restart through the
     * splash screen, notification and widget launches go to the dashboard. Any video content is
     * blanked first.
     */
    private void goToNewsListActivity() {

        emptyText();
        Intent i;
        if (fromDeepLink){
            i = new Intent(getActivity(),SplashActivity.class);
        }else {
            i = new Intent(getActivity(),DashboardActivity.class);
        }
        startActivity(i);
    }

    /**
     * Matches by email; a null user on either side throws and gives false, so anonymous viewers
     * own no comments.
     */
    private boolean isItMyComment(User me, Comment comment) {
        try {
            if(me.getEmail().equals(comment.getUser().getEmail())){
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Restores the like and share buttons and hides the publish block; also called when the text
     * drops under 2 characters.
     */
    private void keyboardClosed() {
        likeBdn.setVisibility(View.VISIBLE);
        shareBdn.setVisibility(View.VISIBLE);
        findViewById(R.id.blockpublish).setVisibility(View.GONE);
        findViewById(R.id.blockbtns).setVisibility(View.VISIBLE);
    }

    /**
     * The publish block replaces the like and share buttons only once at least 2 characters are
     * typed, so opening the keyboard on an empty field leaves the bar unchanged.
     */
    private void keyboardOpened() {
        if(addCommentTxt.getText().length()>=2){
            likeBdn.setVisibility(View.GONE);
            shareBdn.setVisibility(View.GONE);
            findViewById(R.id.blockpublish).setVisibility(View.VISIBLE);
            findViewById(R.id.blockbtns).setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the article HTML in a full page: a right-to-left Arabic root when the edition is 3,
     * iframes resized to the screen width, and inline CSS carrying fontSize and the theme colours.
     * Colours keep only their RGB bits, so 0xFF1A2B3C becomes "#1A2B3C".
     */
    private void loadSizedText(String text) {

        try {
            String head = "";
            if(Tools.defaultEdition(this)==3){
                head = head+"<html dir=\"rtl\" lang=\"ar\">";
            }else {
                head = head+"<html>";
            }

            if(text.contains("iframe")){
                DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                // Width in dp as the iframe resizer expects it: 1080 px at density 3.0 gives 360.
                int dpWidth = Math.round(displayMetrics.widthPixels / displayMetrics.density);
                text = Tools.resizeIframeText(text,dpWidth);
            }

            String str = head;
        str = str + "<body><style>"

                + " a {color: #003c8e; text-decoration: none;} iframe {width:100%; margin-top:6px;}"
                + " img {width :100% !important ;height :auto !important ;} "
                + "body{font-size: "+fontSize+"px !important ;background: "+String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.read_news_bg))+" !important ;color: "+String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.read_news_title))+" !important ;}</style>" +
                "<body><div style=\"line-height:150%; \">";
            str = str + text;
            str = str + "</div></body></html>";

            // Loaded with a base URL rather than plain loadData; the page is built from an HTML
            // string.
            webViewContentDetailsTxt.loadDataWithBaseURL("", str, "text/html", "UTF-8", "");

            Tools.updateTextsSize(fontSize,getActivity());

            // On the first render cmAdapter is still null, so this call throws and is caught,
            // after the HTML has already been loaded.
            cmAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }

    }

    private void newsLiked() {
        try {
            likeBdn.setImageResource(R.drawable.like_blue);
            newsLikeBtn.setImageResource(R.drawable.like_blue);
        } catch (Exception e) {
        }
    }

    private void newsNotLiked() {
        try {
            likeBdn.setImageResource(R.drawable.ic_like);
            newsLikeBtn.setImageResource(R.drawable.ic_like);
        } catch (Exception e) {
        }
    }

    /**
     * Full list size minus the visible page, used for the load-more label; 0 when either list is
     * missing.
     */
    private int remainComments() {
        try {
            int maxcomments = currentNews.getComments().size();
            return maxcomments - comments.size();
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Posting the animation lets it run after pending layout, so getTop reads the view's laid-out
     * position. The scroll then animates to that offset over 1.5 seconds.
     */
    public static void scrollToView(final NestedScrollView nestedScroll, final View view) {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final ObjectAnimator animator = ObjectAnimator.ofInt(nestedScroll, "scrollY", view.getTop());
                animator.setDuration(1500);
                animator.start();
            }
        });
    }


    /**
     * Runs twice: from loadingNewsTask's onPreExecute with the intent's data, then again from
     * showNewsDetails after details may have been fetched. The body falls back to the title when
     * the text is under 10 characters or missing; if even the title fails the method returns
     * before the image step. The image is hidden for an empty URL and loaded only when setting 3
     * is on and low-use mode is off.
     */
    private void setNewsInitialData(){

        try {
            title_news.setText(currentNews.getTitle());
        } catch (Exception e) {
        }

        try {
            if (currentNews.getText().length()<10){
                loadSizedText(currentNews.getTitle());
            }else {
                loadSizedText(currentNews.getText());
            }
        } catch (Exception ex) {
            try {
                loadSizedText(currentNews.getTitle());
            } catch (Exception e) {
                return;
            }
        }

        try {

            if(currentNews.getImage().isEmpty()){
                imageNews.setVisibility(View.GONE);
            }else {
                if(Setting.checkSetting(3,getActivity(),true) && !Tools.isModeLowUseActive(getActivity())){
                    try {
                        // A width of 0 with a height of 250 lets Picasso keep the image's aspect
                        // ratio while scaling to 250 px high.
                        Picasso.with(getApplicationContext()).load(currentNews.getImage()).resize(0, 250).into(imageNews);
                    } catch (Exception e) {

                    }


                    // The callback request makes the image view visible once the bitmap arrives;
                    // on error the view keeps whatever visibility it had.
                    Picasso.with(getApplicationContext()).load(currentNews.getImage()).resize(0, 250).into(imageNews, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            try {
                                imageNews.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError() {
                        }
                    });
                }
            }
        } catch (Exception e) {
        }


    }

    private void signInwithGoogle() {
        Tools.goToSignInPage(ReadNewsActivity.this,"ReadNewsActivityTest");
    }

    /**
     * Marks the post as pending before anything else, so a user sent to sign-in first gets the
     * post retried by onRestart on return.
     */
    public void addComment(View view) {
          addCommentPending = true;
        if(User.getUser(getActivity(),true)!=null){
            insertComment(null,null,null,false,null);
        }else {
            signInwithGoogle();
        }
    }

    /**
     * Shows the publish block and hides the like and share buttons when 2 or more characters are
     * typed; unlike keyboardOpened it does not hide the button block.
     */
    public void checkaddcommenttext() {
        try {
            if(addCommentTxt.getText().length()>=2){
                findViewById(R.id.blockpublish).setVisibility(View.VISIBLE);
                likeBdn.setVisibility(View.GONE);
                shareBdn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Focuses the comment field and asks for the soft keyboard, then applies the bar layout for
     * text already typed.
     */
    public void commenterBtn(View view) {
        addCommentTxt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(addCommentTxt, InputMethodManager.SHOW_IMPLICIT);
        keyboardOpened();
    }

    /**
     * Opens the article's source page in WebPageLoader with the same sharing message and News
     * object.
     */
    public void continueReading(View view) {
        try {
            Intent intent = new Intent(getActivity(),WebPageLoader.class);
            intent.putExtra("url",currentNews.getUrl());
            intent.putExtra("sharingmessage",sharingmessage);
            intent.putExtra("news",currentNews);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Hides the keyboard when a release or move touch lands above the focused comment field, so
     * scrolling the article up closes it. Focused EditText classes from android.webkit are passed
     * through untouched.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        View view = getCurrentFocus();
        if (null != view)
        {
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_MOVE)
            {
                if (view instanceof EditText)
                {
                    View w = view;
                    if (w.getClass().getName().startsWith("android.webkit."))
                        return super.dispatchTouchEvent(event);

                    int scrcoords[] = new int[2];
                    w.getLocationOnScreen(scrcoords);
                    // Converts the touch into the field's parent coordinates. Example: field at
                    // screen y 1500 with getTop 800, touch at raw y 1200 gives 1200 + 800 - 1500 =
                    // 500, which is above 800, so the keyboard is hidden.
                    float y = event.getRawY() + w.getTop() - scrcoords[1];
                    // touch above the focused field hides the keyboard
                    if (y < w.getTop()){
                                hideKeyboard(ReadNewsActivity.this);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * For video articles the web view is loaded with empty content, which unloads any embedded
     * player before leaving; text articles are left as they are.
     */
    public void emptyText() {
        try {
            if(currentNews.isVideo()){
                webViewContentDetailsTxt.loadData("","","");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tries three routes in turn: the composer of the installed app by explicit component, then
     * the lite package, then the web sharer URL opened in a browser. Only the first route records
     * the share on the server and in Learner, and only once per screen through the shared flag.
     */
    public void fbshare(View view) {

        try {
            urlToShare = currentNews.sharingLink(getActivity());
        } catch (Exception e) {

        }
        //Facebook app
        try {
            Intent intent = new Intent();
            intent.setClassName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
            intent.setAction("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
            startActivity(intent);
            if(!shared){
                DAO.partageNews(currentNews.getId());
                Learner.engage(getActivity(),currentNews,3);
                shared = true;
            }
        } catch (Exception e) {
            //Facebook lite package version
            try {
                Intent fbIntent = new Intent(Intent.ACTION_SEND);
                fbIntent.setType("text/plain");
                fbIntent.putExtra(Intent.EXTRA_TEXT,urlToShare);
                final String appPackageName = "com.facebook.lite";
                fbIntent.setPackage(appPackageName);
                getActivity().startActivity(fbIntent);
            } catch (Exception exf) {
                //FB app is not in phone so open facebook.com to share the link
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // The link is appended unencoded, so its own query characters become part of the
                // sharer URL.
                String shareBody = "https://www.facebook.com/sharer/sharer.php?u="+urlToShare;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shareBody)));
            }
        }

    }

    public void fixedNewsLikeClick(View view) {
        xnewsLikeClick(view);
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever view holds focus;
     * clearing focus from the comment field then lets the keyboard listener see the field as
     * inactive.
     */
    public void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            //Grab the window token from the decor view.
            View view = activity.getWindow().getDecorView();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            addCommentTxt.clearFocus();
        } catch (Exception e) {
        }
    }

    /**
     * Clears the pending flag before starting the post task. The name, photo and email arguments
     * are used only to prefill the sign-in form when starting the task fails.
     */
    public void insertComment(String xname,String xphoto, String xemail, boolean b,String audioLink) {

        // The post is made now, so onRestart has nothing left to post.
        addCommentPending = false;
        try {
            new addlocalcomment(audioLink).execute(new String[0]);
        }catch (Exception e){
            signInForm(xname,xphoto,xemail);
        }

    }

    /**
     * Called after the server accepted a comment with the given id. It builds a local Comment from
     * the field text and the stored user, and puts it at the top of both the visible and the full
     * list, so it shows at once without a reload. Without a stored user it opens the sign-in form
     * and adds nothing.
     */
    public void insertlocalcomment(int id,String audioLink) {
        String nam = "";
        String photo = "";
         //get existing user
        try {
            me = User.getUser(getActivity(),true);
            if(me==null){
                signInForm("","","");
                return;
            }
        } catch (Exception e) {
            signInForm("","","");
            return;
        }

        try {

            cmAdapter.anon = 0;
            //get the name
            try {
                String email = "";
                if(email.isEmpty()){
                    email = me.getEmail();
                }
            } catch (Exception e) {
            }

            try {
                if(nam.isEmpty()){
                    nam = me.getName();
                }
            } catch (Exception e) {
                if(nam == null){
                    try {
                        nam = me.getName();
                    } catch (Exception exn) {

                    }
                }
            }

            // Text that does not start with "@" is treated as a new top-level comment, so any
            // reply target left from an earlier reply is dropped here.
            if(!addCommentTxt.getText().toString().startsWith("@")){
                subComment = 0;
                realSubComment = 0;
            }

            String comment = addCommentTxt.getText().toString();
            // The time is stored as whole Unix seconds in a string, the form the adapter reads;
            // 12345678 ms gives "12345".
            String ago = Long.valueOf((System.currentTimeMillis() / 1000)).toString();
            Comment newComment = new Comment();

            newComment.setId(id);
            newComment.setLikecomment(0);
            newComment.setDislikecomment(0);
            newComment.setSubcomment(subComment);
            newComment.setComment(comment);
            newComment.setAgo(ago);
            newComment.setNewsId(currentNews.getId());
            newComment.setAudioLink(audioLink);

            User user = new User();
            user.setName(nam);
            user.setEmail(me.getEmail());
            try {
                if(photo == null){
                    user.setPhoto(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString());
                }else {
                    user.setPhoto(photo);
                }

            } catch (Exception e) {
                user.setPhoto("");
            }
            newComment.setUser(user);

            // Adding to both lists keeps their difference the same, so remainComments and the
            // load-more count are unchanged by the new comment.
            comments.add(0,newComment);
            currentNews.getComments().add(0,newComment);
            cmAdapter.notifyDataSetChanged();

        } catch (Exception e) {

        }
    }

    /**
     * Records a like in the model, the local database (type 1) and on the server, then switches
     * both like icons to the liked state.
     */
    public void likeNews() {
        try {
            currentNews.likeNews();
            currentNews.DbLikeNews(getActivity(),1);

            DAO.likeNews(1,currentNews.getId());
            newsLiked();
        } catch (Exception e) {
        }
    }

    public void loadAllComments(View view) {
        loadMoreOrAllComments(0);
    }

    public void loadMoreComments(View view) {
        loadMoreOrAllComments(7);
    }

    /**
     * Resets the adapter's anon and boundComments counters and then repages: 7 adds one page, 0
     * shows every comment. A failure hides the load-more zone.
     */
    public void loadMoreOrAllComments(int max) {

        try {
            anons = 0;
            cmAdapter.anon = 0;
            cmAdapter.boundComments = 0;
            getCommentsToN(max);
        } catch (Exception e) {
            loadMoreComsZone.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the sharing message to the package com.facebook.orca only. Success records the share
     * once per screen; a missing app shows a toast asking to install it.
     */
    public void msshare(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharingmessage);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.facebook.orca");
        try {
            startActivity(sendIntent);
            if(!shared){
                DAO.partageNews(currentNews.getId());
                Learner.engage(getActivity(),currentNews,3);
                shared = true;
            }
        }
        catch (ActivityNotFoundException ex) {
        Toast.makeText(getActivity(), getResources().getString(R.string.installmessenger), Toast.LENGTH_LONG).show();
    }
    }

    public void newsLikeClick(View view) {
        xnewsLikeClick(view);
    }

    /**
     * Leaving depends on how the screen was opened. From inside the app it may show the
     * interstitial (if loaded, allowed by the cap and ads are on), blanks video content and goes
     * back normally. From a notification, widget or deep link it goes to the list screen instead,
     * waiting for the ad to close when one is shown. The last line catches every path whose steps
     * threw.
     */
    @Override
    public void onBackPressed() {
        if(!fromNotification && !fromWidget && !fromDeepLink){
            try {
                if (mInterstitialAd.isLoaded() && Tools.canDisplayInterstitial(getActivity(),3) && Tools.showAds(getActivity())) {
                    mInterstitialAd.show();
                    Tools.updateInterstitialTimeStamp(getActivity());
                }
            } catch (Exception e) {
            }

            try {
                emptyText();
                super.onBackPressed();
                return;
            } catch (Exception e) {
            }
        }else {
            //go to news list
            try {
                if (mInterstitialAd.isLoaded() && Tools.canDisplayInterstitial(getActivity(),3) && Tools.showAds(getActivity())) {
                    mInterstitialAd.show();
                    Tools.updateInterstitialTimeStamp(getActivity());
                    // The listener is attached after show(), and its close callback is what
                    // performs the navigation, so this path returns without navigating itself.
                    mInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            goToNewsListActivity();
                        }
                    });
                    return;
                }else {
                    goToNewsListActivity();
                    return;
                }
            } catch (Exception e) {
            }

        }
        goToNewsListActivity();
    }

    /**
     * Reads the launch source from string extras equal to "ok"; a missing extra makes equals throw
     * on null, so the flag stays false. A deep link may carry a city number, which falls back to 0
     * when absent or not numeric.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        try {
            if(intent.getStringExtra("notification").equals("ok")){
                fromNotification = true;
                Tools.trackFirebase(getActivity(),"Open the app","notification");
            }
        }catch (Exception e){

        }

        try {
            if(intent.getStringExtra("widget").equals("ok")){
                fromWidget = true;
                Tools.trackFirebase(getActivity(),"Open the app","widget");
            }
        }catch (Exception e){

        }

        try {
            if(intent.getStringExtra("deep").equals("ok")){
                fromDeepLink = true;
                int city = 0;
                try {
                    city = Integer.parseInt(intent.getStringExtra("city"));
                }catch (Exception e){

                }
                Tools.setLocalCityFromDeep(city,getActivity());
            }
        }catch (Exception e){

        }


        // Night mode and language are applied only for launches from outside the app's own
        // screens, and before the layout is inflated.
        if(fromNotification || fromWidget || fromDeepLink){
            Setting.nightModeManager(ReadNewsActivity.this);
            Tools.setLangue(this);
        }
        // App version 8 uses a different article layout; every other version uses the test layout.
        // Both must provide the view ids looked up below.
        int ox = R.layout.activity_read_news_test;
        if(Tools.appVersion(this) == 8) {
            ox = R.layout.activity_read_news_noox;
        }
        setContentView(ox);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

            }
        });

        // 21 is the fallback handed to Tools when no stored text size applies; the result drives
        // the article CSS in loadSizedText.
        fontSize = Tools.getTextsSize(fontSize,getActivity());
        addCommentZone = (LinearLayout) findViewById(R.id.addCommentZone);
        hideanddisplaycomment = (LinearLayout) findViewById(R.id.hideanddisplaycomment);
        btnblockcmd = (LinearLayout) findViewById(R.id.btnblockcmd);
        listcomments = (RelativeLayout) findViewById(R.id.listcomments);
        dividerbottom = findViewById(R.id.dividerbottom);
        banner_container_bottom = (LinearLayout) findViewById(R.id.banner_container_bottom);
        banner_container_bottom_related = (LinearLayout) findViewById(R.id.banner_container_bottom_related);
        banner_container_bottom_related_v2 = (LinearLayout) findViewById(R.id.banner_container_bottom_related_v2);
        commentsblock = (LinearLayout) findViewById(R.id.commentsblock);
        blockrectsource = (RelativeLayout) findViewById(R.id.blockrectsource);
        relatedHeader = (LinearLayout) findViewById(R.id.related);
        // This runs while currentNews is still the empty default, before the intent's news is
        // read, so it reflects that empty object and is refreshed later by showRelatedNews.
        refreshBlockRelatedHeader(currentNews);
        String adUnit = Tools.ads_readnews_v2_ad1(getActivity());
        adsManager.nativeAds(getActivity(),adUnit,banner_container_bottom, R.layout.ad_native_unified_readnews);

        scroll = (NestedScrollView) findViewById(R.id.scroll);
        sourceInfo = (RelativeLayout) findViewById(R.id.sourceInfo);

        try {
            // Without a "news" extra currentNews becomes null. Later steps then fail inside their
            // try blocks, and fetchNewsDetails ends by leaving the screen.
            currentNews = (News) getIntent().getSerializableExtra("news");
        } catch (Exception ex) {

        }

        userPhoto = (ImageView) findViewById(R.id.userPhoto);
        // The user may be null; photos and names in the comment bar are filled only for a stored
        // user.
        me = User.getUser(getActivity(),true);
        if(me!=null){
            me.putPhoto(getActivity(),userPhoto,true);

            try {
                me.putPhoto(getActivity(),(ImageView) findViewById(R.id.userPhoto2),true);

            } catch (Exception e){

            }

            try {
                me.putPhoto(getActivity(),(ImageView)findViewById(R.id.userPhoto3),true);

            } catch (Exception e){

            }

            try {
                TextView userName = (TextView)findViewById(R.id.commentUserName2);
                userName.setText(me.getName());
            } catch (Exception e) {
            }
            try {
                TextView userName = (TextView)findViewById(R.id.commentUserName);
                userName.setText(me.getName());
            } catch (Exception e){

            }
        }
        slideUp=AnimationUtils.loadAnimation(getActivity(),R.anim.bouncevisibility);
        slidedown=AnimationUtils.loadAnimation(getActivity(),R.anim.bounceback);
        closebtn = (ImageView) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockrespectusers.setAnimation(slidedown);
            }
        });
        loadingcomment = (ProgressBar) findViewById(R.id.loadingcomment);
        imglisten = (ImageView) findViewById(R.id.listen);
        title_news = (TextView) findViewById(R.id.title_news);
        imageNews = (ImageView) findViewById(R.id.imageNews);

        tooltiphidecommenttext = (TextView) findViewById(R.id.tooltiphidecommenttext);
        blockrespectusers = (RelativeLayout) findViewById(R.id.blockrespectusers);
        icclose = (ImageView) findViewById(R.id.icclose);
        containt = findViewById(R.id.containt);
        listen = (ImageView) findViewById(R.id.listen);
        stopsound = (ImageView) findViewById(R.id.stopreading);
        timeAgo = (TextView) findViewById(R.id.timeAgo);
        sourceName = (TextView) findViewById(R.id.sourceName);
        sourceName2 = (TextView) findViewById(R.id.sourceName2);
        sourceIcon = (ImageView) findViewById(R.id.sourceIcon);
        sourceIcon2 = (ImageView) findViewById(R.id.sourceIcon2);
        webViewContentDetailsTxt = (WebView) findViewById(R.id.webViewContentDetailsTxt);
        readFromSource = (LinearLayout) findViewById(R.id.readFromSource);
        tLikes = (TextView) findViewById(R.id.tLikes);
        blockemoji = (LinearLayout) findViewById(R.id.blockemoji);
        tShares = (TextView) findViewById(R.id.tShares);
        tComments = (TextView) findViewById(R.id.tComments);
        loadMoreComs = (Button) findViewById(R.id.loadMoreComments);
        loadAllComs = (Button) findViewById(R.id.loadAllComments);
        loadMoreComsZone = (LinearLayout) findViewById(R.id.loadMoreCommentsZone);
        blocklosdbtn = (LinearLayout) findViewById(R.id.blocklosdbtn);
        CommentYouTooBtn = (TextView) findViewById(R.id.CommentYouTooBtn);
        beTheFirstToCommentBtn = (TextView) findViewById(R.id.beTheFirstToCommentBtn);
        addCommentTxt = (EditText) findViewById(R.id.addCommentTxt);
        likeBdn = (ImageButton) findViewById(R.id.likeBdn);
        shareBdn = (ImageButton) findViewById(R.id.shareBdn);
        newsLikeBtn = (ImageButton) findViewById(R.id.newsLikeBtn);
        contentad_call_to_action = (TextView) findViewById(R.id.contentad_call_to_action);

        try {
            loadMoreComsZone.setVisibility(View.GONE);
        } catch (Exception e) {
        }

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Detects the soft keyboard from the visible window frame: the hidden height is the root
        // height minus the visible bottom. Example: root 2000 and visible bottom 1200 give 800,
        // above 15% (300), so the keyboard counts as open. The flag makes each open or close run
        // its handler once, not on every layout pass.
        containt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                containt.getWindowVisibleDisplayFrame(r);
                int screenHeight = containt.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    if (iskeyboarddisplayed){

                        blockrespectusers.setVisibility(View.GONE);
                        blockrespectusers.setAnimation(slideUp);
                        iskeyboarddisplayed = false;
                        keyboardOpened();
                    }
                }
                else {
                    // keyboard is closed
                    if (!iskeyboarddisplayed){
                        blockrespectusers.setVisibility(View.GONE);
                        blockrespectusers.setAnimation(slidedown);
                        iskeyboarddisplayed = true;
                        keyboardClosed();

                    }
                }
            }
        });

        // Compares a remote config value with "yes"; any other value, including an empty one, sets
        // the flag to false.
        if (FirebaseValues.getValue(Tools.read_news_show_only_bottom_name(getActivity()),getActivity()).equals("yes")){
            adBottomOnly = true;
        }else {
            adBottomOnly = false;
        }

        // Starts the loading chain: details, then comments, then related news, each task launched
        // from the previous one's result.
        new loadingNewsTask().execute(new String[0]);


        findViewById(R.id.goBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Switches the bottom bar as the user types: under 2 characters restores like and share, 2
        // or more shows the publish block.
        addCommentTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.length()<2){
                    keyboardClosed();
                }else {
                    keyboardOpened();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Edition 3 uses the font supplied by Tools; all others load FjallaOne from assets.
        if(Tools.defaultEdition(this)==3){
            title_news.setTypeface(Tools.getFont(this));
        }else {
            Typeface font = Typeface.createFromAsset(getAssets(),"fonts/FjallaOne.ttf");
            title_news.setTypeface(font);
        }
        AppEventsLogger.newLogger(this).logEvent("fb_mobile_content_view");
        User.lastConnect(getActivity());

        if (scroll != null) {
            // Shows the floating source bar once the source block has scrolled up to the top of
            // the screen. Example: block height 120 with its top at screen y 100 gives 100 - 120 =
            // -20, under 5, so the bar slides in. The flag is updated after each slide call,
            // because the slide methods test the previous state.
            scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    try {
                        int[] location = new int[2];
                        blockrectsource.getLocationOnScreen(location);
                        if(location[1] - blockrectsource.getHeight() <5){
                            //reveal
                            slideToTop(sourceInfo);
                            issourceshown = true;
                        }else {
                            //hide
                            slideToBottom(sourceInfo);
                            issourceshown = false;
                        }
                    } catch (Exception e) {

                    }

                }
            });
        }
        // The ban check runs before the interstitial is prepared and before the comment bar's
        // visibility is chosen.
        Banned.autoCheck(this);
        admobInterstitial();


        // Users who may not react see neither the comment bar nor the divider above it.
        if (Tools.canreact(getActivity())){
            addCommentZone.setVisibility(View.VISIBLE);
            findViewById(R.id.dividerbottom).setVisibility(View.VISIBLE);
        }else{
            addCommentZone.setVisibility(View.GONE);
            findViewById(R.id.dividerbottom).setVisibility(View.GONE);
        }



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Retries a pending post after the user comes back from another screen such as sign-in, but
     * only when text is still in the field. The flag is cleared afterwards even when addComment
     * sent the user to sign-in again, so each pending post gets at most one automatic retry.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            if (!addCommentTxt.getText().toString().isEmpty()) {
                if (addCommentPending) {
                    me = User.getUser(getActivity(), true);
                    addComment(null);
                }
            }
        } catch (Exception e) {

        }
        addCommentPending = false;
    }

    /**
     * Shows the comments header only when at least one top-level comment exists.
     */
    public void refreshBlockCommentsHeader(int size) {
        try {
            commentsblock.setVisibility(size>0?View.VISIBLE:View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the related header only for a non-empty related list; a null list throws and leaves
     * the header as it was.
     */
    public void refreshBlockRelatedHeader(News news) {
        try {
            relatedHeader.setVisibility(news.getRelated().size()>0?View.VISIBLE:View.GONE);
        } catch (Exception e) {
        }
    }

    public void shareNews(View view) {
        xshareNews(view);
    }

    public void shareNewsFixed(View view) {
        xshareNews(view);
    }

    /**
     * Builds a tweet intent URL with the encoded text (a single space when empty) and link; "A &
     * B" becomes "A%20%26%20B". If an installed app whose package starts with com.twitter can
     * handle it, the intent is pinned to that package (the last match wins); otherwise any
     * handler, such as a browser, opens it.
     */
    public void shareTwitter(Activity ac, String text
            , String url, String via, String hashTags) {

        final StringBuilder tweetUrl = new StringBuilder();
        tweetUrl.append("https://twitter.com/intent/tweet?text=");
        tweetUrl.append(Uri.encode(TextUtils.isEmpty(text) ? " " : text));

        if (!TextUtils.isEmpty(url)) {
            tweetUrl.append("&url=");
            tweetUrl.append(Uri.encode(url));
        }

        if (!TextUtils.isEmpty(hashTags)) {
            tweetUrl.append("&hastags=");
            tweetUrl.append(Uri.encode(hashTags));
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl.toString()));
        final List<ResolveInfo> matches = ac.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                intent.setPackage(info.activityInfo.packageName);
            }
        }
        ac.startActivity(intent);
        // Recorded right after the intent starts, once per screen, like the other share routes.
        if(!shared){
            DAO.partageNews(currentNews.getId());
            Learner.engage(getActivity(),currentNews,3);
            shared = true;
        }
    }

    /**
     * Shares title and link joined by a space; the text sent is title + " " + link. A successful
     * start records the share once per screen.
     */
    public void shareWhatsapp(Activity ac, String title, String sharingLink) {
        PackageManager pm = ac.getPackageManager();
        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");

            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, title+" "+sharingLink);
            ac.startActivity(waIntent);
            if(!shared){
                DAO.partageNews(currentNews.getId());
                Learner.engage(getActivity(),currentNews,3);
                shared = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(ac, ac.getString(R.string.share_whatsapp_not_instaled), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the sign-in dialog, prefilled with the given name, photo and email.
     */
    public void signInForm(String xname,String xphoto,String xemail) {

        formsignin msg = new formsignin();
        msg.xname = xname;
        msg.xphoto = xphoto;
        msg.xemail = xemail;
        msg.show(getActivity().getFragmentManager() ,"");
    }

    /**
     * Runs only while the bar is shown. fillAfter is false and the view is set to GONE at once, so
     * the bar disappears at the end of a 100 ms nudge.
     */
    public void slideToBottom(View view) {
        if(issourceshown){
            TranslateAnimation animate = new TranslateAnimation(0,0,-20,10);
            animate.setDuration(100);
            animate.setFillAfter(false);
            view.startAnimation(animate);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only while the bar is hidden; the bar is made visible and slides up 100 px into place
     * over 200 ms.
     */
    public void slideToTop(View view) {
        if(!issourceshown){
            TranslateAnimation animate = new TranslateAnimation(0,0,100,0);
            animate.setDuration(200);
            animate.setFillAfter(false);
            view.startAnimation(animate);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the reaction and share counts, or their plain labels when a count is 0, and draws the
     * article's emoji summary.
     */
    public void socialInteractions() {
        try {

            if (currentNews.totalReactions()>0){
                tLikes.setText(String.valueOf(currentNews.totalReactions()));
            }else {
                tLikes.setText(getResources().getString(R.string.like));
            }

            Tools.setNewsEmojies(getActivity(),blockemoji,currentNews);

            if (currentNews.getTtpartages()>0){
                tShares.setText(String.valueOf(currentNews.getTtpartages()));
            }else {
                tShares.setText(getResources().getString(R.string.share));
            }

        } catch (Exception e) {

        }
    }

    /**
     * Both like buttons open the reaction dialog for the current article rather than liking it
     * directly.
     */
    public void xnewsLikeClick(View view) {

        reactionnews msg = new reactionnews();
        msg.news = currentNews;
        msg.show(getActivity().getFragmentManager() ,"");
    }

    /**
     * Opens the system chooser with the title as subject and the sharing message as text. The
     * share is recorded once the chooser starts, whichever target the user then picks.
     */
    public void xshareNews(View view) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, currentNews.getTitle());
            share.putExtra(Intent.EXTRA_TEXT, sharingmessage);
            startActivity(Intent.createChooser(share, getResources().getString(R.string.share_news)));
            if(!shared){
                DAO.partageNews(currentNews.getId());
                Learner.engage(getActivity(),currentNews,3);
                shared = true;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Posts the typed comment. onPreExecute shows the result dialog, doInBackground sends it
     * through DAO, and onPostExecute sets the dialog's type on the same dialog object from the
     * server answer: 0 banned with duration and message, 3 spam, 1 accepted, 2 failed. The raw
     * AsyncTask types work because every execute here passes a String[].
     */
    private class addlocalcomment extends AsyncTask {

        private pop_msg_after_comment dialog = new pop_msg_after_comment();
        private String audioLink;

        public addlocalcomment(String audioLink) {
            this.audioLink = audioLink;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return sendComment((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onCommentSent((String) o);
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            dialog.show(getFragmentManager() ,"");
        }

        /**
         * Always returns null; the outcome travels through the addcomment field that onCommentSent
         * reads.
         */
        protected String sendComment(String... strings) {

            try {

                me = User.getUser(getActivity(),true);
            } catch (Exception ex) {

            }
            // Reset first: if the call below throws, for example because me is null, onCommentSent
            // reads this empty result (id 0) and shows the comment as not added.
            addcomment = new AddComment();
            try {
                // The reply targets go with the text, so an "@" reply is attached to its parent on
                // the server.
                addcomment = DAO.addComment(addCommentTxt.getText().toString(),currentNews,getActivity(),me.getEmail(),subComment,realSubComment,audioLink);
            } catch (Exception e) {

            }

            return null;
        }

        /**
         * Closes the keyboard first. An accepted comment clears the field in every case, but only
         * a comment that is neither banned nor spam is added locally and scrolled to.
         */
        protected void onCommentSent(String s) {
            super.onPostExecute(s);

            try {
                hideKeyboard(getActivity());
                keyboardClosed();

                // A positive id means the server stored the comment; id 0, including the reset
                // value after a failed call, takes the failure branch.
                if (addcomment.getIdcomment()>0){

                    if(addcomment.getIsbanneduser()){
                        dialog.type = 0;
                        dialog.duration = addcomment.getDuration();
                        dialog.message = addcomment.getMessage();
                        dialog.cmadapter = cmAdapter;
                    }else if (addcomment.getIsspamuser()){
                        dialog.type = 3;
                    }else {
                        dialog.type = 1;
                        insertlocalcomment(addcomment.getIdcomment(),audioLink);
                        View view = findViewById(R.id.listcomments);
                        scrollToView(scroll,view);
                    }
                    addCommentTxt.setText("");
                }else {
                    //the comment could not be added
                    dialog.type = 2;
                }

            } catch (Exception ex) {
            }

            // Runs even when the steps above throw, so the comments header follows the list size
            // after every post.
            try {
                //refresh visibility of block header
                refreshBlockCommentsHeader(currentNews.getComments().size());
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Second step of the chain, started by showNewsDetails. It fetches the comments, orders them,
     * and on the UI thread pages them into the list, places the second native ad and starts the
     * related-news step.
     */
    private class loadingCommentsTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchComments((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showComments((String) o);
        }

        /**
         * Skips the comment fetch only when opened from a notification and the article's age is
         * between 1 and 59 seconds. Example: an age of 30 skips it; 0, a negative age or a time
         * that cannot be parsed loads normally.
         */
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            commentsLoading = true;
            isLoading = true;
            try {
                long dif = TimeUtils.agoInSeconds(Long.parseLong(currentNews.getTemps()),getActivity());
                if(fromNotification && dif<60 && dif>0){
                    loadComments = false;
                }else {
                    loadComments = true;
                }
            } catch (Exception e) {
                loadComments = true;
            }
        }

        /**
         * Fetches only when the user may react and loading is allowed; otherwise the list stays
         * empty and the article ends with no comments. Top-level comments go into the main list
         * and, for a user with an email, into their bucket; replies are attached to parents. The
         * merge then reorders the list.
         */
        protected String fetchComments(String... strings) {
            try {
                ArrayList<Comment> commentsList= new ArrayList<>();
                if(Tools.canreact(getActivity())){
                    if(loadComments){
                        commentsList = DAO.getNewsComments(currentNews.getId(),getActivity(),fromNotification,fromDeepLink);
                    }
                }
                totalcomments = commentsList.size();
                myComments.clear();
                followedComments.clear();
                myReplyParents.clear();
                currentNews.getComments().clear();
                for(Comment comment:commentsList){
                    if(comment.getSubcomment() == 0){
                        try {

                            // A null user throws here and only the bucket step is skipped; the
                            // comment is still added to the main list below.
                            if(!me.getEmail().isEmpty()){
                                if(isItMyComment(me,comment)){
                                    myComments.add(comment);
                                }else if(doIFollowHem(comment)){
                                    followedComments.add(comment);
                                }
                            }
                        } catch (Exception ex) {

                        }
                        currentNews.getComments().add(comment);
                    }else {
                        addSubcommentCounter(comment);
                    }
                }
                addAllCommentsSmartly();

            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Shows the comment count and places the second native ad: in the related container when
         * comments exist, in the v2 container when there are none, the other container being
         * hidden.
         */
        protected void showComments(String s) {
            super.onPostExecute(s);
            LinearLayout ll;
            ll = banner_container_bottom_related;
            try {
                //refresh visibility of block header
                refreshBlockCommentsHeader(currentNews.getComments().size());
            } catch (Exception ex) {
            }
            try {
                if (currentNews.getComments().size()>0){
                    tComments.setText(""+currentNews.getComments().size());
                    tComments.setVisibility(View.VISIBLE);
                    banner_container_bottom_related.setVisibility(View.VISIBLE);
                    banner_container_bottom_related_v2.setVisibility(View.GONE);
                }else {
                    tComments.setVisibility(View.GONE);
                    banner_container_bottom_related.setVisibility(View.GONE);
                    banner_container_bottom_related_v2.setVisibility(View.VISIBLE);

                    ll = banner_container_bottom_related_v2;
                }
                String adUnit = Tools.ads_readnews_v2_ad2(getActivity());
                adsManager.nativeAds(getActivity(),adUnit,ll, R.layout.ad_native_unified_readnews);

            } catch (Exception ex) {
            }


            try {
                // The refill to 7 happens after the 500 ms delay in getCommentsToN; the immediate
                // notify shows the list as it is until then.
                getCommentsToN(7);
                cmAdapter.notifyDataSetChanged();
                commentsLoading = false;
                socialInteractions();
                if (currentNews.getComments().size()>0){
                    // Comments exist but the user chose to hide them, so both the list and the
                    // load-more zone are hidden.
                    if (Tools.isHideComment(getActivity())){
                        cmRecyclerView.setVisibility(View.GONE);
                        loadMoreComsZone.setVisibility(View.GONE);
                    }else {
                        cmRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception ex) {
            }
            try {
                // Related news is fetched only when none came with the article; related news that
                // came with it is shown as it is.
                if (currentNews.getRelated().size()==0){
                    new loadingRelatedNewsTask().execute(new String[0]);
                }else {
                    new loadingRelatedNewsTask().showRelatedNews(null);
                }
            } catch (Exception ex) {

            }

        }
    }

    /**
     * First step of the chain. onPreExecute renders what the intent carried, doInBackground fills
     * in missing details, and showNewsDetails builds the rest of the screen and starts the
     * comments step.
     */
    private class loadingNewsTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchNewsDetails((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showNewsDetails((String) o);
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // The read-from-source link stays hidden until showNewsDetails knows whether the
            // article is a video and has a URL.
            setNewsInitialData();
            readFromSource.setVisibility(View.GONE);
        }

        /**
         * Skips the network when title and text are both present (a null one counts as missing).
         * Otherwise it tries the server, then the locally synced copy at index 0, and finally
         * leaves the screen, on the UI thread, if the title is still empty.
         */
        protected String fetchNewsDetails(String... strings) {
            try {
                if(!currentNews.getTitle().isEmpty() && !currentNews.getText().isEmpty()){
                    return null;
                }
            } catch (Exception ex) {
            }
            try {
                // The fetched object replaces currentNews entirely, so the view fields and later
                // steps all read the new object.
                currentNews = DAO.getNewsDetails(currentNews.getId(),getActivity(),fromNotification,fromDeepLink);
            } catch (Exception e) {
                try {
                    currentNews = News.getSyncNews(getActivity(),0,currentNews.getId()).get(0);
                } catch (Exception ex) {
                    // If both sources failed and the title is still empty, the screen is closed
                    // through onBackPressed on the UI thread. A null currentNews, as when the
                    // intent had no news, throws on the title check and takes the same exit.
                    Runnable goBack = new Runnable() {
                        @Override
                        public void run() {
                            onBackPressed();
                        }
                    };
                    try {
                        if(currentNews.getTitle().isEmpty()){
                            ReadNewsActivity.this.runOnUiThread(goBack);
                        }
                    } catch (Exception exx) {
                        try {
                            ReadNewsActivity.this.runOnUiThread(goBack);
                        } catch (Exception exxx) {

                        }
                    }
                }
            }
            return null;
        }

        /**
         * Renders the final article: text and image again, age, source name and icons (hidden in
         * low-use mode), web view settings, like state, the comment list and adapter, every button
         * listener and the follow state, then starts the comments task last.
         */
        protected void showNewsDetails(String s) {
            super.onPostExecute(s);

            try {
                setNewsInitialData();
                timeAgo.setText(TimeUtils.ago(Long.parseLong(currentNews.getTemps()),getActivity(), false));
                sourceName.setText(currentNews.getSource().getName());
                sourceName2.setText(currentNews.getSource().getName());

                if(!Tools.isModeLowUseActive(getActivity())){
                    Picasso.with(getActivity()).load(currentNews.getSource().getIcon()).into(sourceIcon);
                    Picasso.with(getActivity()).load(currentNews.getSource().getIcon()).into(sourceIcon2);
                }else {
                    sourceIcon.setVisibility(View.GONE);
                    sourceIcon2.setVisibility(View.GONE);
                }

                webViewContentDetailsTxt.setWebViewClient(new MyWebViewClient());
                webViewContentDetailsTxt.getSettings().setJavaScriptEnabled(true);
                webViewContentDetailsTxt.getSettings().setLoadWithOverviewMode(true);
                webViewContentDetailsTxt.getSettings().setDomStorageEnabled(true);

                // The link to the original page is offered only for non-video articles with a
                // non-empty URL.
                if (!currentNews.isVideo() && !currentNews.getUrl().isEmpty()){
                    readFromSource.setVisibility(View.VISIBLE);
                }else {
                    readFromSource.setVisibility(View.GONE);
                }

                socialInteractions();
                // Example with a title "Rain": "Rain , " then the more-details string, " : " and
                // the sharing link; this text is used by the chooser and messenger shares.
                sharingmessage = currentNews.getTitle()+" , "+ getResources().getString(R.string.more_details)+" : "+currentNews.sharingLink(getActivity());

            } catch (Exception ex) {

            }
            try {
                // Both like icons show the state stored in the local database for reaction type 1.
                if(currentNews.DbIsNewsLiked(getActivity(),1)){
                    newsLiked();
                }else {
                    newsNotLiked();
                }
            } catch (Exception e) { }
            try {
                //setting comments
                cmRecyclerView = (RecyclerView) findViewById(R.id.commentsList);
                commentsLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                cmRecyclerView.setLayoutManager(commentsLayoutManager);
                // The adapter reads the comments field directly, which is why that list is only
                // ever changed in place elsewhere in this class.
                cmAdapter = new CommentAdapter(comments, getActivity(), addCommentTxt,true,null,null,null);
                cmRecyclerView.setAdapter(cmAdapter);
                // Nested scrolling is turned off so the outer NestedScrollView scrolls the comment
                // list along with the article.
                ViewCompat.setNestedScrollingEnabled(cmRecyclerView, false);

            } catch (Exception e) {
            }

            try {
                if(!fromNotification){
                    // Article views are recorded for engagement with type 1, except when the
                    // screen came from a notification.
                    Learner.engage(getActivity(),currentNews,1);
                }
            } catch (Exception e) {
            }

            try {
                // Scrolls to the comments when any exist; otherwise it opens the comment field
                // with the keyboard.
                findViewById(R.id.btnsmallcomment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(currentNews.getComments().size()>0){
                            View view = findViewById(R.id.listcomments);
                            scrollToView(scroll,view);
                        } else {
                            commenterBtn(null);
                        }

                    }
                });

                findViewById(R.id.alert).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertContent msg = new alertContent();
                        msg.news = currentNews;
                        msg.show(getFragmentManager(), "");
                    }
                });
                // Each follow link changes the source's banne state and updates both copies of the
                // follow header, so the two views always agree; unbanne shows the followed state,
                // banne shows the unfollow state.
                findViewById(R.id.unfollowtext).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentNews.getSource().unbanne(getActivity());
                        findViewById(R.id.unfollow).setVisibility(View.GONE);
                        findViewById(R.id.followed).setVisibility(View.VISIBLE);
                        findViewById(R.id.unfollow2).setVisibility(View.GONE);
                        findViewById(R.id.followed2).setVisibility(View.VISIBLE);
                    }
                });

                findViewById(R.id.unfollowtext2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentNews.getSource().unbanne(getActivity());
                        findViewById(R.id.unfollow2).setVisibility(View.GONE);
                        findViewById(R.id.followed2).setVisibility(View.VISIBLE);
                        findViewById(R.id.unfollow).setVisibility(View.GONE);
                        findViewById(R.id.followed).setVisibility(View.VISIBLE);
                    }
                });

                findViewById(R.id.followedtext).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentNews.getSource().banne(getActivity());
                        findViewById(R.id.followed).setVisibility(View.GONE);
                        findViewById(R.id.unfollow).setVisibility(View.VISIBLE);
                        findViewById(R.id.followed2).setVisibility(View.GONE);
                        findViewById(R.id.unfollow2).setVisibility(View.VISIBLE);
                    }
                });

                findViewById(R.id.followedtext2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentNews.getSource().banne(getActivity());
                        findViewById(R.id.followed2).setVisibility(View.GONE);
                        findViewById(R.id.unfollow2).setVisibility(View.VISIBLE);
                        findViewById(R.id.followed).setVisibility(View.GONE);
                        findViewById(R.id.unfollow).setVisibility(View.VISIBLE);
                    }
                });

                findViewById(R.id.twbtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareTwitter(getActivity(), currentNews.getTitle(), currentNews.sharingLink(getActivity()), "", "");
                    }
                });
                findViewById(R.id.wsbtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareWhatsapp(getActivity(), currentNews.getTitle(), currentNews.sharingLink(getActivity()));
                    }
                });
            } catch (Exception e) {
            }


            try {
                // One listener serves both source icons and both names, opening the source's own
                // news screen.
                View.OnClickListener linkSource = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),CustomNewsActivity.class);
                        intent.putExtra("source",currentNews.getSource());
                        startActivity(intent);
                    }
                };
                sourceIcon.setOnClickListener(linkSource);
                sourceIcon2.setOnClickListener(linkSource);
                sourceName.setOnClickListener(linkSource);
                sourceName2.setOnClickListener(linkSource);
            } catch (Exception e) {
            }

            try {
                // Sets the starting state of both follow headers from the source's stored banned
                // flag, before the user touches them.
                if(currentNews.getSource().isBanned(getActivity())){
                    findViewById(R.id.followed).setVisibility(View.GONE);
                    findViewById(R.id.unfollow).setVisibility(View.VISIBLE);
                    findViewById(R.id.followed2).setVisibility(View.GONE);
                    findViewById(R.id.unfollow2).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.followed).setVisibility(View.VISIBLE);
                    findViewById(R.id.unfollow).setVisibility(View.GONE);
                    findViewById(R.id.followed2).setVisibility(View.VISIBLE);
                    findViewById(R.id.unfollow2).setVisibility(View.GONE);
                }
                Tools.trackFirebase(getActivity(),"Read news",String.valueOf(currentNews.getId()));
            } catch (Exception e) {
            }

            try {
                // Started only now because it needs the final article id and the comment adapter
                // created above.
                new loadingCommentsTask().execute(new String[0]);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Last step of the chain: fetches related articles only when none came with the article, then
     * lists them with an ad placed second.
     */
    private class loadingRelatedNewsTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchRelatedNews((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showRelatedNews((String) o);
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        /**
         * Each fetched article is tagged with view type 1994 and appended to the current article's
         * related list, which the adapter later shows.
         */
        protected String fetchRelatedNews(String... strings) {
            ArrayList<News> news = DAO.getNewsRelated(currentNews,getActivity(),fromNotification,fromDeepLink);
            try {
                for(News n:news){
                    n.setViewType(1994);
                    currentNews.getRelated().add(n);
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Also called directly on the UI thread without executing the task, when related articles
         * came with the article. A non-empty list gets an ad item at index 1 when ads are on: [A,
         * B, C] becomes [A, ad, B, C].
         */
        protected void showRelatedNews(String s) {
            super.onPostExecute(s);
            try {
                if(currentNews.getRelated().size()>0){
                    if (Tools.showAds(getActivity())){
                        currentNews.getRelated().add(1,News.getAdsreleated());
                    }
                }
                RecyclerView relatedNewsList= (RecyclerView) findViewById(R.id.relatedNewsList);
                StaggeredGridLayoutManager relatedLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                relatedNewsList.setLayoutManager(relatedLayoutManager);
                relatedAdapter = new NewsAdapter(currentNews.getRelated(),getActivity(),77,0);
                relatedNewsList.setAdapter(relatedAdapter);

            } catch (Exception e) {
            }
            // If building the adapter failed above, this works on whatever relatedAdapter held
            // before, or throws on null and is caught.
            try {
                relatedAdapter.notifyDataSetChanged();
            } catch (Exception ex) {

            }
            //refresh visibility of block header
            refreshBlockRelatedHeader(currentNews);

        }
    }

}
