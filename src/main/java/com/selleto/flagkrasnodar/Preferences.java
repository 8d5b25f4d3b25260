/*
 * A settings screen for the live wallpaper that also decides which ads to show and when. onCreate
 * loads the preference XML and records the current time fields. When the launching intent carries
 * the DOUBLE_CLICK_ACCESS extra, it also starts the MobileCore and StartApp SDKs and may show a
 * disclosure dialog. It then installs a banner or stickee and may chain an interstitial through
 * showNextAd. The delayed ad methods sleep on a new thread, then post to preferencesLayout, so
 * setContentView must run before any of them. Their choices depend on static flags in AdState. The
 * public static getters read the default SharedPreferences with fixed fallbacks.
 */
package com.selleto.flagkrasnodar;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

public class Preferences extends PreferenceActivity {
	/**
	 * Fallbacks that getMinute and getMinuteEntry return when "minuto" or "minutoEntry" has never
	 * been stored.
	 */
	public static int defaultMinute = 100;
	public static int defaultMinuteEntry = 100;
	public static int defaultSpeed = 100;

	public static int dayLimit = 367;
	/**
	 * Filled from the calendar in onCreate; hour is later written to "mobilecoreHourShown" when an
	 * interstitial is confirmed.
	 */
	int seconds = 0;
	int hour = 0;
	int dayOfYear = 0;
	int year = 0;
	int month = 0;
	int screenWidth;
	String country;
	/**
	 * True only when the intent extra matches. It selects stickee over banner in initAds and a
	 * MobileCore interstitial in showNextAd, and it makes Back reopen DesktopActivity.
	 */
	boolean doubleClickAccess = false;
	boolean exitPending = false;
	/**
	 * Read inside the posted runnable, so it holds the value from the most recent showInterstitial
	 * call at the moment that runnable runs.
	 */
	boolean noFallback = false;
	/**
	 * The sleeping runnables capture the method parameter of the same name, so this field only
	 * records the last requested delay.
	 */
	int delay = 3000;
	/**
	 * Checked when a StartApp ad arrives, so an ad loaded while the screen is in the background is
	 * not shown.
	 */
	boolean paused = false;
	public LinearLayout adContainer;
	Calendar calendar;
	RelativeLayout preferencesLayout;
	StartAppAd startAppAd;
	Banner banner;

	/**
	 * Set in onCreate; the posted ad runnables pass it to MobileCore and StartAppAd as the
	 * activity.
	 */
	private static Preferences instance=null;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		AdState.appStarted=true;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		screenWidth = displaymetrics.widthPixels;
		
		try {
			calendar = new GregorianCalendar();
			seconds = calendar.get(Calendar.SECOND);
			// Only replaced while AdState.minute is still -1, so a later onCreate keeps the minute
			// from the first run. That minute picks the stickee corner and is saved as
			// "minutoEntry".
			if(AdState.minute==-1){
				AdState.minute = calendar.get(Calendar.MINUTE);	
			}
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
			month = calendar.get(Calendar.MONTH);
			year = calendar.get(Calendar.YEAR);
		} catch (Exception e) {
			Random random = new Random();
			seconds = random.nextInt(60);
			AdState.minute = random.nextInt(60);
			hour = random.nextInt(365);
			year = 2015;
			month = random.nextInt(12);

		}
		// Read before showTransparencyDialog can overwrite minutoEntry. The default 100 can never
		// be a stored minute (0 to 59), so 100 means the dialog has never been shown.
		int oldMinuteEntry = getMinuteEntry(getApplicationContext());
			
		country = getResources().getConfiguration().locale.getCountry();
		// Must be set before any delayed ad runnable fires, because those runnables pass instance
		// to the SDKs.
		instance = this;
		Bundle extras = getIntent().getExtras();
		if  (extras!=null){
			try{
				String modeString = extras.getString("DOUBLE_CLICK_ACCESS");
				// Calling equals on the literal also handles a missing extra, since a null
				// modeString simply compares false.
				if ("DOUBLE_CLICK_ACCESS".equals(modeString)) {
					doubleClickAccess=true;
					MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.ALL_UNITS);
					SharedPreferences adShownPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor sharedEditor = adShownPreferences.edit();
					// Every double-click launch resets this flag; the interstitial confirmation
					// callback sets it back to true.
					sharedEditor.putBoolean("adMobilecoreExitShown", false);
					sharedEditor.commit();
					// On the very first launch the dialog is shown instead of an ad. Because
					// oldMinuteEntry is still 100, the condition at the showNextAd check below
					// also skips the ad.
					if(oldMinuteEntry == 100){
						showTransparencyDialog(false);
					}
					StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", false);
				}
			}catch(Exception e){}
			
		}
		// The layout must be in place before initAds, because showBanner adds to preferencesLayout
		// and the delayed ad methods post through it.
		setContentView(R.layout.settingsads);
		adContainer = (LinearLayout) findViewById(R.id.prefsadswiew);
		preferencesLayout = (RelativeLayout) findViewById(R.id.relative_layout_preferences);
		SharedPreferences adShownPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor sharedEditor = adShownPreferences.edit();
		sharedEditor.putBoolean("isLeadBolt", false);
		sharedEditor.commit();
		initAds();
		// An ad follows only after the first launch. For example, on a second launcher visit on
		// the same day, addListInitialized is already true and dayToday equals dayOfYear, so no ad
		// is shown. A double-click visit, or a visit on a new day, does show one.
		if((oldMinuteEntry!=100) && (doubleClickAccess||!AdState.addListInitialized||dayOfYear!=AdState.dayToday)){
			AdState.addListInitialized=true;
			AdState.dayToday=dayOfYear;
			showNextAd();			
		}
		StartAppAd.showSlider(this);		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick( PreferenceScreen preferenceScreen, Preference preference){
		// Returning true marks the click as handled; keys not listed here return false, so the
		// preference framework processes them normally.
		boolean stop = true;
		if (preference.getKey().equals("desktopday_app")){
			showInterstitial(false,1);
		}else if (preference.getKey().equals("desktopnew_apps")){
			loadStartAppAd(1000);
		}else if (preference.getKey().equals("desktopwallpaperconfig")){
			try {				
				// On Jelly Bean and later this opens the preview for this app's Wallpaper service
				// directly. If that throws, the generic chooser opens instead. If the whole
				// attempt fails, DesktopWallpaperConfig opens.
				if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)) {
					try {
						Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
						intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, Wallpaper.class));
						startActivity(intent);
					} catch (Exception e) {

						startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
					}
				} else {

					startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
			
				}
			} catch (Exception e) {
				startActivity(new Intent(this, DesktopWallpaperConfig.class));
			}
			stop = false;
		}else if (preference.getKey().equals("transparency_to_users_tittle_id")){
			showTransparencyDialog(false);
			stop = false;
		}else if (preference.getKey().equals("desktopour_apps")){
			// Opens the developer's store listing through an ACTION_VIEW intent.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Studio")));
		}else{
			stop = false;
		}
		return stop;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// startAppAd exists only after loadStartAppAd has run, so the lifecycle forwarding is
		// null-guarded.
		if(startAppAd!=null){
			startAppAd.onResume();						
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		try{
			if(startAppAd!=null){
				startAppAd.onPause();							
			}
		}catch(Exception e){
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		paused = true;
		try{	
			// Detaches the banner and clears adContainer so no ad view stays attached to the
			// destroyed layout.
			removeAds();
		}catch(Exception e){
		}
	}
	public static boolean isTransparent(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// When the user has never changed this setting, transparency is on.
		return preferences.getBoolean("transparent", true);
	}

	public static boolean isInteractive(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return preferences.getBoolean("interactive", true);
	}
	
	public static int getSpeedBar(Context context){
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return preferences.getInt("speedBar", 40);
	}
	public static String getChangeFotoList(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The value is a string, with "1" when unset.
		return preferences.getString("changeFotoList", "1");
	}
	
	public static int getMinute(Context context){
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	
		return preferences.getInt("minuto", defaultMinute);
	}

	public static int getMinuteEntry(Context context){
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	
		return preferences.getInt("minutoEntry", defaultMinuteEntry);
	}

	public static boolean isAllowDoubleClick(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return preferences.getBoolean("allowDoubleClick", true);
	}
	public static boolean isAdMobilecoreExitShown(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean("adMobilecoreExitShown", false);
		}
	public static int getRateIt(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// -1 means no value has been stored yet.
		return preferences.getInt("rateIt", -1);
	}
		/**
		 * Clears any existing ad views first. A double-click launch gets a stickee after two
		 * seconds; any other launch, or any exception, gets a banner.
		 */
		private void initAds(){
	    	try{
	    		removeAds();
	    		if(doubleClickAccess){
					showStickee(2000);
				}else{
					showBanner();
				}
	    	}catch(Exception e){
	    		showBanner();
	    	}
	     }
	     /**
	      * For a normal launch, StartApp is tried until one of its ads has been received. After
	      * that a MobileCore interstitial runs until one is confirmed, then StartApp is used
	      * again. A double-click launch always tries the interstitial.
	      */
	     private void showNextAd(){
	    	 try{
		 		if(doubleClickAccess){
		 				showInterstitial(false,2000);
		 		}else{
		 			if (!AdState.startAppReceived){
		 				loadStartAppAd(1000);
		 			}else if (!AdState.mobileCoreShown){
		 				showInterstitial(false,1000);
		 			}else {
		 				loadStartAppAd(1000);
					} 		 		 				 				
		 		}
		 	}catch(Exception e){
		 		loadStartAppAd(1000);
			}
	     }
	     
		/**
		 * Saving AdState.minute (0 to 59) into "minutoEntry" is what lets later onCreate calls
		 * treat the dialog as already seen.
		 */
		public void showTransparencyDialog(final boolean exitPending){
			this.exitPending = exitPending;
			SharedPreferences adShownPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor sharedEditor = adShownPreferences.edit();
			sharedEditor.putInt("minutoEntry", AdState.minute);
			sharedEditor.commit();

		    new AlertDialog.Builder(this)
		        .setTitle(getString(R.string.transparency_to_users_tittle) )
		        .setMessage(getString(R.string.transparency_to_users_text_1) + " " + getString(R.string.transparency_to_users_text_2))
		        .setPositiveButton(getString(R.string.transparency_to_users_ok), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	// The field is read, not the parameter, so a later call that changes
		            	// exitPending before the button is pressed decides whether showNextAd
		            	// runs.
		            	if (Preferences.this.exitPending){
		            		Preferences.this.showNextAd();
		            	}
		            }
		    }).show();
		}
	    /**
	     * Removes any previous banner before adding a new one centred at the bottom of
	     * preferencesLayout; a failure is only logged.
	     */
	    public void showBanner() {
	    	try{
	    		removeAds();
		        banner = new Banner(this);
		        RelativeLayout.LayoutParams bannerParameters =
		                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
		        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		        preferencesLayout.addView(banner, bannerParameters);
		    }catch(Exception e){
		    	Log.v("StartApp_ACTIVITY", "BANNER");
		    }
		 }
		 /**
		  * The stickee sits bottom-left unless AdState.minute is divisible by 3; for example,
		  * minute 42 puts it bottom-right and minute 43 keeps it left. If no stickee is ready, the
		  * banner appears instead.
		  */
		 public void showStickee(int delay) {
			this.delay = delay;
			Runnable runnable = new Runnable() {
			    public void run() {

			        try {
				        	Thread.sleep(delay);
			        } catch (InterruptedException e) {
			            // An interrupted sleep is only printed, and the ad is still posted right
			            // away.
			            e.printStackTrace();
			        }

			        // Post a message to the UI thread
			        preferencesLayout.post(new Runnable() {
			            @Override
			            public void run() {
			            	MobileCore.setStickeezPosition(MobileCore.EStickeezPosition.BOTTOM_LEFT);
			            	if(AdState.minute%3==0){
			            		MobileCore.setStickeezPosition(MobileCore.EStickeezPosition.BOTTOM_RIGHT);
			            	}
							if(MobileCore.isStickeeReady()){
			            		MobileCore.showStickee(instance);
			            	}else{
				            	showBanner();
			            	}

			            }
			        });
			    }
			};

			// Don't forget to start the thread.
				Thread thread = new Thread(runnable);
				thread.start();
		    }

		    @SuppressWarnings("deprecation")
			private void showInterstitial(boolean nofall, int delay) {
			this.delay = delay;
			noFallback = nofall;
			Runnable runnable = new Runnable() {
			    public void run() {
			        try {
				        	Thread.sleep(delay);
			        } catch (InterruptedException e) {
			            e.printStackTrace();
			        }

			        // Post a message to the UI thread 
			        preferencesLayout.post(new Runnable() {
			            @Override
			            public void run() {
		    	    		try{
					            CallbackResponse close = new CallbackResponse() {
					                @Override
					                public void onConfirmation(TYPE arg0) {
										SharedPreferences adShownPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
										SharedPreferences.Editor sharedEditor = adShownPreferences.edit();
										sharedEditor.putInt("mobilecoreHourShown", hour);
										sharedEditor.commit();
										sharedEditor = adShownPreferences.edit();
										sharedEditor.putBoolean("adMobilecoreExitShown", true);
										sharedEditor.commit();
										AdState.mobileCoreShown=true;
					                }
					            };
					        	if(MobileCore.isInterstitialReady()){
					            	MobileCore.showInterstitial(instance, close);
					            }else{
					            	if(!noFallback){
					            		loadStartAppAd(1);
					            	}
					            }
			    	    		
			    	    	}catch(Exception e){}
			            }
			        });
			    }
			};

			// Don't forget to start the thread.
				Thread thread = new Thread(runnable);
				thread.start();
		    }
		 /**
		  * Each call builds a new StartAppAd and replaces the field used by onResume and onPause.
		  * A received ad sets AdState.startAppReceived.
		  */
		 public void loadStartAppAd(int delay) {
				this.delay = delay;
				Runnable runnable = new Runnable() {
				    public void run() {

				        try {
					        	Thread.sleep(delay);
				        } catch (InterruptedException e) {
				            e.printStackTrace();
				        }

				        // Post a message to the UI thread
				        preferencesLayout.post(new Runnable() {
				            @Override
				            public void run() {
			    	    		try{
			    					startAppAd = new StartAppAd(instance);
			    					startAppAd.loadAd(new AdEventListener() {
			    						
			    						@Override
			    						public void onReceiveAd(Ad ad) {
			    							if(!paused){
			    								startAppAd.showAd();
			    							}
			    							AdState.startAppReceived=true;
			    						}
			    						
			    						@Override
			    						public void onFailedToReceiveAd(Ad ad) {
			    							// Passing true stops showInterstitial from falling
			    							// back to StartApp, so a failed load cannot bounce
			    							// back and forth between the two networks.
			    							showInterstitial(true,1000);
			    						}
			    					});
			    	    		}catch(Exception e){
			    	    		    Log.v("StartApp_PREFERENCES", "INTERSTITIAL");
			    	    		}
				            }
				        });
				    }
				};

				// Don't forget to start the thread.
					Thread thread = new Thread(runnable);
					thread.start();
		    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from a double-click visit finishes this screen and reopens DesktopActivity with the
		// same extra; SINGLE_TOP reuses it if it is already on top. The method returns false for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && doubleClickAccess) {
			this.finish();
			Intent intent = new Intent(this, DesktopActivity.class);
			intent.putExtra("DOUBLE_CLICK_ACCESS", "DOUBLE_CLICK_ACCESS");
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}else if (keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return false;
	}
	@SuppressWarnings("deprecation")
	private void removeAds(){

	    	// Both checks are needed because removeAds runs before any banner exists (from
	    	// initAds) and again from onDestroy.
	    	if (banner != null && preferencesLayout != null) {
		    	preferencesLayout.removeView(banner);
		    }
	    	if (adContainer!=null){
	    		adContainer.removeAllViews();	
	    	}
	}
	@Override
	public void onConfigurationChanged(Configuration conf) {
	    super.onConfigurationChanged(conf);
	}
	
}
