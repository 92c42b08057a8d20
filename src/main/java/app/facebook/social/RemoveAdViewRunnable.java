/*
 * Detaches the current ad layout from Cocos2dxActivity.h but keeps FacebookNativeAdsHelper's
 * reference, so AddAdViewRunnable can attach the same layout again later.
 */
package app.facebook.social;

import android.widget.RelativeLayout;

import com.lorritix.facebook.FacebookNativeAdsHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class RemoveAdViewRunnable implements Runnable
{
	public RemoveAdViewRunnable(FacebookNativeAdsHelper helper)
	{
	}

	@Override
	public void run()
	{
		RelativeLayout adLayout = FacebookNativeAdsHelper.getInstance().adLayout;
		if (adLayout != null)
		{
			Cocos2dxActivity.h.removeView(adLayout);
		}
	}
}
