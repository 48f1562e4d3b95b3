/*
 * Shows a mixed social feed in a RecyclerView: posts, new-comment notices, follow notices and
 * native ad slots, each chosen by the integer type stored on its NewsFeed item. getItemViewType
 * hands that type to onCreateViewHolder, which picks the row layout, and onBindViewHolder routes
 * the same type to one binder per row kind. Ad rows keep their state in the banners map keyed by
 * adapter position. That state is filled either from ads the hosting DashboardActivity supplies or
 * from an AdLoader request. Taps open profile, comments or reading screens, or hand this adapter
 * and its list to report and reaction dialogs.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.DashboardActivity;
import com.example.hmo.bns.LoadNewsFeedCommentsActivity;
import com.example.hmo.bns.ProfileActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadNewsActivity;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.alertFeed;
import com.example.hmo.bns.pops.reactionNewsFeed;
import com.example.hmo.bns.tools.FirebaseValues;
import com.example.hmo.bns.tools.TimeUtils;
import com.example.hmo.bns.tools.Tools;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ad state per adapter position: a UnifiedNativeAd or AdView once one is known, or Boolean
     * true while a native request for that position is still in flight.
     */
    public HashMap<Integer,Object> banners=new HashMap<Integer,Object>();
    /**
     * Same list object is handed to alertFeed dialogs together with this adapter, so those dialogs
     * work on the rows shown here.
     */
    private ArrayList<NewsFeed> mDataset;
    private final Context context;
    /**
     * Inline comment field of the hosting screen, or null; null makes comment taps open
     * LoadNewsFeedCommentsActivity instead of focusing this field.
     */
    private EditText addCommentTxt;
    /**
     * A value of 1 hides the alert button on follow rows.
     */
    private int profile=0;
    /**
     * Signed-in user, reloaded on every follow-row bind to tell "followed you" rows from "started
     * following" rows.
     */
    private User me;


    // Holds the views of a news feed row
    public static class myViewHolder extends RecyclerView.ViewHolder {
        /**
         * One holder class serves all three post layouts; findViewById returns null for ids the
         * inflated layout lacks, so some of these fields are null depending on the row kind.
         */
        public TextView commentUserName;
        public TextView postText;
        public ImageView userPhoto;
        public TextView commentTimeAgo;
        public LinearLayout follow;
        public LinearLayout following;
        public ImageButton alert;
        public ImageButton userLive;
        public TextView tcomment;
        public LinearLayout blocktcomment;
        public TextView treactions;
        public LinearLayout reactemogy;
        public LinearLayout blockreagir;
        public LinearLayout blockemoji;
        public LinearLayout blockcomment;
        public ImageView userPhotofollowed;
        public TextView commentUserNamefollowed;
        RecyclerView commentList;
        RecyclerView commentList2;
        RecyclerView newsList;

        public myViewHolder(View v) {
            super(v);
            commentUserName=v.findViewById(R.id.commentUserName);
            postText=v.findViewById(R.id.postText);
            userPhoto=v.findViewById(R.id.userPhoto);
            commentTimeAgo=v.findViewById(R.id.commentTimeAgo);
            follow=v.findViewById(R.id.follow);
            following=v.findViewById(R.id.following);
            alert=v.findViewById(R.id.alert);
            userLive=v.findViewById(R.id.userLive);
            tcomment=v.findViewById(R.id.tcomment);
            blocktcomment=v.findViewById(R.id.blocktcomment);
            treactions=v.findViewById(R.id.treactions);
            reactemogy=v.findViewById(R.id.reactemogy);
            blockreagir=v.findViewById(R.id.blockreagir);
            blockemoji=v.findViewById(R.id.blockemoji);
            blockcomment=v.findViewById(R.id.blockcomment);
            userPhotofollowed=v.findViewById(R.id.userPhotofollowed);
            commentUserNamefollowed=v.findViewById(R.id.commentUserNamefollowed);
            this.commentList=(RecyclerView)v.findViewById(R.id.commentsList);
            this.commentList2=(RecyclerView)v.findViewById(R.id.commentsList2);
            this.newsList=(RecyclerView)v.findViewById(R.id.newsListRecyclerView);

        }
    }
    /**
     * Holder for row_native_advanced; its placeholder is emptied and refilled each time an ad is
     * drawn into it.
     */
    public static class nativeAdvancedViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adPlaceholder;

        public nativeAdvancedViewHolder(View v) {
            super(v);
            adPlaceholder=(LinearLayout)v.findViewById(R.id.fl_adplaceholder);

        }
    }


    /**
     * Context must be an Activity, since click handlers cast it to start activities, apply
     * transitions and show dialog fragments.
     */
    public NewsFeedAdapter(ArrayList<NewsFeed> myDataset, Context c, EditText cTxt,int p) {
        this.mDataset = myDataset;
        this.context=c;
        this.addCommentTxt=cTxt;
        this.profile=p;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        RecyclerView.ViewHolder vh;

            // Keys must match the types returned by getItemViewType: 99 is an ad slot, 2 a comment
            // notice, 3 a follow notice, and every other type, including 4, uses the plain post
            // layout.
            switch (viewType){
                case 99:
                    v =  inflater.inflate(R.layout.row_native_advanced, parent, false);
                    vh = new nativeAdvancedViewHolder(v);
                    break;
                case 2:
                    v =  inflater.inflate(R.layout.row_news_feed_comment, parent, false);
                    vh = new myViewHolder(v);
                    break;
                case 3:
                    v =  inflater.inflate(R.layout.row_news_feed_following, parent, false);
                    vh = new myViewHolder(v);
                    break;
                default:
                    v =  inflater.inflate(R.layout.row_news_feed, parent, false);
                    vh = new myViewHolder(v);
                    break;
            }

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        // An exception from any binder, such as a non-numeric time string or a holder of the wrong
        // class, is caught here, so the row keeps whatever the recycled holder already showed.
        try {
            final NewsFeed newsFeed=mDataset.get(i);
            // Mirrors onCreateViewHolder, except that type 4 and other types share one layout but
            // get different binders (bindPostRowGeneral vs bindPostRow).
            switch (newsFeed.getType()) {
                case 99:
                    final nativeAdvancedViewHolder nviewholder = (nativeAdvancedViewHolder)holder;
                    bindAds(nviewholder,newsFeed,i);
                    break;

                case 2:
                    myViewHolder myviewholder = (myViewHolder) holder;
                    bindPostRowComment(myviewholder,newsFeed);
                    break;
                case 3:
                    myviewholder = (myViewHolder) holder;
                    bindPostRowFollowing(myviewholder,newsFeed);
                    break;
                case 4:
                    myviewholder = (myViewHolder) holder;
                    bindPostRowGeneral(myviewholder,newsFeed);
                    break;
                default:
                    myviewholder = (myViewHolder) holder;
                    bindPostRow(myviewholder,newsFeed);
            }

        }catch (Exception e){}

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Shows the ad cached for this position, else one taken from the dashboard, else starts a
     * native ad request. The listener captures holder and pos, so the loaded ad goes into that
     * holder while it still shows pos.
     */
    private void bindAds(final nativeAdvancedViewHolder holder, final NewsFeed newsFeed, final int pos) {

        // Example: on the first bind of position 5 the map has no entry, so the dashboard is asked
        // for a ready ad; if it gives one, it is cached at 5 and drawn at once.
        Object o=banners.get(pos);

        if(o==null){
            o=getNextAds();
            if(o!=null){
                banners.put(pos,o);
            }
            // Re-reading leaves o null when getNextAds returned null, which sends control to the
            // request branch below.
            o=banners.get(pos);
        }
        // A Boolean true placeholder is neither ad class, so a position whose request is still
        // pending draws nothing here until the listener stores the ad.
        if(o!=null){
            if(o instanceof UnifiedNativeAd){
                UnifiedNativeAd unifiedNativeAd=(UnifiedNativeAd)o;
                putUnifiedNativeAd(unifiedNativeAd,holder,pos,newsFeed.getType());

            }else if(o instanceof AdView){
                loadBannerInList(holder,pos);
            }

        }else{
            // Mark the position as pending while the native ad loads
            banners.put(pos,true);
            AdLoader.Builder builder = null;
            String unit = Tools.ads_newsfeed_native_advanced(context);
            // The ad unit id is looked up through FirebaseValues under a key that Tools picks for
            // this context.
            builder = new AdLoader.Builder(context, FirebaseValues.getValue(unit,context));
            builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // A holder recycled for another position meanwhile only gets the ad
                            // cached; the next bind of this position draws it.
                            if (holder.getAdapterPosition() != pos) {
                                banners.put(pos, unifiedNativeAd);
                                return;
                            }
                            putUnifiedNativeAd(unifiedNativeAd,holder,pos,newsFeed.getType());
                        }
                    });

            // On failure the holder and position captured at request time go to loadBannerInList;
            // the pending marker for pos stays in the map.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadBannerInList(holder,pos);
                }
            }).build();

            // The request is built with a registered test device id.
            AdRequest nativeAdRequest=new AdRequest.Builder()
                    .addTestDevice("DFC30AB0534104F7D0EC43E4F35AE305").build();
            adLoader.loadAd(nativeAdRequest);
        }


    }

    private void loadBannerInList(final nativeAdvancedViewHolder holder, final int pos) {
    }

    /**
     * Inflates a fresh ad view on every call and swaps it into the placeholder; the ad is cached
     * for pos only after the view has been filled and attached without error.
     */
    private void putUnifiedNativeAd(final UnifiedNativeAd unifiedNativeAd, final nativeAdvancedViewHolder holder, int pos, int type) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        UnifiedNativeAdView adView;

        adView = (UnifiedNativeAdView) inflater.inflate( R.layout.ad_newsfeed_native_unified, null );

        try{

            populateUnifiedNativeAdView(unifiedNativeAd, adView);

            holder.adPlaceholder.removeAllViews();
            holder.adPlaceholder.addView(adView);

        }catch (Exception e){
            // If filling the view fails, the ad is not cached and the slot is handed to
            // loadBannerInList.
            loadBannerInList(holder,pos);
            return;
        }

        try{
            banners.put(pos,unifiedNativeAd);
        }catch(Exception e){};

    }

    /**
     * Asset views must be registered on the UnifiedNativeAdView before setNativeAd is called at
     * the end, so the SDK links each asset and click target to the loaded ad.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.contentad_logo));

        // Set other ad assets.
        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((TextView)adView.findViewById(R.id.contentad_advertiser)).setText(nativeAd.getHeadline());

        MediaView mediaView = adView.findViewById( R.id.contentad_image );

        // Media is attached only when setting 3 is on (default true) and low-use mode is off;
        // otherwise the MediaView is removed from layout entirely.
        if(Setting.checkSetting(3,context,true) && !Tools.isModeLowUseActive(context)) {

            adView.setMediaView(mediaView);
        }else{

            mediaView.setVisibility( View.GONE );
        }

        NativeAd.Image icon=nativeAd.getIcon();
        if(Tools.isModeLowUseActive(context)){

            // Low-use mode hides the icon with GONE, so it takes no space; a missing icon uses
            // INVISIBLE instead, keeping the row's spacing.
            adView.getIconView().setVisibility(View.GONE);

        }else{
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        // Crop media images to fill the view
        mediaView.setOnHierarchyChangeListener( new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if ( child instanceof ImageView ) {
                    ImageView contentAdImage = ( ImageView ) child;
                    contentAdImage.setAdjustViewBounds( true );
                    contentAdImage.setScaleType( ImageView.ScaleType.CENTER_CROP ); }
            }
            @Override
            public void onChildViewRemoved(View parent, View child) {}
        });

        // Called last so that the registered views and the crop listener are already in place when
        // the SDK fills the media view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Ready ads come from the hosting DashboardActivity; under any other host the cast throws and
     * null is returned, so bindAds falls back to its own request.
     */
    private Object getNextAds() {

        try{

            DashboardActivity ta=(DashboardActivity)context;
            return ta.getNextAds();

        }catch (Exception e){
            return null;
        }

    }

    /**
     * Binds a plain post row: text, relative time, author name and photo; tapping the name opens
     * the author's profile, and the alert button opens a type 2 report dialog.
     */
    private void bindPostRow(final myViewHolder holder, final  NewsFeed newsFeed) {

        holder.postText.setText(newsFeed.getPostText());
        // The time is stored as a string of a long, parsed here; a non-numeric value throws and is
        // caught by onBindViewHolder.
        holder.commentTimeAgo.setText( TimeUtils.ago(Long.parseLong(newsFeed.getTime()),context,false) );
        holder.commentUserName.setText(newsFeed.getUser().getName());
        holder.commentUserName.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent( context, ProfileActivity.class );
                i.putExtra( "user", newsFeed.getUser() );
                context.startActivity( i );
                ( ( Activity ) context ).overridePendingTransition( R.anim.slide_in_left, R.anim.slide_in_right );
            }
        } );
        newsFeed.getUser().putPhoto(context,holder.userPhoto,false);
        holder.alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertFeed alert =new alertFeed();
                alert.type=2;
                // The dialog gets this adapter and the shared list so it can act on this row in
                // the feed.
                alert.adaper=NewsFeedAdapter.this.getAdapter();
                alert.newsfeed=newsFeed;
                alert.mDataset=mDataset;
                alert.he=newsFeed.getUser();
                alert.show(((Activity)context).getFragmentManager(), "" );
            }
        });

    }

    /**
     * Binds a new-comment notice: the item's content must be a Comment and its news a News, each
     * shown through its own one-item nested RecyclerView and adapter.
     */
    private void bindPostRowComment(final myViewHolder holder, final  NewsFeed newsFeed) {

        Comment comment= (Comment) newsFeed.getContent();
        News news= (News) newsFeed.getNews();
        holder.commentUserName.setText(newsFeed.getUser().getName() + " " + context.getString(R.string.publishnewcomment));
        newsFeed.getUser().putPhoto(context,holder.userPhoto,false);
        holder.commentTimeAgo.setText( TimeUtils.ago(Long.parseLong(newsFeed.getTime()),context,false) );
        if(newsFeed.getUser().isConnected()){
            holder.userLive.setVisibility(View.VISIBLE);
        }else{
            holder.userLive.setVisibility(View.GONE);
        }

        ArrayList<Comment> comments=new ArrayList<>();
        comments.add(comment);
        RecyclerView recyclerView=holder.commentList2;
        // A new one-column layout manager and adapter are set on every bind, replacing whatever
        // the recycled holder was showing.
        RecyclerView.LayoutManager mStaggeredLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mStaggeredLayoutManager);
        CommentAdapter commentAdapter=new CommentAdapter(comments,context,addCommentTxt,true,null,null,null);
        recyclerView.setAdapter(commentAdapter);

        ArrayList<News> cs=new ArrayList<>();
        cs.add(news);
        recyclerView=holder.newsList;
        mStaggeredLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mStaggeredLayoutManager);
        NewsAdapter newsAdapter=new NewsAdapter(cs,(Activity)context,0,0);
        recyclerView.setAdapter(newsAdapter);

        // For a reply, also show the original comment when written by someone else
        try{
            // A subcomment value above zero marks a reply; the original comment is shown only when
            // its author differs from the replier, as judged by User.equals.
            if(comment.getSubcomment()>0){
                Comment original= (Comment) newsFeed.getOriginalcomment();
                ArrayList<Comment> ccomments=new ArrayList<>();
                ccomments.add(original);
                if(!comment.getUser().equals(original.getUser())){
                    holder.commentList.setVisibility(View.VISIBLE);
                    recyclerView=holder.commentList;
                    mStaggeredLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(mStaggeredLayoutManager);
                    CommentAdapter ccommentAdapter=new CommentAdapter(ccomments,context,addCommentTxt,true,null,null,null);
                    recyclerView.setAdapter(ccommentAdapter);
                }else{
                    holder.commentList.setVisibility(View.GONE);
                }

            }else{
                holder.commentList.setVisibility(View.GONE);
            }
        }catch (Exception e){}

        holder.userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goprofile(newsFeed.getUser());
            }
        });

        holder.commentUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goprofile(newsFeed.getUser());
            }
        });

        try{

            // The comment count block is shown only for counts above zero, and the reaction block
            // only when totalReactions is above zero; for example, 3 comments and 0 reactions
            // shows "3" and hides the emoji row.
            if(newsFeed.getTtcomments()>0) {
                holder.blocktcomment.setVisibility(View.VISIBLE);
                holder.tcomment.setText("" + newsFeed.getTtcomments());
            }else{
                holder.blocktcomment.setVisibility(View.GONE);
            }
            if(newsFeed.totalReactions()>0){
                holder.reactemogy.setVisibility(View.VISIBLE);
                holder.treactions.setText(""+newsFeed.totalReactions());
                // Tools.setNewsFeedEmojies fills blockemoji from this item's reactions.
                Tools.setNewsFeedEmojies(context,holder.blockemoji,newsFeed);

            }else{
                holder.reactemogy.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        holder.blockreagir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reactionNewsFeed reaction =new reactionNewsFeed();
                reaction.news=newsFeed;
                // The reaction dialog gets this adapter along with the item it changes.
                reaction.nadapter=NewsFeedAdapter.this.getAdapter();
                reaction.show(((Activity)context).getFragmentManager(), "" );
            }
        });

        holder.blockcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an inline field, a tap opens the full comments screen for this item;
                // with one, the tap focuses that field and raises the keyboard.
                if(addCommentTxt==null) {
                    Intent i = new Intent(context, LoadNewsFeedCommentsActivity.class);
                    i.putExtra("newsfeed", newsFeed);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
                }else{
                    commenterBtn(null);
                }

            }
        });


    }

    /**
     * Binds a follow notice: the item's user followed the user held in its content; the follow
     * buttons reflect the local followed state and update it when tapped.
     */
    private void bindPostRowFollowing(final myViewHolder holder, final  NewsFeed newsFeed) {

        final User user= (User) newsFeed.getContent();
        newsFeed.getUser().putPhoto(context,holder.userPhoto,false);
        user.putPhoto(context,holder.userPhotofollowed,false);
        holder.commentUserNamefollowed.setText(user.getName());
        holder.commentTimeAgo.setText( TimeUtils.ago(Long.parseLong(newsFeed.getTime()),context,false) );
        // profile is set through the constructor; a value of 1 hides the alert button on follow
        // rows.
        if(profile==1){
            holder.alert.setVisibility(View.GONE);
        }else{
            holder.alert.setVisibility(View.VISIBLE);
        }
        if(newsFeed.getUser().isConnected()){
            holder.userLive.setVisibility(View.VISIBLE);
        }else{
            holder.userLive.setVisibility(View.GONE);
        }
        me=User.getUser(context,true);
        try{
            // When the followed user is the signed-in user, both follow buttons are hidden and the
            // text reads as "followed you"; an exception here, for example with no signed-in user,
            // leaves the name text and buttons as they were.
            if(me.getEmail().equals(user.getEmail())){
                holder.follow.setVisibility(View.GONE);
                holder.following.setVisibility(View.GONE);
                holder.commentUserName.setText(newsFeed.getUser().getName() + " " + context.getString(R.string.followyou));
            }else{
                holder.commentUserName.setText(newsFeed.getUser().getName() +" "+ context.getString(R.string.startfollowing));
                // DBS.isUserfollowed decides which of the two buttons shows; exactly one of follow
                // and following is visible in this branch.
                if (DBS.isUserfollowed(user.getId())) {
                    holder.follow.setVisibility(View.GONE);
                    holder.following.setVisibility(View.VISIBLE);
                }else{
                    holder.follow.setVisibility(View.VISIBLE);
                    holder.following.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){}

        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The remote and local follow state are changed first, then the buttons are
                // swapped directly on this holder without rebinding the row.
                follow(user);
                followUi(holder);
            }
        });

        holder.following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unfollow(user);
                unfollowUi(holder);
            }
        });

        holder.alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertFeed alert =new alertFeed();
                alert.show(((Activity)context).getFragmentManager(), "" );
            }
        });

        holder.userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goprofile(newsFeed.getUser());
            }
        });
        holder.commentUserNamefollowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goprofile(user);
            }
        });
        holder.userPhotofollowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goprofile(user);
            }
        });

        holder.commentUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goprofile(newsFeed.getUser());
            }
        });
        // Sets the alert button's final click action: a type 2 report dialog that, unlike the one
        // for plain posts, is also given the author's email.
        holder.alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertFeed alert =new alertFeed();
                alert.type=2;
                alert.adaper=NewsFeedAdapter.this.getAdapter();
                alert.newsfeed=newsFeed;
                alert.mDataset=mDataset;
                alert.he=newsFeed.getUser();
                alert.email=newsFeed.getUser().getEmail();
                alert.show(((Activity)context).getFragmentManager(), "" );
            }
        });

    }

    /**
     * Binds the general post row: like bindPostRow but with a smaller text size, comment and
     * reaction counts, reaction and comment actions, and a type 1 report dialog.
     */
    private void bindPostRowGeneral(final myViewHolder holder, final  NewsFeed newsFeed) {

        holder.postText.setText(newsFeed.getPostText());
        // The size is 3sp below what Tools.getTextsSize returns for a base of 21; for example, a
        // result of 21 gives 18sp.
        holder.postText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Tools.getTextsSize(21,context)-3);
        holder.commentTimeAgo.setText( TimeUtils.ago(Long.parseLong(newsFeed.getTime()),context,false) );
        holder.commentUserName.setText(newsFeed.getUser().getName());

        // Any exception from here on is caught and printed, leaving later listeners on the
        // recycled holder unset for this bind.
        try{

            if(newsFeed.getUser().isConnected()){
                holder.userLive.setVisibility(View.VISIBLE);
            }else{
                holder.userLive.setVisibility(View.GONE);
            }
            try{
                if(newsFeed.getTtcomments()>0) {
                    holder.blocktcomment.setVisibility(View.VISIBLE);
                    holder.tcomment.setText("" + newsFeed.getTtcomments());
                }else{
                    holder.blocktcomment.setVisibility(View.GONE);
                }
                if(newsFeed.totalReactions()>0){
                    holder.reactemogy.setVisibility(View.VISIBLE);
                    holder.treactions.setText(""+newsFeed.totalReactions());
                    Tools.setNewsFeedEmojies(context,holder.blockemoji,newsFeed);

                }else{
                    holder.reactemogy.setVisibility(View.GONE);
                }
            }catch (Exception e){}

            holder.commentUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i=new Intent(context, ProfileActivity.class);
                    i.putExtra("user",newsFeed.getUser());
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition( R.anim.slide_in_left, R.anim.slide_in_right );
                }
            });

            newsFeed.getUser().putPhoto(context,holder.userPhoto,false);

            holder.alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertFeed alert =new alertFeed();
                    alert.type=1;
                    alert.adaper=NewsFeedAdapter.this.getAdapter();
                    alert.newsfeed=newsFeed;
                    alert.mDataset=mDataset;
                    alert.he=newsFeed.getUser();
                    alert.email=newsFeed.getUser().getEmail();
                    alert.show(((Activity)context).getFragmentManager(), "" );
                }
            });

            holder.blockreagir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reactionNewsFeed reaction =new reactionNewsFeed();
                    reaction.news=newsFeed;
                    reaction.nadapter=NewsFeedAdapter.this.getAdapter();
                    reaction.show(((Activity)context).getFragmentManager(), "" );
                }
            });

            holder.blockcomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(addCommentTxt==null) {
                        Intent i = new Intent(context, LoadNewsFeedCommentsActivity.class);
                        i.putExtra("newsfeed", newsFeed);
                        context.startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
                    }else{
                        commenterBtn(null);
                    }

                }
            });

            // Tapping the count block always opens the comments screen, even when an inline
            // comment field exists.
            holder.blocktcomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i=new Intent(context, LoadNewsFeedCommentsActivity.class);
                    i.putExtra("newsfeed",newsFeed);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition( R.anim.slide_in_right, R.anim.slide_in_left );
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Opens the profile screen for the given user; unlike the inline handlers, it applies no
     * transition animation.
     */
    private void goprofile(User user) {

        Intent i=new Intent(context,ProfileActivity.class);
        i.putExtra("user",user);
        context.startActivity(i);

    }

    /**
     * Calls DAO.followuser with 1 and adds the user to the local DBS store, then confirms with a
     * toast; it does not change the buttons, which followUi does.
     */
    private void follow(final User user) {
        DAO.followuser(user, 1,context);
        DBS.followuser(user);
        Toast.makeText(context, user.getName() + " " + context.getString(R.string.followedsuccesfully), Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes the user from the local DBS store first and then calls DAO.followuser with 0, the
     * reverse order of follow.
     */
    private void unfollow(final User user) {
        DBS.unfollowUser(user);
        DAO.followuser(user, 0,context);
        Toast.makeText(context, user.getName() + " " + context.getString(R.string.unfollowedsuccesfully), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the buttons to the followed state; unfollowUi sets them back.
     */
    private void followUi(myViewHolder holder) {
        holder.follow.setVisibility(View.GONE);
        holder.following.setVisibility(View.VISIBLE);
    }

    private void unfollowUi(myViewHolder holder) {
        holder.follow.setVisibility(View.VISIBLE);
        holder.following.setVisibility(View.GONE);
    }

    private void clickToReadNews(NewsFeed newsFeed, News news) {

        // With no inline comment field the comments screen for the feed item opens; otherwise the
        // news article opens in ReadNewsActivity.
        if(addCommentTxt==null) {
            Intent i = new Intent(context, LoadNewsFeedCommentsActivity.class);
            i.putExtra("newsfeed", newsFeed);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
            context.startActivity(i);
        }else {

            Intent i = new Intent(context,ReadNewsActivity.class);
            i.putExtra("news",news);
            context.startActivity(i);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
        }

    }

    /**
     * addCommentTxt must be non-null; the two comment handlers call this only after checking that.
     * SHOW_IMPLICIT asks for the keyboard without forcing it open.
     */
    public void commenterBtn(View v) {
        addCommentTxt.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(addCommentTxt, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Returns this adapter so the click handlers can hand it to the dialogs they open.
     */
    private NewsFeedAdapter getAdapter() {

        return this;

    }

    @Override
    public int getItemViewType(int position) {
        // The item's type field is the view type, so rows with equal types share recycled holders
        // and layouts.
        return mDataset.get(position).getType();

    }


}
