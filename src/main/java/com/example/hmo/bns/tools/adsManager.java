/*
 * Places ads into LinearLayout containers of an activity: a banner from either the Facebook SDK or
 * Google Mobile Ads, and native ads that fall back to a medium-rectangle banner. nativeAds builds
 * an AdLoader. On success, its callback hands the ad to putUnifiedNativeAd, which inflates the
 * given layout, fills it through populateUnifiedNativeAdView and swaps it into the container. On
 * failure, loadBannerInList requests a banner that putBanner adds only after it loads. The Google
 * paths empty the container before adding, so it holds only the newest ad.
 */
package com.example.hmo.bns.tools;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.Setting;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class adsManager {

	/**
	 * The context must be an AppCompatActivity, since the container is looked up on it; a failed
	 * cast, a missing view or any other exception is swallowed and no ad is shown.
	 */
	public static void banner(final Context context, String ad_unit_id, String ad_size, int linearLayout_id_where_add_ad){
		try {
			final LinearLayout mAdView = ((AppCompatActivity)context).findViewById(linearLayout_id_where_add_ad);
			// Units accepted by Tools.isFbAds are converted by Tools.reelFacebookAdUnit and
			// appended as a 50dp-high Facebook banner, without clearing the container first.
			if (Tools.isFbAds(ad_unit_id)){
				String fb_ad_unit_id = Tools.reelFacebookAdUnit(ad_unit_id);
				com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, fb_ad_unit_id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
				mAdView.addView(adView);
				adView.loadAd();
			} else {
				// The container stays GONE until onAdLoaded shows it, so a failed Google request
				// takes no space on screen.
				mAdView.setVisibility(View.GONE);

				final AdView ad_view = new AdView(context);
				// Only the exact string MEDIUM_RECTANGLE selects that size; any other value, such
				// as BANNER, gives SMART_BANNER, and a null ad_size throws and is swallowed by the
				// outer catch.
				if (ad_size.equals("MEDIUM_RECTANGLE")) {
					ad_view.setAdSize(AdSize.MEDIUM_RECTANGLE);
				} else {
					ad_view.setAdSize(AdSize.SMART_BANNER);
				}
				ad_view.setAdUnitId(ad_unit_id);

				final AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice("DFC30AB0534104F7D0EC43E4F35AE305")
						.build();

				if(ad_view.getAdSize() != null || ad_view.getAdUnitId() != null) {
					ad_view.loadAd(adRequest);
				}
				mAdView.removeAllViews();
				mAdView.addView(ad_view);
				ad_view.setAdListener(new AdListener(){
					@Override
					public void onAdLoaded() {
						mAdView.setVisibility(View.VISIBLE);
					}
				});
			}
		} catch (Exception e){

		}
	}

	/**
	 * Loads a medium-rectangle banner whose unit id FirebaseValues returns for the key from
	 * Tools.banner_news_list_row. The layout is emptied first and the banner is attached only once
	 * it loads, so a failed load leaves the layout empty.
	 */
	private static void loadBannerInList(final LinearLayout liveAdLayout, final int position, final Context context){
		try {
			liveAdLayout.removeAllViews();
		} catch (Exception ignored){

		}
		final AdView ad_view = new AdView(context);
		ad_view.setAdSize(AdSize.MEDIUM_RECTANGLE);
		ad_view.setAdUnitId(FirebaseValues.getValue(Tools.banner_news_list_row(context), context));

		final AdRequest adRequest = new AdRequest.Builder().addTestDevice("DFC30AB0534104F7D0EC43E4F35AE305").build();

		if(ad_view.getAdSize() != null || ad_view.getAdUnitId() != null) {
			ad_view.loadAd(adRequest);
		}

		ad_view.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded() {
				putBanner(ad_view, liveAdLayout, position);
			}
		});

	}

	/**
	 * Does nothing when Tools.showAds returns false; ad_unit_id is a key resolved through
	 * FirebaseValues rather than the unit id itself, and layout_id must inflate to a
	 * UnifiedNativeAdView.
	 */
	public static void nativeAds(final Context context, String ad_unit_id, final LinearLayout linearLayout_id_where_add_ad, final int layout_id){
		boolean showAds;
		showAds = Tools.showAds(context);
		if (showAds) {
			AdLoader adLoader = new AdLoader.Builder(context, FirebaseValues.getValue(ad_unit_id, context))
					.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
						// OnUnifiedNativeAdLoadedListener implementation.
						@Override
						public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
							putUnifiedNativeAd(context, unifiedNativeAd, linearLayout_id_where_add_ad, layout_id);
						}

					})
					.withAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int errorCode) {
							// Fall back to a banner when the native ad fails.
							loadBannerInList(linearLayout_id_where_add_ad, 0, context);
						}
					})
					.build();
			adLoader.loadAd(new AdRequest.Builder().addTestDevice("DFC30AB0534104F7D0EC43E4F35AE305").build());
		}
	}

	/**
	 * Expects the layout to hold TextViews contentad_headline, contentad_body,
	 * contentad_call_to_action and contentad_advertiser, an ImageView contentad_logo and a
	 * MediaView contentad_image; a missing or mistyped view throws, and putUnifiedNativeAd catches
	 * that and drops the ad.
	 */
	private static void populateUnifiedNativeAdView(Context context, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		// Register the ad asset views.
		adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
		adView.setBodyView(adView.findViewById(R.id.contentad_body));
		adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.contentad_logo));

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

		((TextView) adView.getBodyView()).setText(nativeAd.getBody());

		((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

		((TextView) adView.findViewById(R.id.contentad_advertiser)).setText(nativeAd.getHeadline());

		final MediaView mediaView = adView.findViewById(R.id.contentad_image);
		// Media is registered only when setting 3 is on and low-use mode is off; otherwise the
		// media view is hidden.
		if(Setting.checkSetting(3, context, true) && !Tools.isModeLowUseActive(context)) {
			adView.setMediaView(mediaView);
		} else
			mediaView.setVisibility(View.GONE);

		NativeAd.Image icon = nativeAd.getIcon();

		// In low-use mode the icon is GONE and takes no space, while an ad without an icon leaves
		// it INVISIBLE, keeping its space.
		if (!Tools.isModeLowUseActive(context)) {
			if (icon == null) {
				adView.getIconView().setVisibility(View.INVISIBLE);
			} else {
				((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
				adView.getIconView().setVisibility(View.VISIBLE);
			}
		}
		else{
			adView.getIconView().setVisibility(View.GONE);
		}

		// Center-crops each ImageView the media view adds, so media fills the view while keeping
		// its aspect ratio.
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

		// Called last, after every asset view is registered and filled.
		adView.setNativeAd(nativeAd);
	}

	/**
	 * Separate catches let the add still run when clearing fails.
	 */
	private static void putBanner(AdView adView, LinearLayout layoutAds, int position){
		try {
			layoutAds.removeAllViews();
		} catch (Exception e){

		}
		try{
			layoutAds.addView(adView);
		} catch (Exception e){

		}
	}

	/**
	 * The old content is removed only after populating succeeds, so a failed populate leaves the
	 * container's current ad in place; inflating with a null root ignores the root's XML layout
	 * parameters.
	 */
	private static void putUnifiedNativeAd(Context context, UnifiedNativeAd nativeAd, LinearLayout linearLayout_id_where_add_ad, int layout_id){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(layout_id, null);

		try{
			populateUnifiedNativeAdView(context, nativeAd, adView);
			linearLayout_id_where_add_ad.removeAllViews();
			linearLayout_id_where_add_ad.addView(adView);
		} catch (Exception e){

		}
	}

}
