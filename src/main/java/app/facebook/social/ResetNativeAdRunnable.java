/*
 * Clears the helper's current placement, then detaches and forgets the ad layout, so
 * AddAdViewRunnable finds no layout to attach until NativeAdLayoutRunnable builds a new one.
 */
package app.facebook.social;

import android.widget.RelativeLayout;

import com.lorritix.facebook.FacebookNativeAdsHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ResetNativeAdRunnable implements Runnable
{
	public final FacebookNativeAdsHelper helper;

	public ResetNativeAdRunnable(FacebookNativeAdsHelper helper)
	{
		this.helper = helper;
	}

	@Override
	public void run()
	{
		helper.placementId = null;
		RelativeLayout layout = FacebookNativeAdsHelper.getInstance().adLayout;
		if (layout != null)
		{
			Cocos2dxActivity.h.removeView(layout);
		}
		FacebookNativeAdsHelper.getInstance().adLayout = null;
	}
}
