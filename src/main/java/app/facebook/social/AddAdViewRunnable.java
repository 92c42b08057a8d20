/*
 * Attaches the current native ad layout to Cocos2dxActivity.h, but only when an ad exists for the
 * helper's current placement.
 */
package app.facebook.social;

import android.view.View;

import com.facebook.ads.NativeAd;
import com.lorritix.facebook.FacebookNativeAdsHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AddAdViewRunnable implements Runnable
{
	public final FacebookNativeAdsHelper helper;

	public AddAdViewRunnable(FacebookNativeAdsHelper helper)
	{
		this.helper = helper;
	}

	@Override
	public void run()
	{
		// helper.placementId is the value NativeAdLayoutRunnable last assigned, and
		// ResetNativeAdRunnable sets it to null.
		NativeAd ad = helper.getAd(helper.placementId);
		View adLayout = FacebookNativeAdsHelper.getInstance().adLayout;
		// Only attach the layout once
		if (ad != null && adLayout != null && adLayout.getParent() == null)
		{
			Cocos2dxActivity.h.addView(adLayout);
		}
	}
}
