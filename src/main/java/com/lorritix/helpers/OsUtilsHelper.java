/*
 * Static bridge between the Cocos2d-x game and Android, holding the shared activity that nearly
 * every method uses, so setActivity must run before any call that touches it. Screen size and
 * safe-area insets are computed or pushed in, cached in static fields, and read back through
 * getters. Dialogs, email and browser intents are posted to the UI thread, while button and
 * mail-error outcomes are reported back by queuing the native callbacks on the GL surface's
 * thread. The rest are one-shot queries for device, network, memory, locale, price formatting and
 * proxy data.
 */
package com.lorritix.helpers;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.ads.BuyNoAdsDialog;
import com.lorritix.gdpr.GDPRDialog;
import com.lorritix.utils.Console;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class OsUtilsHelper
{   
	/**
	 * Diagonal in inches rounded to one decimal; stays 0 until fetchScreenSizeInInches runs.
	 */
	public static float screenSizeInches = 0.0f;
	
	/**
	 * Safe-area insets pushed in through updateScreenInsets; all stay 0 until then.
	 */
	public static float screenInsetTop = 0.0f;
	public static float screenInsetLeft = 0.0f;
	public static float screenInsetRight = 0.0f;
	public static float screenInsetBottom = 0.0f;
	
	/**
	 * Left and right are both set to the larger of the two, so content is padded evenly, e.g. left
	 * 0 and right 44 store 44 on both sides.
	 */
	public static void updateScreenInsets(float p_Top, float p_Left, float p_right, float p_Bottom)
	{
		screenInsetTop = p_Top;
		screenInsetLeft = Math.max(p_Left, p_right);
		screenInsetBottom = p_Bottom;
		screenInsetRight = Math.max(p_Left, p_right);
	}
	
	public static float getScreenSizeInches()
	{
		return screenSizeInches;
	}
	
	public static float getScreenInsetTop()
	{
		return screenInsetTop;
	}
	
	public static float getScreenInsetLeft()
	{
		return screenInsetLeft;
	}
	
	public static float getScreenInsetRight()
	{
		return screenInsetRight;
	}
	
	public static float getScreenInsetBottom()
	{
		return screenInsetBottom;
	}
	
	/**
	 * Requires activity to be set. Uses the full physical display size rather than the metrics'
	 * usable area, then applies Pythagoras to the per-axis inch sizes.
	 */
	public static void fetchScreenSizeInInches()
	{
		DisplayMetrics dm = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		
		int realWidth = dm.widthPixels;
		int realHeight = dm.heightPixels;
		
		int sdk = android.os.Build.VERSION.SDK_INT;

		// Reflection reads the raw or real size; if it throws, the widthPixels and heightPixels
		// from getMetrics are kept silently.
		try 
		{
			if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) 
			{
				realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
				realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
			}
			else if (sdk >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) 
			{
				Point size = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(display, size);
				realWidth = size.x;
				realHeight = size.y;                    
			}
		}
		catch (Exception e) 
		{
			
		}

		float widthInch = realWidth / dm.xdpi;
		float heightInch = realHeight / dm.ydpi;
		// Example: 1080x1920 at 400 dpi gives 2.7 and 4.8 inches, sqrt(30.33) is about 5.507,
		// times 10 rounds to 55, so 5.5 is stored.
		screenSizeInches = (float)(Math.round(Math.sqrt(Math.pow(widthInch,  2) + Math.pow(heightInch, 2)) * 10) / 10.0);
	}
	
	/**
	 * Empty until the background lookup in cacheGoogleAdvertisingId finishes.
	 */
	public static String googleAdvertisingId = "";
	/**
	 * Shared by almost every method below; set once through setActivity.
	 */
	public static Cocos2dxActivity activity;
	
	public static String getGoogleAdvertisingId()
	{
		return googleAdvertisingId;
	}

	public static void setGoogleAdvertisingId(String googleAdvertisingId)
	{
		OsUtilsHelper.googleAdvertisingId = googleAdvertisingId;
	}

	/**
	 * The lookup runs on a new thread because getAdvertisingIdInfo blocks on Google Play services;
	 * callers reading the getter before it finishes still see the previous value.
	 */
	public static void cacheGoogleAdvertisingId()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				AdvertisingIdClient.Info adInfo = null;
				String adId = ""; 
				try 
				{
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Cocos2dxActivity.getContext());
					if (adInfo != null) 
					{
						adId = adInfo.getId();
					}
				}
				catch (IOException e) 
				{
					// unrecoverable error connecting to Google Play services
					e.printStackTrace();
				} 
				catch (GooglePlayServicesNotAvailableException e) 
				{
					// Google Play services is not available entirely.
					e.printStackTrace();
				} 
				catch (GooglePlayServicesRepairableException e)
				{
					// Encountered a recoverable error connecting to Google Play services.
					e.printStackTrace();
				}
				
				// Reached on success and on each caught failure, so a failed lookup stores the
				// empty string over any earlier id.
				setGoogleAdvertisingId(adId);
			}
			
		}).start();
	}
	
	/**
	 * Strict comparison: passing the current SDK level returns false.
	 */
	public static boolean isSDKVersionGreaterThan(int p_Version)
	{
		return android.os.Build.VERSION.SDK_INT > p_Version;
	}
	
	public static long now()
	{
		return System.currentTimeMillis();
	}
	
	/**
	 * True only for Wi-Fi (1) or mobile (2); any other active network type counts as unavailable.
	 */
	public static boolean isNetworkAvailable()
	{
		int currentStatus = getNetworkStatus();
		return currentStatus == 1 || currentStatus == 2;
	}
	
	/**
	 * Returns 1 for Wi-Fi, 2 for mobile, and 0 when there is no active network or it is of another
	 * type.
	 */
	public static int getNetworkStatus()
	{
	    ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    if (activeNetwork != null)
	    {
	        if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
	        {
	            return 1;
	        }
	        else if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
	        {
	        	return 2;
	        }
	    }
	    return 0;
	}
	
	/**
	 * The whole address string becomes one recipient entry, and a newline is appended to the body.
	 */
	public static void composeEmail(String p_AddressList, String p_Subject, String p_Message)
	{
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{p_AddressList}); 	
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, p_Subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, p_Message + "\n");
		
		ResolveInfo best = null;
		
		PackageManager pm = activity.getPackageManager();
		 
		final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
		// A Gmail match always wins, even over an email-app match found earlier; the email app is
		// kept only while nothing has been chosen.
		for (final ResolveInfo info : matches) 
		{
			if (info.activityInfo.packageName.toLowerCase().contains("com.google.android.gm"))
			{
				best = info;
			}
			
			if(best == null)
			{
				if (info.activityInfo.packageName.toLowerCase().contains("com.google.android.email"))
				{
					best = info;
				}
			}
		}
		
		// With no preferred match the intent stays implicit, leaving the choice of app to the
		// system.
		if (best != null)
		{
			emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
		}

        activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try 
				{
					activity.startActivity(emailIntent);
				} 
				catch (android.content.ActivityNotFoundException e) 
				{
					// The failure is handed to native code on the GL thread, the thread where the
					// game's native callbacks are run.
					activity.mGLSurfaceView.queueEvent(new Runnable()
					{
						@Override
						public void run() 
						{
							nativeOnMailError();
						}
					});
				}
			}
		});
	};

    /**
     * Any missing package surfaces as NameNotFoundException and maps to false.
     */
    public static boolean isAppInstalledOnDevice(final String packageName)
    {
        boolean appInstalled;
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
    	return appInstalled;
    }
    
    public static void openUrl(String p_Url)
    {
    	if(!p_Url.startsWith("http://") && !p_Url.startsWith("https://"))
    	{
    		p_Url = "http://" + p_Url;
    	}
    	
    	final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(p_Url));
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Launch failures, e.g. no app able to view the URI, are swallowed.
					try
					{
						activity.startActivity(intent);
					}
					catch (Exception e) { }
				}
			});
	}
    
    /**
     * Starts activities directly, so callers should already be on the UI thread, as the dialog
     * click in showInvalidVersionAlert is.
     */
    public static void goToGameStorePage(String p_gameStoreURL, String p_gameStoreURLwithWebBrowser)
    {
		try
        {
            Uri appsUri = Uri.parse(p_gameStoreURL);
            Intent intent = new Intent(Intent.ACTION_VIEW, appsUri);
            activity.startActivity(intent);
        }
		catch(Exception e)
		{
			// Fall back to the web browser URL
			try
	        {
	            // Any failure opening the store URI falls back to the browser URL; a second
	            // failure is ignored.
	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(p_gameStoreURLwithWebBrowser));
	            activity.startActivity(intent);
	        }
	        catch(Exception f)
	        {
	        }
		}
    }
    
    /**
     * Offers a single button that dismisses and opens the store page; closing the dialog another
     * way does not open it.
     */
    public static void showInvalidVersionAlert(final String title, final String message, final String ok_text, final String p_gameStoreURL, final String p_gameStoreURLwithWebBrowser)
    {
    	activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title)
				       .setMessage(message)
				       .setNeutralButton(ok_text, new DialogInterface.OnClickListener()
				       {
				           @Override
				           public void onClick(DialogInterface dialog, int id) 
				           {
				        	   dialog.dismiss();
				        	   goToGameStorePage(p_gameStoreURL, p_gameStoreURLwithWebBrowser);				           
				           }
				       });
				// Create the AlertDialog object and show it
				final AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
    }
    
    public static native void nativeOK();
    public static native void nativeCancel();
    public static native void nativeOnMailError();
    
    /**
     * The bold title is built on the calling thread and captured by the UI-thread runnable.
     */
    public static void showNativeMessagePopupWith2Buttons(final String title, final String message, final String positiveButtonTitle, final String negativeButtonTitle, final boolean applyBold)
	{
		CharSequence okButtonTitle;
		if(applyBold)
		{
			// The title is passed through Html.fromHtml, so any markup already in
			// positiveButtonTitle is parsed as well.
			okButtonTitle = Html.fromHtml("<b>" + positiveButtonTitle + "</b>");
		}
		else
		{
			okButtonTitle = positiveButtonTitle;
		}
		
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// NB: activity is needed as an argument!
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// Not cancelable, so the dialog only closes through a button and native code
				// always gets exactly one of nativeOK or nativeCancel.
				builder.setTitle(title)
				       .setMessage(message)
					   .setCancelable(false)
				       .setPositiveButton(okButtonTitle, new DialogInterface.OnClickListener()
				       {
				           @Override
				           public void onClick(final DialogInterface dialog, int id)
						  {
							  activity.mGLSurfaceView.queueEvent(new Runnable()
							  {
								  @Override
								  public void run()
								  {
									  // The native callback runs on the GL thread before the
									  // dismiss call.
									  nativeOK();
									  dialog.dismiss();
								  }
							  });
				           }
				       })
				       .setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener()
				       {
				           @Override
				           public void onClick(final DialogInterface dialog, int id) 
				           {
							   activity.mGLSurfaceView.queueEvent(new Runnable()
							   {
								   @Override
								   public void run()
								   {
									   nativeCancel();
									   dialog.dismiss();
								   }
							   });
				           }
				       });

				// Create the AlertDialog object and show it
				final AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}
    
    public static void showNativeGDPRPopup(String p_Content, String p_URL, String p_Version, String p_lang, String p_LinkText)
    {	
    	// Parameters are copied to finals so the anonymous runnable can capture them.
    	final String content = p_Content;
    	final String url = p_URL;
    	final String version = p_Version;
    	final String lang = p_lang;
    	final String linkText = p_LinkText;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				GDPRDialog dialog = new GDPRDialog(activity, content, url, version, lang, linkText);
				dialog.show();
			}
		});
    }
    
    public static void showNativeBuyNoAdsPopup(String p_Title, String p_Text1, String p_Text2, String p_ButtonText)
	{
    	// Copied to finals for capture by the UI-thread runnable.
    	final String title = p_Title;
    	final String text1 = p_Text1;
    	final String text2 = p_Text2;
    	final String buttonText = p_ButtonText;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				BuyNoAdsDialog dialog = new BuyNoAdsDialog(activity, title, text1, text2, buttonText);
				dialog.show();
			}
		});
	}
    
    public static void setActivity(Cocos2dxActivity p_Activity)
    {
    	activity = p_Activity;
    }

    public static String getOSVersion()
    {
       return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceAndroidID()
    {
    	// A null ANDROID_ID is traced at debug level and returned as an empty string.
    	@SuppressLint("HardwareIds") String deviceUUID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    	if(deviceUUID == null)
    	{
    		KotlinDetector.trace("OsUtilsHelper", "Android ID is not available", Console.Level.DEBUG);
    		return "";
    	}
    	return deviceUUID;
    }
    
    public static String getManufacturer()
    {
    	return android.os.Build.MANUFACTURER;
    }
    
    public static String getProductModel()
    {
       // Returns the build's PRODUCT value.
       return android.os.Build.PRODUCT;
    }
    
    public static String getDeviceLocale()
    {
    	Resources resources = activity.getResources();
    	Configuration conf = resources.getConfiguration();
    	Locale locale = conf.locale;
        // Language and country joined by an underscore, e.g. en_US; an empty country yields a
        // trailing underscore such as en_.
        return locale.getLanguage() + "_" + locale.getCountry();
    }
    
    /**
     * Determine and return the actual installed version of the application from the binary.
     */
    public static String getAppVersion()
    {
    	try
    	{
    		// A lookup failure is traced as an error and falls through to an empty string.
    		return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
    	}
    	catch (PackageManager.NameNotFoundException e)
    	{			
    		KotlinDetector.trace("OsUtilsHelper", e.getMessage(), Console.Level.ERROR);
    	}
    	return "";
    }
    
	public static double getAvailableMemory()
	{
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Integer division truncates to whole megabytes before widening to double, e.g.
		// 1,610,612,736 bytes gives 1536.0.
		return mi.availMem / 1048576L;
	};

    public static long getDeviceTotalMemory()
    {
    	ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

    	ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    	activityManager.getMemoryInfo(memoryInfo);
    	// Truncated to whole megabytes; Math.round then receives an already whole number.
    	long totalMemory = memoryInfo.totalMem / 1048576L; // in MB
    	return Math.round(totalMemory);
    }
    
    public static String getAppName()
    {
    	final int nameId;
    	// Assumes the application label is a string resource id.
    	nameId = activity.getApplicationInfo().labelRes;		
    	return activity.getString(nameId);
    }
    
    /**
     * Currency.getInstance throws IllegalArgumentException for an unknown code; digits and
     * grouping follow the device locale's currency format, since only the symbol is replaced.
     */
    public static String getFormattedPrice(double p_Price, String p_Currency)
    {
    	Resources resources = activity.getResources();
    	Configuration conf = resources.getConfiguration();
    	Locale locale = conf.locale;

    	NumberFormat format = NumberFormat.getCurrencyInstance(locale);	
    	Currency currency = Currency.getInstance(p_Currency);	
    	String symbol = currency.getSymbol(locale);
    	
    	// Apply currency code for some instead of giving their symbol
    	if(	(p_Currency.equals("ARS"))	||
    		(p_Currency.equals("CLP"))	||
    		(p_Currency.equals("COP"))	||
    		(p_Currency.equals("SVC"))	||
    		(p_Currency.equals("MXN"))	)
    	{
    		// For these codes the ISO code replaces the symbol, e.g. 9.99 MXN in an en_US locale
    		// becomes MXN9.99.
    		symbol = p_Currency;
    	}
    	
    	// Assumes the locale's currency format is a DecimalFormat; its symbols are edited, then
    	// set back so the change applies.
    	DecimalFormat df = (DecimalFormat) format;
    	DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
    	symbols.setCurrencySymbol(symbol);
    	df.setDecimalFormatSymbols(symbols);
    	    	
    	return format.format(p_Price);
    }
    
    public static String getUserAgent()
    {
    	// Assumes http.agent is set. Everything before the first parenthesis becomes the app name
    	// and version, the closing parenthesis becomes a separator, and the locale is appended, so
    	// a value like "VM (Linux; Android N)" becomes "name/version (Linux; Android N; en_US)".
    	return System.getProperty("http.agent").replaceFirst("^[^(]*", "CriminalCase/" + getAppVersion() + " ").replaceFirst("\\).*$", "; ") + getDeviceLocale() + ")";
    }
    
    public static String getProxyHostname()
    {
    	String hostname = null;
    	try
    	{
    		hostname = System.getProperty("http.proxyHost");
    	}
	    	catch (NullPointerException e)
	    {
	    	
		}
    	catch (IllegalArgumentException e)
    	{
	    	
		}
    	
    	// An unset proxy host is reported as an empty string.
    	if(hostname == null)
    	{
    		hostname = "";
    	}
    	
    	return hostname;
    }
    
    public static int getProxyPort()
    {
    	int port = -1;
    	try
    	{
    		// A missing or non-numeric port makes parseInt throw NumberFormatException, an
    		// IllegalArgumentException, so -1 is returned.
    		port = Integer.parseInt(System.getProperty("http.proxyPort"));
    	}
	    catch (NullPointerException ignored)
	    {

	    }
    	catch (IllegalArgumentException ignored)
    	{

		}

        if(Double.isNaN(port))
    	{
    		port = -1;
    	}
    	return port;
    }
}
