/*
 * Builds the on-screen layout for the cached native ad of one placement from float layout values.
 * A container RelativeLayout holds a half-transparent panel, a cover MediaView, an icon MediaView
 * and an AdOptionsView, each placed with setX and setY inside it. The container replaces the
 * previous one as the helper's adLayout and is attached through AddAdViewRunnable when showOnLoad
 * is set. It is then registered with the ad so that the panel takes clicks.
 */
package app.facebook.social;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.lorritix.facebook.FacebookNativeAdsHelper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativeAdLayoutRunnable implements Runnable
{
	/**
	 * Sizes are rounded to whole pixels before use; for example, 320.4 by 50.6 becomes 320 by 51.
	 */
	public final float containerWidth;
	public final float containerHeight;
	public final float containerX;
	public final float containerY;
	public final float panelX;
	public final float panelY;
	public final float panelWidth;
	public final float panelHeight;
	public final float coverX;
	public final float coverY;
	public final float coverWidth;
	public final float coverHeight;
	public final float iconX;
	public final float iconY;
	public final float iconWidth;
	public final float iconHeight;
	public final float optionsWidth;
	public final float optionsHeight;
	public final float optionsX;
	public final float optionsY;
	/**
	 * When false, the layout is built and registered but not attached by this runnable.
	 */
	public final boolean showOnLoad;

	public final String placementId;

	public final FacebookNativeAdsHelper helper;

	public NativeAdLayoutRunnable(FacebookNativeAdsHelper helper, String placementId, float containerWidth, float containerHeight, float containerX, float containerY, float panelX, float panelY, float panelWidth, float panelHeight, float coverX, float coverY, float coverWidth, float coverHeight, float iconX, float iconY, float iconWidth, float iconHeight, float fbIconWidth, float fbIconHeight, float fbIconX, float fbIconY, boolean showOnLoad)
	{
		this.helper = helper;
		this.placementId = placementId;
		this.containerWidth = containerWidth;
		this.containerHeight = containerHeight;
		this.containerX = containerX;
		this.containerY = containerY;
		this.panelX = panelX;
		this.panelY = panelY;
		this.panelWidth = panelWidth;
		this.panelHeight = panelHeight;
		this.coverX = coverX;
		this.coverY = coverY;
		this.coverWidth = coverWidth;
		this.coverHeight = coverHeight;
		this.iconX = iconX;
		this.iconY = iconY;
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
		this.optionsWidth = fbIconWidth;
		this.optionsHeight = fbIconHeight;
		this.optionsX = fbIconX;
		this.optionsY = fbIconY;
		this.showOnLoad = showOnLoad;
	}

	@Override
	public void run()
	{
		// The assignment stores placementId on the helper before the lookup. AddAdViewRunnable
		// later uses this placement even when no ad is found and run returns early, which leaves
		// any older layout in place.
		NativeAd ad = helper.getAd(helper.placementId = placementId);
		if (ad == null)
		{
			return;
		}

		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
			Math.round(containerWidth), Math.round(containerHeight));
		RelativeLayout layout;

		// Remove the previously shown ad layout
		layout = FacebookNativeAdsHelper.getInstance().adLayout;
		// The old view must be removed before adLayout is overwritten below, because afterwards
		// nothing refers to it and it would stay on screen.
		if (layout != null)
		{
			Cocos2dxActivity.h.removeView(layout);
		}
		RelativeLayout adView = new RelativeLayout(FacebookNativeAdsHelper.getInstance().activity);
		adView.setX(containerX);
		adView.setY(containerY);
		adView.setLayoutParams(containerParams);

		// This is set before the children are added, so from here on the helper's adLayout is the
		// new container.
		FacebookNativeAdsHelper.getInstance().adLayout = adView;

		layout = new RelativeLayout(helper.activity);
		layout.setX(panelX);
		layout.setY(panelY);
		layout.setVisibility(View.VISIBLE);
		layout.setBackgroundColor(Color.TRANSPARENT);
		FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
			Math.round(panelWidth), Math.round(panelHeight));
		layout.setLayoutParams(panelParams);
		// The panel is transparent at half alpha, so it shows nothing itself, yet it is the only
		// view registered as clickable.
		layout.setAlpha(.5f);

		// Children are added in the order panel, cover, icon, options, and later children draw on
		// top, so the options view sits above the rest.
		adView.addView(layout);

		MediaView adCover = new MediaView(helper.activity);
		adCover.setX(coverX);
		adCover.setY(coverY);
		adCover.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams adCoverParams = new FrameLayout.LayoutParams(
			Math.round(coverWidth), Math.round(coverHeight));
		adCover.setLayoutParams(adCoverParams);
		adView.addView(adCover);

		// setClipToOutline needs API 21. The rounded GradientDrawable background supplies the
		// outline, so the view is clipped to 8-pixel corners; older versions keep square corners.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			GradientDrawable gd = new GradientDrawable();
			gd.setCornerRadius(8);
			adCover.setBackground(gd);
			adCover.setClipToOutline(true);
		}
		MediaView adIcon = new MediaView(helper.activity);
		adIcon.setX(iconX);
		adIcon.setY(iconY);
		adIcon.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams adIconParams = new FrameLayout.LayoutParams(
			Math.round(iconWidth), Math.round(iconHeight));
		adIcon.setLayoutParams(adIconParams);
		adView.addView(adIcon);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			GradientDrawable gd = new GradientDrawable();
			gd.setCornerRadius(8);
			adIcon.setBackground(gd);
			adIcon.setClipToOutline(true);
		}

		// The width is four times the rounded options width, so 12.4 becomes 12 and then 48
		// pixels, while the height stays one icon high; the view is also shifted 5 pixels left of
		// optionsX.
		FrameLayout.LayoutParams adOptionsParams = new FrameLayout.LayoutParams(
			Math.round(optionsWidth) * 4, Math.round(optionsHeight));
		AdOptionsView adOptionsView = new AdOptionsView(Cocos2dxActivity.getContext(), ad, null);
		adOptionsView.setX(optionsX - 5.f);
		adOptionsView.setY(optionsY);
		adOptionsView.setVisibility(View.VISIBLE);
		adOptionsView.setLayoutParams(adOptionsParams);
		adOptionsView.setIconColor(Color.WHITE);
		adOptionsView.setSingleIcon(true);
		adView.addView(adOptionsView);

		if (showOnLoad)
		{
			FacebookNativeAdsHelper instance = FacebookNativeAdsHelper.getInstance();
			AddAdViewRunnable addAdView = new AddAdViewRunnable(instance);
			Activity activity = instance.activity;
			if (activity != null)
			{
				activity.runOnUiThread(addAdView);
			}
		}

		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(layout);
		// Registers the container with the ad, with adCover as the media view and adIcon as the
		// icon view, and makes only the panel clickable.
		ad.registerViewForInteraction(adView, adCover, adIcon, clickableViews);
	}
}
