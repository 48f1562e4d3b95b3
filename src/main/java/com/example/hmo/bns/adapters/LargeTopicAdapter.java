/*
 * Shows topics as large rows and shows native ads at positions whose topic has type 1.
 * getItemViewType returns the topic type, and onCreateViewHolder builds an ad holder for type 1
 * and a topic holder for every other type. Ads are cached per list position in banners. A bind
 * first reuses a cached ad, then tries one from the hosting DashboardActivity through getNextAds,
 * and only then starts an AdLoader request. As a result, scrolling back to a position reuses its
 * ad instead of loading one again. Tapping a topic opens the video list for id 0 and the topic's
 * news screen otherwise.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.DashboardActivity;
import com.example.hmo.bns.NewsTopicActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.VideoList;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.tools.FirebaseValues;
import com.example.hmo.bns.tools.Tools;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class LargeTopicAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cache keyed by list position. A value is either an ad object to redraw, or Boolean true
     * while a request for that position is outstanding. A missing key means nothing has been tried
     * yet for that position.
     */
    public HashMap<Integer,Object> banners=new HashMap<>();
    private ArrayList<Topic> mDataset;
    private Context context;

    public LargeTopicAdapter(ArrayList<Topic> mDataset, Context context) {
        this.mDataset = mDataset;
        this.context=context;
    }

    /**
     * Holder for type 1 rows; the drawn ad view is added into adPlaceholder.
     */
    public static class nativeAdvancedViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adPlaceholder;
        public nativeAdvancedViewHolder(View view) {
            super(view);
            adPlaceholder=view.findViewById(R.id.fl_adplaceholder);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View cview;
        public TextView topicTitle;
        public TextView about;
        public ImageView topicphoto;
        public myViewHolder(View view) {
            super(view);
            cview = view.findViewById(R.id.cview);
            topicTitle = (TextView) view.findViewById(R.id.topicTitle);
            about = (TextView) view.findViewById(R.id.about);
            topicphoto = (ImageView) view.findViewById(R.id.topicphoto);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any exception during binding is swallowed, including a cast failure if a type 1 topic
        // arrives in a topic holder.
        try{
            final Topic topic = mDataset.get(position);
            // if type=1, insert an ad
            if(topic.getType() == 1) {
                final nativeAdvancedViewHolder adHolder=(nativeAdvancedViewHolder)holder;

                // Worked case for position 5. The first bind finds no entry and asks getNextAds.
                // If that gives an ad, the ad is cached and drawn; otherwise true is stored and a
                // request starts. A second bind while the request is loading finds true, which is
                // neither a UnifiedNativeAd nor an AdView, so no second request is made.
                Object banner = banners.get(position);

                if (banner == null) {
                    banner=getNextAds();
                    // Storing and then reading back leaves banner as the ad when one came back. It
                    // stays null when getNextAds returned nothing, which sends the next check into
                    // the loading branch.
                    if (banner!=null) banners.put(position,banner);
                    banner = banners.get(position);
                }
                if (banner == null) {
                    // mark this position as loading
                    banners.put(position, true);
                    // The native ad unit id comes from Tools and is then resolved through
                    // FirebaseValues.getValue before the loader is built.
                    String adNativeId= Tools.ads_topics_list_native_advanced(context);

                    adNativeId= FirebaseValues.getValue(adNativeId,context);

                    // A loader is built only by a bind that found no cache entry. Its callbacks
                    // capture this bind's holder, position and topic.
                    AdLoader adLoader = new AdLoader.Builder(context, adNativeId)
                            .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                @Override
                                public void onUnifiedNativeAdLoaded(UnifiedNativeAd uad) {
                                    // On success the ad replaces the true marker in the cache. It
                                    // is drawn into the holder captured at bind time only while
                                    // that holder still shows this position; otherwise the next
                                    // bind of the position draws it from the cache.
                                    if (adHolder.getAdapterPosition() != position) {
                                        banners.put(position, uad);
                                        return;
                                    }
                                    // putUnifiedNativeAd draws the ad into the holder and caches
                                    // it under this position.
                                    putUnifiedNativeAd(uad,adHolder,position,topic.getType());
                                }
                            })
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    // On failure the true marker stays in the cache. Later binds
                                    // of this position therefore neither draw an ad nor start
                                    // another request from this adapter.
                                    loadBannerInList(adHolder,position);
                                }
                            })
                            .build();
                    AdRequest.Builder builder=new AdRequest.Builder().addTestDevice("DFC30AB0534104F7D0EC43E4F35AE305");
                    adLoader.loadAd(builder.build());
                } else {
                    // A cached UnifiedNativeAd is redrawn without a new request. A cached AdView
                    // is handed to loadBannerInList.
                    if (banner instanceof UnifiedNativeAd) {
                        putUnifiedNativeAd((UnifiedNativeAd) banner, adHolder, position, topic.getType());
                    } else {
                        if (banner instanceof AdView) {
                            loadBannerInList(adHolder, position);
                        }
                    }
                }
                // Ad rows return here, so the topic binding below runs only for other types.
                return;
            }

            if(holder != null) {
                final myViewHolder itemViewHolder = (myViewHolder)holder;

                final View cview = itemViewHolder.cview;
                final TextView topicTitle = itemViewHolder.topicTitle;
                final TextView about = itemViewHolder.about;
                final ImageView topicphoto = itemViewHolder.topicphoto;

                // setting tpic font
                topicTitle.setTypeface(Tools.getFont(context));

                topicTitle.setText(topic.getTitle());
                // The description is the abouttopic string with the topic title as its format
                // argument.
                about.setText(
                        context.getResources().getString(
                                R.string.abouttopic,topic.getTitle()));

                // An empty photo makes Picasso throw. The row then shows no image, and the
                // listener below is still set.
                try {
                    Picasso.with(context)
                            .load(topic.getPhoto())
                            .into(topicphoto);
                } catch (Exception e) {
                    topicphoto.setImageDrawable(null);
                }

                cview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Topic id 0 opens VideoList with no extras. Any other id opens
                        // NewsTopicActivity with the topic under the "topic" extra.
                        if (topic.getId() == 0) {
                            intent = new Intent(context, VideoList.class);
                        } else {
                            intent = new Intent(context, NewsTopicActivity.class);
                            intent.putExtra("topic",topic);
                        }
                        // This listener runs outside the bind's try block, and it casts context to
                        // Activity for the slide transition, so context must be an Activity.
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
                    }
                });
            }
        }catch (Exception e){}
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh;
        // The view type comes from getItemViewType, so a topic's type picks its holder. Type 1
        // inflates the native ad row, and every other value falls to the topic row.
        switch (viewType){
            default:
                View v = inflater.inflate(R.layout.row_large_topic, parent, false);
                vh=new myViewHolder(v);
                break;
            case 1:
                v = inflater.inflate(R.layout.row_native_advanced_topic, parent, false);
                vh=new nativeAdvancedViewHolder(v);
                break;
        }

        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        Topic topicData = mDataset.get(position);
        return topicData.getType();
    }

    // return null if no banner available
    private Object getNextAds(){
        try {
            // Only a DashboardActivity context can supply ads. Any other context, or an exception
            // from the call, yields null, which leads to an AdLoader request.
            return ((DashboardActivity) context).getNextAds();
        } catch (Exception e) { }
        return null;
    }

    // fallback when no native ad can be shown; does nothing
    private void loadBannerInList(nativeAdvancedViewHolder adPlaceHolder, int positionInList) {
    }

    private void putUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd,nativeAdvancedViewHolder adHolder, int positionInList, int type) {
        // inflate the unified native ad layout
        UnifiedNativeAdView unifiedNativeAdView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent. The view is attached to the placeholder only after populating
        // succeeds.
        unifiedNativeAdView=(UnifiedNativeAdView) inflater.inflate(R.layout.ad_largetopic_native_unified, null);

        try{
            populateUnifiedNativeAdView(unifiedNativeAd, unifiedNativeAdView);
            // Clearing the placeholder first leaves one ad in a recycled row instead of stacking
            // it next to the previous one.
            adHolder.adPlaceholder.removeAllViews();
            adHolder.adPlaceholder.addView(unifiedNativeAdView);
        } catch (Exception e) {
            // if an error occurs, ignore the ad and fall back to loadBannerInList
            loadBannerInList(adHolder, positionInList);
            return;
        }

        // store this banner into the hashmap, so that when the grid item is recycled it doesn't load it again
        try{banners.put(positionInList, unifiedNativeAd);}catch (Exception e){};
    }

    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.contentad_logo));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // add advertiser view
        TextView advertiser_view=adView.findViewById(R.id.contentad_advertiser);
        // The advertiser field is filled with the ad's headline.
        advertiser_view.setText(nativeAd.getHeadline());

        // inserting the media view
        final MediaView mediaView = adView.findViewById(R.id.contentad_image);

        // The media view is registered only when Setting.checkSetting(3, context, true) passes and
        // low-use mode is off. Otherwise it is hidden and never registered.
        if (Setting.checkSetting(3,context,true) && !Tools.isModeLowUseActive(context)) {
            adView.setMediaView(mediaView);
        } else {
            // no pictures... hide the mediaview
            mediaView.setVisibility(View.GONE);
        }

        NativeAd.Image icon = nativeAd.getIcon();

        // Low-use mode removes the icon with GONE. Otherwise a missing icon uses INVISIBLE, which
        // keeps its space in the layout.
        if (!Tools.isModeLowUseActive(context)) {
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }

        // crop images added to the media view
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView iv = (ImageView)child;
                    iv.setAdjustViewBounds(true);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        // Called last, so the registered views and the media choice above are in place when the ad
        // is attached.
        adView.setNativeAd(nativeAd);
    }
}
