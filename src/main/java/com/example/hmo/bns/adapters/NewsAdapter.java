/*
 * Fills a RecyclerView from a list of News items. Each item's getViewType value picks both the row
 * layout and the binding logic, covering article rows, section headers and footers, call-to-action
 * rows, source profiles and ad slots. onCreateViewHolder inflates a layout for the type and wraps
 * it in a holder, and onBindViewHolder casts that holder back and fills it from the News at the
 * same position. Ad rows share the banners map, keyed by adapter position, which holds either a
 * loaded ad object or the marker true while a request is in flight. Ads come first from the
 * hosting dashboard's getNextAds and otherwise from Google or Facebook loaders, with a
 * medium-rectangle banner when a Google native ad fails. Taps open the reader, the source screen,
 * dialogs or dashboard tabs, all through the context given at construction.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hmo.bns.CustomNewsActivity;
import com.example.hmo.bns.DashboardActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadNewsActivity;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.TitleBlock;
import com.example.hmo.bns.models.Tooltip;
import com.example.hmo.bns.pops.alertContent;
import com.example.hmo.bns.pops.proposeSource;
import com.example.hmo.bns.tools.FirebaseValues;
import com.example.hmo.bns.tools.TimeUtils;
import com.example.hmo.bns.tools.Tools;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference, not copied, and the report dialog receives the same list, so
     * any change made to it must be followed by a notify call on this adapter before the rows
     * reflect it.
     */
    public ArrayList<News> mDataset;
    /**
     * Ad cache keyed by adapter position. Values are NativeAd, UnifiedNativeAd or AdView once
     * loaded, or Boolean true while a load started here is pending; no entry means no ad was tried
     * for that slot yet. Because keys are positions, inserting or removing list items leaves ads
     * attached to their old indices.
     */
    public HashMap<Integer, Object> banners = new HashMap<>();
    /**
     * Set by the caller; the value 77 swaps in the related-article ad unit key and the small
     * related native layouts, and any other value keeps the default unit and layouts.
     */
    int listType = 0;
    /**
     * Last inflated type 0 row; it is overwritten each time such a row is created and only used to
     * build that holder.
     */
    View rowView ;
    /**
     * Written only when a type 0 row is created in onCreateViewHolder, then read during binding
     * and native ad inflation. It stays 0 until the first such row exists, so ad rows bound before
     * any type 0 row get the non-8 layouts.
     */
    int appVersion;
    /**
     * Must be an Activity: clicks cast it to Activity for fragment dialogs and transitions. Every
     * cast to DashboardActivity sits inside a try block, so under another activity those actions
     * simply do nothing.
     */
    private Context context;
    private int newsType;


    public NewsAdapter(ArrayList<News> myDataset, Activity _context, int _listType, int _newsType) {
        mDataset = myDataset;
        context = _context;
        listType = _listType;
        newsType = _newsType;
        banners.clear();
    }

    /**
     * Inside anonymous listeners the keyword this refers to the listener, so this helper lets
     * those listeners reach the adapter itself, for example to call notifyDataSetChanged.
     */
    private NewsAdapter getThis(){
        return this;
    }

    /**
     * Same as getThis; used when handing the adapter to the report dialog.
     */
    private NewsAdapter getAdapter(){
        return this;
    }

    /**
     * Delegates to the News item, and onBindViewHolder reads the same value again, so both methods
     * agree on the row type as long as the item's type does not change.
     */
    @Override
    public int getItemViewType(int position) {

        return mDataset.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // Any view type not listed here leaves viewHolder null, so every type a News can report
        // needs a case in this switch and a matching case in onBindViewHolder.
        switch (viewType) {
            case 1997:
                view = layoutInflater.inflate(R.layout.row_propose_source, viewGroup, false);
                viewHolder = new proposesourceViewholder(view);
                break;
            case -1:
                view = layoutInflater.inflate(R.layout.row_news_local_seperator, viewGroup, false);
                viewHolder = new localSeparatorViewHolder(view);
                break;
            case 36:
                view = layoutInflater.inflate(R.layout.row_message_in_news_list, viewGroup, false);
                viewHolder = new pointengagement(view);
                break;
            // Types 12 and 14 inflate the same row_native_advanced layout; they differ only in
            // which native ad layout onBindViewHolder later places into its placeholder.
            case 12:
                view = layoutInflater.inflate(R.layout.row_native_advanced, viewGroup, false);
                viewHolder = new nativeAdvancedViewHolder(view);
                break;
            //native ad
            case 199:
                view = layoutInflater.inflate(R.layout.fb_native_zone, viewGroup, false);
                viewHolder = new fbNativeAdvancedViewHolder(view);
                break;
            case 88:
                view = layoutInflater.inflate(R.layout.row_video_releated, viewGroup, false);
                viewHolder = new videoViewHolder(view);
                break;
            case 34:
                view = layoutInflater.inflate(R.layout.row_source_profile, viewGroup, false);
                viewHolder = new sourceHolder(view);
                break;
            case 14:
                view = layoutInflater.inflate(R.layout.row_native_advanced, viewGroup, false);
                viewHolder = new nativeAdvancedViewHolder(view);
                break;
            case 1991:
                view = layoutInflater.inflate(R.layout.row_local_news_header, viewGroup, false);
                viewHolder = new localnewsheaderViewolder(view);
                break;
            case 1992:
                view = layoutInflater.inflate(R.layout.row_footer_block, viewGroup, false);
                viewHolder = new footerblockViewolder(view);
                break;
            case 1995:
                view = layoutInflater.inflate(R.layout.row_cta_local_news, viewGroup, false);
                viewHolder = new ctalocalnews(view);
                break;
            case 1994:
                view = layoutInflater.inflate(R.layout.row_small_news, viewGroup, false);
                // Type 1994 uses the small layout but the same myViewHolder as type 0, so
                // row_small_news must contain the views that the shared binding code below
                // touches.
                viewHolder = new myViewHolder(view);
                break;
            case 0:
                //récupérer la version de l'app
                appVersion = Tools.appVersion(viewGroup.getContext());
                // Version 8 selects row_news_noox. The value is also kept in appVersion, where the
                // binding code and putUnifiedNativeAd read it later.
                rowView = layoutInflater.inflate(appVersion == 8?R.layout.row_news_noox:R.layout.row_news, viewGroup, false);
                viewHolder = new myViewHolder(rowView);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Asks the hosting DashboardActivity for an ad it already prepared. When the context is
     * another activity the cast throws, the exception is swallowed, and null tells the caller to
     * load its own ad.
     */
    private Object getNextAds() {
        try {
            return ((DashboardActivity) context).getNextAds();
        } catch (Exception e) {
            //rien faire
        }
        return null;
    }


    /**
     * Facebook slot flow: reuse banners[position] if set, otherwise try a prepared ad, otherwise
     * mark the slot with true and start a NativeAd load whose listener fills the slot. Example:
     * the first bind of position 5 with nothing prepared stores true and starts a load; a rebind
     * before the ad arrives finds true, which is not a NativeAd, and returns without a second
     * request.
     */
    private void loadNativeAd(fbNativeAdvancedViewHolder holder, final int position) {
        Object ob = banners.get(position);
        if (ob == null) {
            ob = getNextAds();     //récupérer la pub encours de load
            if (ob != null) {
                banners.put(position, ob); // placer la pub si elle n'est pas null
            }
            ob = banners.get(position); //recupérer la pub
        }

        // Any non-null entry ends the method, whether or not it is a NativeAd, so a pending marker
        // or a Google ad stored at this position leaves the row unchanged.
        if (ob != null) {
            if (ob instanceof NativeAd) {
                inflateAd((NativeAd) ob, holder);
            }
            return;
        }
        // The marker is set before the request starts so that overlapping binds of this position
        // do not start duplicate loads.
        banners.put(position, true);

        String addUnit = Tools.listRowAdvancedNative(context);
        addUnit = Tools.reelFacebookAdUnit(FirebaseValues.getValue(addUnit, context));
        // Stored on the holder so onAdLoaded can tell whether this holder, which may have been
        // recycled for another position, is still waiting for this particular ad.
        holder.nativeAd = new NativeAd(context, addUnit);
        holder.nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad replaces the loading marker, so a later bind of this position shows it.
                banners.put(position, ad);
                // only show the ad this holder is currently waiting for
                if (holder.nativeAd == null || holder.nativeAd != ad) {
                    return;
                }
                inflateAd(holder.nativeAd, holder);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        // The result arrives later through the listener above. onError does nothing, so after a
        // failure the marker true stays in place and this position is not requested again while
        // the entry remains.
        holder.nativeAd.loadAd();
    }

    /**
     * Hides the video, live and trending badges and the play icon. The bind then turns the play
     * icon back on for video news, so every recycled row starts from a clean badge state.
     */
    private void hideAllBadges(myViewHolder holder){
        holder.videoBadge.setVisibility(View.GONE);
        holder.liveBadge.setVisibility(View.GONE);
        holder.trendingBadge.setVisibility(View.GONE);
        holder.videoPlayIcon.setVisibility(View.GONE);
    }

    private void hideAllBadges2(videoViewHolder holder){
    }

    /**
     * Builds the Facebook ad card: it unregisters the ad from any views it was bound to, inflates
     * a fresh fb_native_ad_layout into the holder's container, fills the text fields and registers
     * the card for clicks. The same NativeAd is shown again whenever its position is rebound, and
     * unregistering first keeps it tied to a single view tree.
     */
    private void inflateAd(NativeAd nativeAd, fbNativeAdvancedViewHolder holder) {
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the Ad view.
        holder.adViewNative = (RelativeLayout) inflater.inflate(R.layout.fb_native_ad_layout, holder.nativeAdLayout, false);
        // Replaces the view added by an earlier call, so a rebind shows one ad card.
        holder.nativeAdLayout.removeAllViews();
        holder.nativeAdLayout.addView(holder.adViewNative);

        // Add the AdOptionsView
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, holder.nativeAdLayout);

        try {
            // The options view is placed at index 0 after the container is cleared, so repeated
            // binds keep exactly one options view.
            holder.adChoicesContainer.removeAllViews();
            holder.adChoicesContainer.addView(adOptionsView, 0);
        } catch (Exception ex) {
            // ignore exception, situation is recoverable
        }

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = holder.adViewNative.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = holder.adViewNative.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = holder.adViewNative.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = holder.adViewNative.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = holder.adViewNative.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = holder.adViewNative.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdCallToAction = holder.adViewNative.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the card keeps the same height
        // for ads with and without a call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                holder.adViewNative,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Shows a Google medium-rectangle banner in the row. It clears the placeholder, requests a
     * banner for the unit resolved through FirebaseValues, sets 5 px top and bottom margins on the
     * placeholder and, once loaded, hands the view to putBanner. It is reached for cached AdView
     * entries and when a native ad fails to load or cannot be laid out.
     */
    private void loadBannerInList(nativeAdvancedViewHolder holder, final int position) {
        try {
            holder.adPlaceholder.removeAllViews();
        } catch (Exception ex) {
            //  --ignore exception situation is recoverable
        }
        // A new AdView is created on every call, so each bind that lands here issues a fresh
        // banner request.
        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        String adUmitId = FirebaseValues.getValue(Tools.banner_news_list_row(context), context);
        adView.setAdUnitId(adUmitId);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("DFC30AB0534104F7D0EC43E4F35AE305").build();
        if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
            adView.loadAd(adRequest);
        }
        setMargins(holder.adPlaceholder, 0, 5, 0, 5);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                putBanner(adView, holder, position);
            }
        });
    }

    /**
     * Swaps the loaded banner into the placeholder and records it in banners under position. Each
     * step has its own try, so a failure in one step still lets the later steps run.
     */
    private void putBanner(AdView adView, nativeAdvancedViewHolder holder, int position) {
        try {
            holder.adPlaceholder.removeAllViews();
        } catch (Exception ex) {
            //  --ignore exception situation is recoverable
        }
        try {
            holder.adPlaceholder.addView(adView);
        } catch (Exception ex) {

            //  --ignore exception situation is recoverable
        }
        try {
            banners.put(position, adView);
        } catch (Exception ex) {

            //  --ignore exception situation is recoverable
        }

    }

    /**
     * Margins are in pixels and are applied only when the view's layout params support margins;
     * other kinds of params are left untouched. requestLayout makes the new margins take effect.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        try {
            if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                p.setMargins(l, t, r, b);
                v.requestLayout();
            }
        } catch (Exception ex) {
            //  ignore exception situation is recoverable
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final News news = mDataset.get(position);
        int viewType = news.getViewType();
        myViewHolder newsHolder;
        nativeAdvancedViewHolder nativeAdvancedHolder;
        switch (viewType) {
            case 1997:

                if (holder != null){
                    proposesourceViewholder Holder = (proposesourceViewholder) holder;

                    // Each tap shows a new proposeSource dialog through the Activity's fragment
                    // manager.
                    Holder.callToActionBlock.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            proposeSource ps = new proposeSource();
                            ps.show(((Activity) context).getFragmentManager(),"");
                        }
                    });
                }
                break;
            case 1995:
                ctalocalnews v = (ctalocalnews) holder;

                // The tap records an analytics event and then switches the dashboard to tab 1.
                // Outside DashboardActivity the cast fails inside the try, so only the event is
                // sent.
                v.ctalocalnews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            Tools.trackFirebase(context, "Local_news", "from_newsfeed");
                            ((DashboardActivity) context).gototab(1);
                        } catch (Exception ex) {

                            //  ignore exception situation is recoverable
                        }

                    }
                });
                break;
            case 1992:
                footerblockViewolder footerblockViewolder = (footerblockViewolder) holder;

                try {
                    // The footer text comes from TitleBlock for this item's block number. Any
                    // failure leaves the text from the layout or from a previous bind of the
                    // holder.
                    footerblockViewolder.titlefooter.setText(TitleBlock.getblocktext(news.getNumBlock(), context).getTitlefooter());
                } catch (Exception ex) {
                    //  ignore exception situation is recoverable
                }


                footerblockViewolder.titlefooter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {

                            // Block 4 opens the block's target activity with the topic id as a
                            // string extra; every other block switches the dashboard to the tab
                            // that TitleBlock names. Example: block 4 with topic id 12 sends "12"
                            // under "topic".
                            if (news.getNumBlock() == 4) {
                                Intent intent =new Intent(context,TitleBlock.getblocktext(news.getNumBlock(), context).getClassGo());
                                intent.putExtra("topic", news.getTopic().getId() + "");
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);

                            } else {
                                ((DashboardActivity) context).gototab(TitleBlock.getblocktext(news.getNumBlock(), context).getNumtab()
                                );
                            }


                        } catch (Exception ex) {
                            //  --ignore exception situation is recoverable
                        }
                    }
                });
                break;

            case 1991:
                localnewsheaderViewolder localnewsheaderViewolder = (localnewsheaderViewolder) holder;

                try {
                    localnewsheaderViewolder.titleHeader.setText(TitleBlock.getblocktext(news.getNumBlock(), context).getTitleheader());
                } catch (Exception ex) {
                    // ignore exception situation is recoverable

                }
                break;
            case -1:
                localSeparatorViewHolder vholder = (localSeparatorViewHolder) holder;

                // The locality type chooses the label: 2 gives the state, 1 the region, any other
                // value the name. Example: type 1 with region "North" shows "North : " followed by
                // the news_around_you string. If the chosen field is null the text is not set and
                // keeps whatever it showed before.
                String localText = null;
                if (news.getTypeLocality() == 2) {
                    localText = news.getLocal().getState();
                } else if (news.getTypeLocality() == 1) {
                    localText = news.getLocal().getRegion();
                } else {
                    localText = news.getLocal().getName();
                }

                if (localText != null) {
                    vholder.separatorText.setText(localText + " : " + context.getResources().getString(R.string.news_around_you));
                }

                break;
            case 36:

                if (holder != null){

                    pointengagement point_engagement_holder = (pointengagement) holder;

                    try {
                        // Title, text, image resource and call-to-action label all come from the
                        // News; a failure in any of them skips the rest of these settings.
                        point_engagement_holder.headertext.setText(news.getTitle());
                        point_engagement_holder.descriptiontext.setText(news.getText());
                        point_engagement_holder.image.setImageResource(news.getImageMessage());
                        point_engagement_holder.ctaMessage.setText(news.getCtaMessage());
                    } catch (Exception ex) {
                        // ignore exception situation is recoverable
                    }


                    // A tap removes the item at index 0 of the shared list and calls
                    // notifyDataSetChanged, so every visible row rebinds.
                    point_engagement_holder.ctaZone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            mDataset.remove(0);
                            getThis().notifyDataSetChanged();
                        }
                    });
                }
                break;
            case 12:

                nativeAdvancedHolder = (nativeAdvancedViewHolder) holder;
                // Same cache lookup as in loadNativeAd: a cached entry wins, then a prepared ad
                // from the dashboard, which is stored under this position before use.
                Object ob = banners.get(position);
                if (ob == null) {
                    ob = getNextAds();     //récupérer la pub encours de load
                    if (ob != null) {
                        banners.put(position, ob); // placer la pub si elle n'est pas null
                    }
                    ob = banners.get(position); //recupérer la pub
                }
                // A cached UnifiedNativeAd is shown in this row, and a cached AdView makes
                // loadBannerInList request a new banner. The pending marker true matches neither
                // check, so the row is left unchanged while its load is in flight.
                if (ob != null) {
                    if (ob instanceof UnifiedNativeAd) {
                        putUnifiedNativeAd((UnifiedNativeAd) ob, nativeAdvancedHolder, position, viewType);
                    } else {
                        if (ob instanceof AdView) {
                            loadBannerInList(nativeAdvancedHolder, position);
                        }
                    }
                    break;
                }
                banners.put(position, true);
                //si la pub n'est pas initiliser load depuis le support
                final nativeAdvancedViewHolder rowHolder = nativeAdvancedHolder;
                // listType 77 switches to the related-article ad unit key; the key is resolved
                // through FirebaseValues when the loader is built.
                String addUnit = Tools.listRowAdvancedNative(context);
                if(listType == 77){
                    addUnit = Tools.ads_readnews_v2_related(context);
                }
                // The loader ends in one of two callbacks: a native ad, shown through
                // putUnifiedNativeAd, or a failure, answered with a banner in the same row.
                AdLoader adLoader = new AdLoader.Builder(context, FirebaseValues.getValue(addUnit, context))
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                putUnifiedNativeAd(unifiedNativeAd, rowHolder, position, viewType);
                            }

                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                //afficher une view banner a la place
                                loadBannerInList(rowHolder, position);
                            }
                        })
                        .build();
                adLoader.loadAd(new AdRequest.Builder().addTestDevice("DFC30AB0534104F7D0EC43E4F35AE305").build());
                break;
            case 14:

                // Same flow as type 12, except that native ads go into the related-video layouts
                // through putUnifiedNativeAdreleatedvideo.
                nativeAdvancedHolder = (nativeAdvancedViewHolder) holder;
                //récupérer la pub a envoyé sur média mediation
                Object object = banners.get(position);
                if (object == null) {
                    //récupérer la pub encours de load
                    object = getNextAds();
                    if (object != null) {
                        //on met la pub sur la hash map
                        banners.put(position, object);
                    }
                    //recupérer la pub
                    object = banners.get(position);
                }
                //vérifier si la pub est déjà là
                if (object != null) {
                    // si native montrer la
                    if (object instanceof UnifiedNativeAd) {
                        putUnifiedNativeAdreleatedvideo((UnifiedNativeAd) object, nativeAdvancedHolder, position, viewType);
                        //si banner afficher un admob mrec banner
                    } else if (object instanceof AdView) {
                        //on affiche le banner
                        loadBannerInList(nativeAdvancedHolder, position);
                    }
                    break;
                }
                banners.put(position, true);
                //si la pub n'est pas initiliser load depuis le support
                final nativeAdvancedViewHolder rowHolder12 = nativeAdvancedHolder;
                String addUnit12 = Tools.listRowAdvancedNative(context);
                if(listType == 77){
                    addUnit12 = Tools.ads_readnews_v2_related(context);
                }
                AdLoader adLoader12 = new AdLoader.Builder(context, FirebaseValues.getValue(addUnit12, context))
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                putUnifiedNativeAdreleatedvideo(unifiedNativeAd, rowHolder12, position, viewType);
                            }

                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                //afficher une view banner a la place
                                loadBannerInList(rowHolder12, position);
                            }
                        })
                        .build();
                adLoader12.loadAd(new AdRequest.Builder().addTestDevice("DFC30AB0534104F7D0EC43E4F35AE305").build());
                break;
            case 199:
                fbNativeAdvancedViewHolder fbNativeAdvancedViewHolder = (fbNativeAdvancedViewHolder) holder;
                // The Audience Network SDK initialize call runs on every bind of this row, before
                // the ad is loaded.
                AudienceNetworkAds.initialize(context);
                loadNativeAd(fbNativeAdvancedViewHolder, position);
                break;

            case 88:

                if (holder != null){

                    videoViewHolder videoViewHolder = (videoViewHolder) holder;

                    View cview = videoViewHolder.cview;
                    TextView title_news = videoViewHolder.title_news;
                    ImageView imageNews = videoViewHolder.imageNews;
                    TextView timeAgo = videoViewHolder.timeAgo;
                    ImageButton likebordred = videoViewHolder.likebordred;
                    ImageButton commentbordred = videoViewHolder.commentbordred;
                    ImageButton sharebordred = videoViewHolder.sharebordred;
                    TextView countsharebordred = videoViewHolder.countsharebordred;
                    TextView countlikebordred = videoViewHolder.countlikebordred;
                    TextView countcommentbordred = videoViewHolder.countcommentbordred;
                    ImageButton alert = videoViewHolder.alert;

                    // The counts are written first, then each icon and count pair is hidden when
                    // its total is 0. Example: 0 comments hides the comment button and its count,
                    // while 3 shares shows "3" next to the share button.
                    countlikebordred.setText(news.totalReactions() + "");
                    countsharebordred.setText(news.getTtpartages() + "");
                    countcommentbordred.setText(news.getTtcomments() + "");
                    if (news.totalReactions() == 0) {
                        likebordred.setVisibility(View.GONE);
                        countlikebordred.setVisibility(View.GONE);
                    } else {
                        likebordred.setVisibility(View.VISIBLE);
                        countlikebordred.setVisibility(View.VISIBLE);
                    }

                    if (news.getTtcomments() == 0) {
                        commentbordred.setVisibility(View.GONE);
                        countcommentbordred.setVisibility(View.GONE);
                    } else {
                        commentbordred.setVisibility(View.VISIBLE);
                        countcommentbordred.setVisibility(View.VISIBLE);
                    }
                    if (news.getTtpartages() == 0) {
                        sharebordred.setVisibility(View.GONE);
                        countsharebordred.setVisibility(View.GONE);
                    } else {
                        sharebordred.setVisibility(View.VISIBLE);
                        countsharebordred.setVisibility(View.VISIBLE);
                    }
                    try {
                        title_news.setText(news.getTitle().trim());
                    } catch (Exception ex) {
                        // ignore exception situation is recoverable
                    }
                    // The image starts hidden and only becomes visible in Picasso's success
                    // callback, so a failed or skipped load leaves no empty frame. resize(0, 200)
                    // scales the image to 200 px tall with the width kept in proportion.
                    imageNews.setVisibility(View.GONE);
                    // Images load only when setting 3 passes and low-use mode is off.
                    if (Setting.checkSetting(3, context, true) && !Tools.isModeLowUseActive(context)) {
                        try {
                            Picasso.with(context).load(news.getImage()).resize(0, 200).into(imageNews, new Callback() {
                                @Override
                                public void onSuccess() {
                                    imageNews.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        } catch (Exception e) {
                            //  ignore exception situation is recoverable
                        }
                    }

                    // Gives the dialog this News, the adapter (through getAdapter, since this here
                    // is the listener) and the shared list, then shows it through the Activity's
                    // fragment manager.
                    alert.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertContent al = new alertContent();
                            al.news = news;
                            al.adaper = getAdapter();
                            al.mDataset = mDataset;
                            al.show(((Activity) context).getFragmentManager(), "");
                        }
                    });

                    try {
                        // getTemps is parsed as a long and formatted as relative time; a
                        // non-numeric value only leaves the previous text in place.
                        timeAgo.setText(TimeUtils.ago(Long.parseLong(news.getTemps()), context, false));
                    } catch (Exception ex) {
                        // ignore exception situation is recoverable
                    }

                    title_news.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickToReadNews(news);

                        }
                    });

                    imageNews.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickToReadNews(news);

                        }
                    });
                }
                break;
            case 34:

                if (holder != null){

                    sourceHolder sVH = (sourceHolder) holder;


                    try {
                        sVH.sourceNameText.setText(news.getSource().getName());
                        sVH.sourceLinkText.setText(news.getSource().getUrl());
                        Picasso.with(context).load(news.getSource().getIcon()).into(sVH.sourceIconView);
                    } catch (Exception ex) {
                        //  --ignore exception situation is recoverable
                    }
                }
                break;
            case 0:
            case 1994:
                if (holder == null) {
                    break;
                }

                // Types 0 and 1994 share myViewHolder; they differ in the inflated layout and in
                // the image handling further down.
                newsHolder = (myViewHolder) holder;
                /**
                 * PROPRIETES DU HOLDER
                 */
                View cview = newsHolder.cview;
                TextView title_news = newsHolder.title_news;
                TextView timeAgo = newsHolder.timeAgo;
                ImageView imageNews = newsHolder.imageNews;
                ImageView sourceIcon = newsHolder.sourceIcon;
                TextView sourceName = newsHolder.sourceName;
                ImageButton alert = newsHolder.alert;
                LinearLayout blockreact = newsHolder.blockreact;
                LinearLayout bnbadge = newsHolder.bnbadge;
                TextView tlike = newsHolder.tlike;
                TextView tcomment = newsHolder.tcomment;
                TextView tpartage = newsHolder.tpartage;
                LinearLayout blocklike = newsHolder.blocklike;
                LinearLayout blockcomment = newsHolder.blockcomment;
                LinearLayout blockshare = newsHolder.blockshare;
                LinearLayout calltoaction = newsHolder.calltoaction;
                ImageButton sourceverified = newsHolder.sourceverified;
                ImageButton sourcenormal = newsHolder.sourcenormal;
                LinearLayout likeCountLayout = newsHolder.likeCountBlock;
                LinearLayout commentCountLayout = newsHolder.commentCountBlock;
                LinearLayout sharePartageLayout = newsHolder.sharePartageBlock;
                TextView breakingLineView = newsHolder.breakingLine;
                ImageButton likebordred = newsHolder.likebordred;
                ImageButton commentbordred = newsHolder.commentbordred;
                ImageButton sharebordred = newsHolder.sharebordred;
                TextView countsharebordred = newsHolder.countsharebordred;
                TextView countlikebordred = newsHolder.countlikebordred;
                TextView countcommentbordred = newsHolder.countcommentbordred;
                //Show ToolTips
                if(position==0){
                    final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bouncevisibility);
                    final Animation mhAnim = AnimationUtils.loadAnimation(context, R.anim.bounceback);

                    if(!Tooltip.checkTooltip(7,context)) {
                        newsHolder.blockbntooltip.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                newsHolder.blockbntooltip.setVisibility(View.VISIBLE);
                                newsHolder.tooltiptxtalert.setText(Tooltip.getTooltip(7,context).getDescription());
                                newsHolder.blockbntooltip.startAnimation(myAnim);
                                DBS.getInstance(context).addTooltip(Tooltip.getTooltip(7,context).getId());
                            }
                        }, 3000);

                    }else{
                        newsHolder.blockbntooltip.setVisibility(View.GONE);
                    }

                    newsHolder.blockbntooltip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            newsHolder.blockbntooltip.setVisibility(View.GONE);
                            newsHolder.blockbntooltip.startAnimation(mhAnim);
                        }
                    });
                    newsHolder.icclosetooltip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            newsHolder.blockbntooltip.setVisibility(View.GONE);
                            newsHolder.blockbntooltip.startAnimation(mhAnim);
                        }
                    });
                }else{
                    newsHolder.blockbntooltip.setVisibility(View.GONE);
                }
                // emojiBlock and blockreact are both looked up from the blockemoji id, so this
                // call and the one further down fill the same view.
                Tools.setNewsEmojies(context, newsHolder.emojiBlock, news);
                tlike.setText(news.totalReactions()+"");
                countsharebordred.setText(news.getTtpartages() + "");
                countcommentbordred.setText(news.getTtcomments() + "");


                /*Afficher Verified && normal*/
                try {
                    // Exactly one of the verified and normal source buttons is shown, chosen by
                    // the source's isverified flag. A missing source throws inside the try and
                    // leaves both buttons as they were.
                    if (appVersion == 8){
                        if(news.getSource().getIsverified() == false){
                            sourcenormal.setVisibility(View.VISIBLE);
                            sourceverified.setVisibility(View.GONE);
                        }
                        else{
                            sourceverified.setVisibility(View.VISIBLE);
                            sourcenormal.setVisibility(View.GONE);
                        }
                    } else {
                        if(news.getSource().getIsverified() == false){
                            sourcenormal.setVisibility(View.VISIBLE);
                            sourceverified.setVisibility(View.GONE);
                        }else{
                            sourceverified.setVisibility(View.VISIBLE);
                            sourcenormal.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){

                }
                //afficher la breaking new
                bnbadge.setVisibility(news.isBreaking() ? View.VISIBLE : View.GONE);
                //afficher les reactions
                try {

                    Tools.setNewsEmojies(context, blockreact, news);
                } catch (Exception ex) {

                }
                try {
                    title_news.setText(news.getTitle().trim());
                } catch (Exception ex) {
                    // ignore exception situation is recoverable
                }
                // Version 8 path: a non-empty image URL loads through Picasso under the same
                // setting checks, and an empty one shows the back1 drawable. getImage must not
                // return null here, because isEmpty is called outside any try.
                if (Tools.appVersion(context) == 8){
                    if (!news.getImage().isEmpty()) {
                        if (Setting.checkSetting(3, context, true) && !Tools.isModeLowUseActive(context)) {
                            try {
                                Picasso.with(context).load(news.getImage()).resize(0, 200).into(imageNews, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        imageNews.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });
                            } catch (Exception e) {
                                //  ignore exception situation is recoverable
                            }
                        }

                    } else {
                        imageNews.setImageResource(R.drawable.back1);
                    }

                }else {
                    // Type 0 in the other layouts hides the image first, shows it only after a
                    // successful load and hides it again on error.
                    if(viewType != 1994) {
                        imageNews.setVisibility(View.GONE);
                    if (Setting.checkSetting(3, context, true) && !Tools.isModeLowUseActive(context)) {
                        try {
                            Picasso.with(context).load(news.getImage()).resize(0, 200).into(imageNews, new Callback() {
                                @Override
                                public void onSuccess() {
                                    imageNews.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError() {
                                    imageNews.setVisibility(View.GONE);
                                }
                            });
                        } catch (Exception e) {
                            //  ignore exception situation is recoverable
                        }
                    }
                    }else{
                        // Type 1994 keeps its image slot. With a URL the image loads as usual;
                        // without one it shows the square drawable at 20% opacity.
                        if (!news.getImage().isEmpty()) {
                            if (Setting.checkSetting(3, context, true) && !Tools.isModeLowUseActive(context)) {
                                try {
                                    Picasso.with(context).load(news.getImage()).resize(0, 200).into(imageNews, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            imageNews.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onError() {

                                        }
                                    });
                                } catch (Exception e) {
                                    //  ignore exception situation is recoverable
                                }
                            }

                        } else {
                            // An AlphaAnimation from 0.2 to 0.2 with zero duration and fill-after
                            // works as a fixed opacity on the view.
                            AlphaAnimation alpha = new AlphaAnimation(0.2F, 0.2F);
                            alpha.setDuration(0); // Make animation instant
                            alpha.setFillAfter(true); // Tell it to persist after the animation ends
                            imageNews.startAnimation(alpha);

                            imageNews.setImageResource(R.drawable.square);
                        }
                    }
                }
                // The source icon is fetched at 48 by 48 px unless low-use mode is on, in which
                // case the icon view is hidden.
                if (!Tools.isModeLowUseActive(context)) {
                    try {
                        Picasso.with(context).load(news.getSource().getIcon()).resize(48, 48).into(sourceIcon);
                    } catch (Exception e) {
                        //  ignore exception situation is recoverable
                    }
                } else {
                    sourceIcon.setVisibility(View.GONE);
                }
                try {
                    sourceName.setText(news.getSource().getName().trim());
                } catch (Exception ex) {
                    // ignore exception
                }
                // getTemps must hold a numeric string here, since this parse has no try around it
                // and a non-numeric value throws out of the bind.
                timeAgo.setText(TimeUtils.ago(Long.parseLong(news.getTemps()), context,false));

                // Nombre de reaction
                try {
                    tlike.setText(news.totalReactions() + "");
                } catch (Exception ex) {
                }
                //Nombre de commentaire
                try {
                    tcomment.setText(news.getTtcomments() + "");
                } catch (Exception ex) {
                }
                //Nombre de partage
                try {
                    tpartage.setText(news.getTtpartages() + "");

                } catch (Exception ex) {
                }

                /*-- listener*/
                title_news.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickToReadNews(news);
                    }
                });

                // Title, image, breaking line, CTA block and call-to-action all open the reader
                // for this News, while the source icon and source info open the source screen.
                imageNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickToReadNews(news);
                    }
                });

                breakingLineView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickToReadNews(news);
                    }
                });

                newsHolder.ctaBlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickToReadNews(news);
                    }
                });

                calltoaction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickToReadNews(news);
                    }
                });

                newsHolder.sourceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickToGoSource(news);
                    }
                });

                newsHolder.sourceInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickToGoSource(news);
                    }
                });

                alert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertContent al = new alertContent();
                        al.news = news;
                        al.adaper = getAdapter();
                        al.mDataset = mDataset;
                        al.show(((Activity) context).getFragmentManager(), "");
                    }
                });

                // The label reads watch_video for video news and read_more otherwise.
                newsHolder.callToActionText.setText(news.isVideo() ? context.getString(R.string.watch_video) : context.getString(R.string.read_more));

                try {
                    // The city badge shows the local's name when a local is present; a null local
                    // or any failure hides the badge.
                    if (news.getLocal() != null) {
                        newsHolder.cityNameText.setText(news.getLocal().getName());
                        newsHolder.cityBadgeZone.setVisibility(View.VISIBLE);
                    } else {
                        newsHolder.cityBadgeZone.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    newsHolder.cityBadgeZone.setVisibility(View.GONE);
                }

                // After all badges are hidden, only the play icon can come back, and only for
                // video news.
                hideAllBadges(newsHolder);
                if (news.isVideo()) {
                    newsHolder.videoPlayIcon.setVisibility(View.VISIBLE);
                } else if (!news.isLive() && !news.isVideoFromTitle() && !news.isTrending()) {
                    news.isHot();
                }

                // Each reaction, comment and share group is shown or hidden as a whole depending
                // on whether its count is zero. Example: 0 reactions hides the like block, the
                // bordered like button, its count, the emoji block, tlike and the like count
                // layout.
                if(news.totalReactions()==0) {
                    blocklike.setVisibility(View.GONE);
                    likebordred.setVisibility(View.GONE);
                    countlikebordred.setVisibility(View.GONE);
                    blockreact.setVisibility(View.GONE);
                    tlike.setVisibility(View.GONE);
                    likeCountLayout.setVisibility(View.GONE);
                }else {
                    blocklike.setVisibility(View.VISIBLE);
                    likebordred.setVisibility(View.VISIBLE);
                    countlikebordred.setVisibility(View.VISIBLE);
                    blockreact.setVisibility(View.VISIBLE);
                    tlike.setVisibility(View.VISIBLE);
                    likeCountLayout.setVisibility(View.VISIBLE);
                }

                if(news.getTtcomments()==0){
                    blockcomment.setVisibility(View.GONE);
                    commentbordred.setVisibility(View.GONE);
                    countcommentbordred.setVisibility(View.GONE);
                    tcomment.setVisibility(View.GONE);
                    commentCountLayout.setVisibility(View.GONE);
                }else{
                    blockcomment.setVisibility(View.VISIBLE);
                    commentbordred.setVisibility(View.VISIBLE);
                    countcommentbordred.setVisibility(View.VISIBLE);
                    tcomment.setVisibility(View.VISIBLE);
                    commentCountLayout.setVisibility(View.VISIBLE);
                }

                if(news.getTtpartages()==0){
                    blockshare.setVisibility(View.GONE);
                    sharebordred.setVisibility(View.GONE);
                    countsharebordred.setVisibility(View.GONE);
                    tpartage.setVisibility(View.GONE);
                    sharePartageLayout.setVisibility(View.GONE);
                }else{
                    blockshare.setVisibility(View.VISIBLE);
                    sharebordred.setVisibility(View.VISIBLE);
                    countsharebordred.setVisibility(View.VISIBLE);
                    tpartage.setVisibility(View.VISIBLE);
                    sharePartageLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Inflates the Google native layout for this row, fills it and swaps it into the placeholder.
     * The layout is the noox variant when appVersion is 8, the small related one when listType is
     * 77, and the default otherwise. Any exception while filling or attaching switches to a banner
     * and skips caching, so only ads that were laid out are stored under position for reuse on
     * rebind.
     */
    private void putUnifiedNativeAd(UnifiedNativeAd nativeAd, nativeAdvancedViewHolder holder, int position, int viewType) {
        UnifiedNativeAdView adView = (UnifiedNativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                appVersion == 8?R.layout.ad_native_unified_noox:(listType == 77 ? R.layout.ad_native_unified_releated_small
                        : R.layout.ad_native_unified), null);
        try {
            populateUnifiedNativeAdView(nativeAd, adView);
            holder.adPlaceholder.removeAllViews();
            holder.adPlaceholder.addView(adView);
        }catch (Exception e){
            loadBannerInList(holder, position);
            return;
        }
        try {
            banners.put(position, nativeAd);
        } catch (Exception ex) {

            // ignore..  recoverable exception
        }
    }

    /**
     * Registers the headline, body, call-to-action and icon views with the ad view, writes the ad
     * texts and decides whether the media and icon are shown. setNativeAd comes last so the SDK
     * sees the views registered above. The advertiser field also shows the headline text, and a
     * view id missing from the layout throws here, which the callers turn into a banner.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {


        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.contentad_logo));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((TextView) adView.findViewById(R.id.contentad_advertiser)).setText(nativeAd.getHeadline());

        com.google.android.gms.ads.formats.MediaView mediaView =
                adView.findViewById(R.id.contentad_image);
        // The media view is handed to the ad view only when setting 3 passes and low-use mode is
        // off; otherwise it is hidden and never registered.
        if (Setting.checkSetting(3, context, true) && !Tools.isModeLowUseActive(context)) {
            adView.setMediaView(mediaView);
        } else {
            mediaView.setVisibility(View.GONE);
        }


        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();

        // Without an icon the view is INVISIBLE and keeps its space; in low-use mode it is GONE.
        if (!Tools.isModeLowUseActive(context)) {
            if (icon != null)
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(icon == null ? View.INVISIBLE : View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }
        // The media view adds its image as a child when it renders; this listener makes every such
        // ImageView adjust its bounds and center-crop to fill the slot.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {}
        });

        adView.setNativeAd(nativeAd);
    }


    /**
     * Same steps as putUnifiedNativeAd, but with the related-video layout, or the small related
     * one when listType is 77; appVersion plays no part here.
     */
    private void putUnifiedNativeAdreleatedvideo(UnifiedNativeAd nativeAd, final nativeAdvancedViewHolder holder, int position, int viewType) {
        UnifiedNativeAdView adView = (UnifiedNativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(listType == 77 ? R.layout.ad_native_unified_releated_small : R.layout.ad_native_unified_releated_video, null);
        try {
            populateUnifiedNativeAdView(nativeAd, adView);
            holder.adPlaceholder.removeAllViews();
            holder.adPlaceholder.addView(adView);
        } catch (Exception ex) {
            loadBannerInList(holder, position);
            return;
        }
        try {
            banners.put(position, nativeAd);
        } catch (Exception ex) {

            // ignore..  recoverable exception
        }
    }



    @Override
    public int getItemCount() {
        // A null list makes size() throw, and the catch reports 0 items.
        try {
            return mDataset.size();
        } catch (Exception ex) {
            return 0;
        }
    }


    private void clickToReadNews(News news) {
        // The whole News travels as the "news" extra, so it must be a type that Intent.putExtra
        // accepts, such as Serializable or Parcelable.
        Intent intent = new Intent(context, ReadNewsActivity.class);
        intent.putExtra("news", news);
        context.startActivity(intent);
    }

    private void clickToGoSource(News news) {
        // The analytics event is sent first, then CustomNewsActivity opens with the source as the
        // "source" extra. The transition override requires context to be an Activity.
        Tools.trackFirebase(context,"Source click", "from news row");
        Intent intent = new Intent(context, CustomNewsActivity.class);
        intent.putExtra("source", news.getSource());
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
    }

    /**
     * Holder for the type 34 source profile row: name, link text and icon, each looked up once
     * when the row is inflated.
     */
    public static class sourceHolder extends RecyclerView.ViewHolder {
        TextView sourceNameText, sourceLinkText;
        ImageView sourceIconView;

        public sourceHolder(View v) {
            super(v);
            sourceIconView = (ImageView) v.findViewById(R.id.sourceIcon);
            sourceNameText = (TextView) v.findViewById(R.id.sourceName);
            sourceLinkText = (TextView) v.findViewById(R.id.sourceLink);
        }
    }

    /**
     * Holder shared by types 0 and 1994. Each field is looked up once per inflated row, and a view
     * missing from a layout comes back null from findViewById.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {

        public View cview ;
        public LinearLayout blockreact;
        public LinearLayout bnbadge;
        public LinearLayout calltoaction;
        public ImageView icclosetooltip;
        public ImageButton sourceverified;
        public ImageButton sourcenormal;
        public RelativeLayout blockbntooltip;
        public TextView tooltiptxtalert;
        public LinearLayout blocklike;
        public LinearLayout blockcomment;
        public LinearLayout blockshare;
        public TextView title_news;
        public TextView timeAgo;
        public ImageView imageNews;
        public TextView sourceName;
        public ImageView sourceIcon;
        public View sourceInfo;
        public ImageButton alert;
        public TextView tlike;
        public TextView tcomment;
        public TextView tpartage;
        TextView breakingLine;
        LinearLayout likeCountBlock, commentCountBlock, sharePartageBlock;
        View videoBadge, liveBadge, trendingBadge, videoPlayIcon;
        LinearLayout ctaBlock;
        TextView callToActionText;
        View cityBadgeZone;
        TextView cityNameText;
        LinearLayout emojiBlock;
        public ImageButton likebordred,commentbordred,sharebordred;
        public TextView countlikebordred,countcommentbordred,countsharebordred;

        public myViewHolder(View v) {
            super(v);
            cview = v.findViewById(R.id.cview);
            blockreact = (LinearLayout) v.findViewById(R.id.blockemoji);
            bnbadge = (LinearLayout) v.findViewById(R.id.bnbadge);
            calltoaction = (LinearLayout) v.findViewById(R.id.calltoaction);
            icclosetooltip = (ImageView) v.findViewById(R.id.icclosetooltip);
            sourceverified= (ImageButton) v.findViewById(R.id.sourceverified);
            sourcenormal = (ImageButton) v.findViewById(R.id.sourcenormal);
            blockbntooltip = (RelativeLayout) v.findViewById(R.id.blockbntooltip);
            tooltiptxtalert = (TextView) v.findViewById(R.id.tooltiptxtalert);
            blocklike = (LinearLayout) v.findViewById(R.id.blocklike);
            blockcomment = (LinearLayout) v.findViewById(R.id.blockcomment);
            blockshare = (LinearLayout) v.findViewById(R.id.blockshare);
            title_news = (TextView) v.findViewById(R.id.title_news);
            timeAgo = (TextView) v.findViewById(R.id.timeAgo);
            imageNews = (ImageView) v.findViewById(R.id.imageNews);
            sourceName = (TextView) v.findViewById(R.id.sourceName);
            sourceIcon = (ImageView) v.findViewById(R.id.sourceIcon);
            sourceInfo = v.findViewById(R.id.sourceInfo);
            alert = (ImageButton) v.findViewById(R.id.alert);
            tlike = (TextView)v.findViewById(R.id.tlike);
            tcomment = (TextView)v.findViewById(R.id.tcomment);
            tpartage = (TextView)v.findViewById(R.id.tpartage);
            breakingLine = (TextView) v.findViewById(R.id.breakingLine);
            likeCountBlock= (LinearLayout)v.findViewById(R.id.likecount);
            commentCountBlock=(LinearLayout)v.findViewById(R.id.countcomment);
            sharePartageBlock=(LinearLayout)v.findViewById(R.id.countpartage);
            videoBadge = v.findViewById(R.id.videobadge);
            liveBadge = v.findViewById(R.id.livebadge);
            trendingBadge = v.findViewById(R.id.trendingbadge);
            videoPlayIcon = v.findViewById(R.id.videoplay);
            ctaBlock = (LinearLayout) v.findViewById(R.id.cta);
            callToActionText = (TextView) v.findViewById(R.id.call_to_action);
            cityBadgeZone = v.findViewById(R.id.cityBadgeZone);
            cityNameText = (TextView) v.findViewById(R.id.cityName);
            emojiBlock=(LinearLayout) v.findViewById(R.id.blockemoji);
            likebordred = (ImageButton)v.findViewById(R.id.likebordred);
            commentbordred = (ImageButton)v.findViewById(R.id.commentbordred);
            sharebordred = (ImageButton)v.findViewById(R.id.sharebordred);
            countlikebordred = (TextView)v.findViewById(R.id.countlikebordred);
            countcommentbordred = (TextView)v.findViewById(R.id.countcommentbordred);
            countsharebordred = (TextView)v.findViewById(R.id.countsharebordred);

        }
    }

    /**
     * Holder for type 88: image, title, time, bordered reaction, comment and share buttons with
     * their counts, and the report button.
     */
    public static class videoViewHolder extends RecyclerView.ViewHolder {

        public View cview ;
        public LinearLayout blockcomment;
        public LinearLayout blocklike;
        public LinearLayout blockshare;
        public TextView title_news;
        public TextView timeAgo;
        public ImageView imageNews;
        public ImageButton alert;
        public ImageButton likebordred,commentbordred,sharebordred;
        public TextView countlikebordred,countcommentbordred,countsharebordred;

        public videoViewHolder(View v) {
            super(v);
            cview = v.findViewById(R.id.cview);
            title_news = (TextView) v.findViewById(R.id.title_news);
            imageNews = (ImageView) v.findViewById(R.id.imageNews);
            timeAgo = (TextView) v.findViewById(R.id.timeAgo);
            likebordred = (ImageButton) v.findViewById(R.id.likebordred);
            commentbordred = (ImageButton) v.findViewById(R.id.commentbordred);
            sharebordred = (ImageButton) v.findViewById(R.id.sharebordred);
            countlikebordred = (TextView)v.findViewById(R.id.countlikebordred);
            countcommentbordred = (TextView)v.findViewById(R.id.countcommentbordred);
            countsharebordred = (TextView)v.findViewById(R.id.countsharebordred);
            alert = (ImageButton) v.findViewById(R.id.alert);

        }
    }
    /**
     * Holder for Google ad rows (types 12 and 14). adPlaceholder receives either a native ad view
     * or a banner, and is cleared before each.
     */
    public static class nativeAdvancedViewHolder extends RecyclerView.ViewHolder {

        LinearLayout adPlaceholder;

        public nativeAdvancedViewHolder(View v) {
            super(v);
            adPlaceholder = (LinearLayout) v.findViewById(R.id.fl_adplaceholder);
        }
    }
    /**
     * Holder for the Facebook row. nativeAd is the request currently tied to this holder, and
     * adViewNative starts as the layout's placeholder until each inflateAd call replaces it with a
     * freshly built card.
     */
    public static class fbNativeAdvancedViewHolder extends RecyclerView.ViewHolder {
        private NativeAd nativeAd;
        private NativeAdLayout nativeAdLayout;

        private RelativeLayout adViewNative;
        private LinearLayout adChoicesContainer;

        public fbNativeAdvancedViewHolder(View v) {
            super(v);
            adViewNative = (RelativeLayout) v.findViewById(R.id.fl_adplaceholder);
            nativeAdLayout = (NativeAdLayout) v.findViewById(R.id.native_ad_container);
            adChoicesContainer = (LinearLayout) v.findViewById(R.id.ad_choices_container);
        }
    }

    /**
     * Holder for the type -1 locality separator; its one text view receives the locality label.
     */
    public static class localSeparatorViewHolder extends RecyclerView.ViewHolder {

        TextView separatorText;

        public localSeparatorViewHolder(View v) {
            super(v);
            separatorText = (TextView) v.findViewById(R.id.text);
        }
    }
    /**
     * Holder for the type 1991 header; titleHeader receives the text TitleBlock gives for the
     * item's block number.
     */
    public static class localnewsheaderViewolder extends RecyclerView.ViewHolder {
        TextView titleHeader;

        public localnewsheaderViewolder(View v) {
            super(v);
            titleHeader = (TextView) v.findViewById(R.id.titleheader);
        }
    }
    /**
     * Holder for the type 1992 footer; the footer text is both the label and the tap target.
     */
    public static class footerblockViewolder extends RecyclerView.ViewHolder {
        private TextView titlefooter;

        public footerblockViewolder(View v) {
            super(v);
            titlefooter = (TextView) v.findViewById(R.id.titlefooter);

        }
    }
    /**
     * Holder for the type 1995 row; its text view is the tap target that leads to the local news
     * tab.
     */
    public static class ctalocalnews extends RecyclerView.ViewHolder {
        private TextView ctalocalnews;

        public ctalocalnews(View v) {
            super(v);
            ctalocalnews = (TextView) v.findViewById(R.id.ctalocalnews);

        }
    }
     /**
      * Holder for the type 1997 row; the calltoaction block opens the proposeSource dialog.
      */
     public static class proposesourceViewholder extends RecyclerView.ViewHolder {
         LinearLayout callToActionBlock;

            public proposesourceViewholder(View v) {
            super(v);
                callToActionBlock = (LinearLayout) v.findViewById(R.id.calltoaction);


        }
    }

     public static class blocktopicslikestories extends RecyclerView.ViewHolder {
         RecyclerView topicsList;

            public blocktopicslikestories(View v) {
            super(v);
                topicsList = (RecyclerView) v.findViewById(R.id.topicsListRecyclerView);


        }
    }

    /**
     * Holder for the type 36 message row: header, description, image, call-to-action label and the
     * tap zone that removes the first list item.
     */
    public static class pointengagement extends RecyclerView.ViewHolder {
        private TextView headertext;
        private TextView descriptiontext;
        private ImageView image;
        private TextView ctaMessage;
        private View ctaZone;

        public pointengagement(View v) {
            super(v);
            headertext = (TextView) v.findViewById(R.id.headertext);
            descriptiontext = (TextView) v.findViewById(R.id.descriptiontext);
            ctaMessage = (TextView) v.findViewById(R.id.ctaMessage);
            image = (ImageView) v.findViewById(R.id.image);
            ctaZone = v.findViewById(R.id.ctaZone);

        }
    }


}
