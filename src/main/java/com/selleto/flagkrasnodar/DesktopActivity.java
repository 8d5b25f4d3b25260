/*
 * Hosts the main screen: it lays out the events view, inside the MobileCore slider when that
 * works, and decides when ads and prompts appear. On creation it reads the clock into AdState and
 * instance fields and initialises the ad SDKs unless launched with the double-click extra. It then
 * picks a bottom ad (stickee or banner) and one of a transparency dialog, a rate dialog or an
 * interstitial. Each delayed show method sleeps on a new thread and posts its UI work to
 * rootLayout, so that work runs on the main thread. StartApp and MobileCore interstitials fall
 * back to each other, the back key or exit item finishes the activity through an interstitial when
 * one is ready, and onDestroy clears AdState so the next launch starts afresh.
 */
package com.selleto.flagkrasnodar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ShareActionProvider;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MCEWidgetTextProperties;
import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

public class DesktopActivity extends Activity {
	 
	/** The broadcast the MobileCore slider sends when one of its items is tapped. */
	private static final String SLIDER_CALLBACK_ACTION = "com.ironsource.mcslidermenu.MCWidgetCallbackAction";

	//CONTROL VARIABLES
	private static DesktopActivity instance = null;
	/**
	 * Created in onCreate, added to the desktopeventsview container, and paused and resumed along
	 * with the activity.
	 */
	GlView eventsView;
	public boolean rateShown = false;
	Banner banner;
	StartAppAd startAppAd;
	/**
	 * hour is saved as mobilecoreHourShown when a MobileCore interstitial is confirmed, dayOfYear
	 * limits showRateOrAd to once per day, and rateCount mirrors the stored rateIt counter.
	 */
	int hour, dayOfYear, month, year, rateCount;
	/**
	 * Set when the launching intent carries the DOUBLE_CLICK_ACCESS extra; it skips SDK init,
	 * shows a banner instead of the stickee and keeps StartApp interstitials from displaying.
	 */
	boolean doubleClickAccess = false;
	/**
	 * Set by the first back press or exit item; the next one finishes without another
	 * interstitial.
	 */
	boolean exiting = false;
	/**
	 * Read on the UI thread after the delay, so it holds the value from the latest
	 * showInterstitialAfterDelay call, not necessarily the one being run.
	 */
	boolean interstitialSkipped = false;
	/**
	 * Decides whether the transparency dialog's OK button goes on to showRateOrAd; it is read only
	 * when OK is pressed, so the most recent call's value wins.
	 */
	boolean transparencyShown = false;
	int delayMillis = 3000;
	/**
	 * True from onPause until onResume, and also during exit and destroy; StartApp ads received
	 * meanwhile are not shown.
	 */
	boolean paused = false;
	BroadcastReceiver sliderReceiver;
	public LinearLayout adLayout;
	/**
	 * Holds the banner and is the view whose post moves delayed work back to the main thread.
	 */
	RelativeLayout rootLayout;
	String packageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        eventsView = new GlView(this);
        // instance must be set before any dialog, receiver or ad callback runs, since they use it
        // as their Context.
        instance = this;
        packageName = this.getPackageName();
		
		//TIME SETTINGS
    	try{
    		GregorianCalendar calendar = new GregorianCalendar();
    		// The minute is read from the clock only while it is -1, so it keeps the first
    		// launch's value until onDestroy resets it; its parity and divisibility by 3 choose
    		// ads later.
    		if(AdState.minute == -1) AdState.minute = calendar.get(Calendar.MINUTE);
    		hour = calendar.get(Calendar.HOUR_OF_DAY);
    		dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
    		month = calendar.get(Calendar.MONTH);
    		year = calendar.get(Calendar.YEAR);
    	}catch(Exception e){
    		// If the calendar throws, minute and hour are drawn at random and day and year get
    		// fixed values, so later code still has numbers to work with.
    		Random r = new Random();
			AdState.minute = r.nextInt(60);
    		hour = r.nextInt(24);
    		month = r.nextInt(12);
    		dayOfYear = 365;
    		year = 2222;
    	}
    	
    	// A stored minute entry of 100 switches onCreate to the longer ad delay and to the
    	// transparency dialog instead of the rate logic.
    	int minuteEntry = Preferences.getMinuteEntry(getApplicationContext());
		Bundle extras = getIntent().getExtras();
	
		try{

			// Launches carrying the DOUBLE_CLICK_ACCESS extra skip both SDK initialisations and
			// the exit-flag reset below; any exception here is ignored.
			if (extras != null && "DOUBLE_CLICK_ACCESS".equals(extras.getString("DOUBLE_CLICK_ACCESS"))){	
				doubleClickAccess = true;
			}else{

		//MOBILECORE INIT
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.ALL_UNITS);
		
        //MOBILECORE REMOVING SHAREDPREFS FROM ONCREATE
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clears the flag that a confirmed MobileCore interstitial sets, so each normal launch
        // starts with it false.
        editor.putBoolean("adMobilecoreExitShown", false);
        editor.commit();
		
        // START.IO INIT
		StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", false);

			}
		}catch (Exception e) { }
		
		//MOBILECORE
    	try{

      // The slider wraps the layout and sets it as the content view; if any slider call throws,
      // the catch sets the plain layout so the findViewById calls below still resolve.
      MobileCore.getSlider().setContentViewWithSlider(this, R.layout.desktopactivity);
			
		// Relabels four slider widgets with the app's own strings.
		MobileCore.getSlider().setWidgetTextProperty("ironsourceShare1", MCEWidgetTextProperties.MAIN_TEXT, getString(R.string.mc_share));
		MobileCore.getSlider().setWidgetTextProperty("ironsourceRateUs1", MCEWidgetTextProperties.MAIN_TEXT, getString(R.string.mc_rate));
		MobileCore.getSlider().setWidgetTextProperty("ironsourceOfferWallOpener1", MCEWidgetTextProperties.MAIN_TEXT, getString(R.string.mc_offer));
		MobileCore.getSlider().setWidgetTextProperty("lineButton1", MCEWidgetTextProperties.MAIN_TEXT, getString(R.string.desktopsettings_label));

			sliderReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {					
					String callbackId = intent.getStringExtra("callbackId");
					// Only the settings item is handled, under either capitalisation; other slider
					// callbacks are ignored.
					if("Settings".equals(callbackId) || "SETTINGS".equals(callbackId)){
						startActivity(new Intent(DesktopActivity.instance, Preferences.class));
					}
				}
			};
			// Unregistered in onPause and registered again in onResume.
			registerReceiver(sliderReceiver, new IntentFilter(SLIDER_CALLBACK_ACTION));
			
		} catch (Exception e) {
			setContentView(R.layout.desktopactivity);
		}
    	
		((LinearLayout) findViewById(R.id.desktopeventsview)).addView(eventsView);
		// adLayout is emptied by removeAdViews; the banner itself is added to rootLayout.
		adLayout = (LinearLayout)findViewById(R.id.desktopadView);
		rootLayout = (RelativeLayout)findViewById(R.id.relative_layout_activity);
		
		//LEADBOLT
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isLeadBolt", false);
        editor.commit();
		
    	// Example: a minute entry of 100 waits 5000 ms before the bottom ad, and any other value
    	// waits 2000 ms.
    	if(minuteEntry == 100){
        	showAdsAfterDelay(5000);
    	}else{
        	showAdsAfterDelay(2000);
    	}
		
		//RATE
		rateCount = Preferences.getRateIt(getApplicationContext());
		if(minuteEntry == 100){
			showTransparencyDialog(true, 2000);
		}else{
			// Example: a stored count of 1 becomes 2 and is saved, and the next launch makes it 3;
			// at 3 the rate dialog shows, and its own increment saves 4. A count of -5 is never
			// changed here.
			if(rateCount == 0 || rateCount == 3){
				showRateDialog(3000);
			} else{
				if(rateCount != -5){
					rateCount++;
			        SharedPreferences.Editor editor2 = sharedPreferences.edit();
			        editor2.putInt("rateIt", rateCount);
			        editor2.commit();
				}
				// In this branch, showRateOrAd runs on the first creation after AdState is
				// cleared, or when the day of year differs from the saved one.
				if(AdState.dayRated == false || dayOfYear != AdState.savedDay){
					AdState.dayRated = true;
					AdState.savedDay = dayOfYear;

	        		showRateOrAd();
				}
			}
		} 
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

		// Every key goes to handleBackKey, which ignores keys other than back; false is returned
		// for all keys.
		handleBackKey(keyCode, keyEvent, false);
		return false;
	}
    
    /**
     * fromOptions lets the exit menu item use this path with keyCode 0 and a null event. The first
     * request sets exiting and tries an interstitial that finishes the activity; a second request
     * while exiting finishes at once, and any exception finishes directly.
     */
    public void handleBackKey(int keyCode, KeyEvent keyEvent, boolean fromOptions){
    	
    	try{
        	if(exiting == true && (fromOptions == true || keyCode == KeyEvent.KEYCODE_BACK)){
        		
        		paused = true;
        		instance.finish();
        		
        	}else{

    			if(fromOptions == true || keyCode == KeyEvent.KEYCODE_BACK){

                	// Stops a StartApp ad that arrives in the meantime from being shown over the
                	// exit.
                	paused = true;
                	
                	//MOBILECORE REMOVING SHAREDPREFS FROM KEY UP
            		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("adMobilecoreExitShown", false);
                    editor.commit();
                    exiting = true;
                    finishWithInterstitial(false);
            	}
        	}
    	}catch(Exception e){
    		instance.finish();
    	}
	}

    @Override
    protected void onPause(){
    	super.onPause();
    	paused = true;

    	try{
        	// Exceptions from StartApp or from unregistering the receiver are swallowed, so the
        	// events view is still paused.
        	if(startAppAd != null) startAppAd.onPause();
    		if(sliderReceiver != null) unregisterReceiver(sliderReceiver);
    	} catch (Exception e) {}

        eventsView.onPause();
    }

    @Override
    protected void onResume(){
    	super.onResume();

    	if(startAppAd != null) startAppAd.onResume();
    	
    	try{
    		Preferences.isAdMobilecoreExitShown(getApplicationContext());
    		// paused is true only after onPause, which unregistered the slider receiver.
    		if(paused && sliderReceiver != null) registerReceiver(sliderReceiver, new IntentFilter(SLIDER_CALLBACK_ACTION));
    	} catch (Exception e) {}

    	// Cleared only after the re-register check, which needs the value set during the pause.
    	paused = false;
    	eventsView.onResume();
    }
    
    @Override
	public void onDestroy(){
		super.onDestroy();
		paused = true;

		 try{
			 removeAdViews();
			 // AdState outlives the activity; resetting it makes the next onCreate read the clock
			 // again and treat rating and ads as not yet done.
			 AdState.adsShown = false;
			 AdState.dayRated = false;
			 AdState.startAppShown = false;
			 AdState.mobileCoreShown = false;
			 AdState.minute = -1;
			 System.gc();
			
			 // Notifies StartApp and drops the reference, so no later pause or resume call reaches
			 // this ad.
			 if(startAppAd != null){ 
	    		startAppAd.onPause();
	    		startAppAd = null;
    		 }
	    	
			 MobileCore.hideStickee();
			 finish();
		 } catch (Exception e) {
			 finish();
		 }
	}
    
    @SuppressLint("NewApi")
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {  
    	super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu, menu);

        try{
        	MenuItem item = menu.findItem(R.id.action_share);
        	// getActionProvider exists only from API 14, so older devices keep the share item
        	// without a provider; any failure, such as a missing item, is ignored.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	        	((ShareActionProvider)item.getActionProvider()).setShareIntent(createShareIntent());
        	}
	        
        }catch(Exception e){}
        
       return true;
    }


	public Intent createShareIntent() {
		// Plain-text share with the app name as the subject and this package's store page address
		// as the body.
		String subject = getString(R.string.app_name) + " ... ";  
		String message = "https://play.google.com/store/apps/details?id=" + getPackageName();
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, message);
		
		return shareIntent;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	// "desktopourapps" is looked up by name because it may be absent from R.id
    	Field[] fields = R.id.class.getDeclaredFields();
    	// Stays -100 when R.id has no such field, a value no generated resource id takes, so the
    	// our-apps branch then matches nothing.
    	int ourapps = -100;
		
		Field field = null;
		
		for(int j = 0; j < fields.length; j++){
			field = fields[j];
			if("desktopourapps".equals(field.getName())){
				try {
					ourapps = field.getInt(null);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} 
			}
		}   	
		boolean result = false;
		
        // Each matched branch returns true; unknown items return false.
        int itemId = item.getItemId();
       
        //SETTINGS
        if (itemId == R.id.desktopsettings) {
        	
        	startActivity(new Intent(this, Preferences.class));
            result = true;
        
        //ABOUT
        }else if (itemId == R.id.desktopabout) {
        	
        	startActivity(new Intent(this, DesktopAbout.class));
        	result = true;
        	
        //WALLPAPER
        }else if (itemId == R.id.desktopwallpaperconfig) {

        	try{
        		// From API 16 the change-live-wallpaper intent opens this app's Wallpaper service
        		// directly. If that fails, or on older systems, the generic chooser opens, and if
        		// even that throws, DesktopWallpaperConfig is shown.
        		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            		try{
                    	Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            	        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(DesktopActivity.this, Wallpaper.class));
            	        startActivity(intent);
            		} catch (Exception e) {
                    	startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
                    }
            	}else{
                	startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
            	}
        	} catch (Exception e) {
        		startActivity(new Intent(this, DesktopWallpaperConfig.class));
        	}
        	result = true;
        	
        //NEW APPS STARTAPP
        }else if (itemId == R.id.desktopnewapps) {
        	
        	// With a 1 ms delay, the StartApp interstitial starts loading almost at once.
        	showStartAppInterstitial(1);
        	result = true;
        	
        //DAY APP
        }else if (itemId == R.id.desktopdayapp) {
        	
        	// MobileCore interstitial, which falls back to StartApp when it is not ready because
        	// skipped is false.
        	showInterstitialAfterDelay(false, 1);
        	result = true; 
        	
        //TRANSPARENCY
        }else if (itemId == R.id.transparency_to_users_tittle_menu_id) {

        	// false means OK shows no ad afterwards.
        	showTransparencyDialog(false, 1);
        	result = true;
        	
        //EXIT OPTION MENU
        }else if (itemId == R.id.desktopexit) {
 
        	// Same path as the back key; keyCode 0 and null are ignored because fromOptions is
        	// true.
        	handleBackKey(0, null, true);
        	result = true;
        	
      //OUR APPS
        }else if (itemId == ourapps) {
        	// Opens the developer's store page.
        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Studio")));
        	result = true;
        }
        
        return result;
    }
    
	/**
	 * Clears old ad views first so repeated calls do not stack them. Double-click launches get a
	 * banner at once; others get the MobileCore stickee after delayMillis.
	 */
	private void showAdsAfterDelay(int delayMillis) {	
       	try{	 
       		removeAdViews();
       		
       		if(doubleClickAccess){
       			showBannerAd();
       		}else{
       			showStickeeAfterDelay(delayMillis);
       		} 			
    	} catch (Exception e) {
    		// If that throws, the stickee is tried with a fixed 2000 ms delay.
    		showStickeeAfterDelay(2000);
		}
	}

	private void showRateOrAd() {
		try{
   			// Example: minute 14 is even and gets a StartApp interstitial after 2000 ms, while
   			// minute 15 gets the MobileCore one, which falls back to StartApp if not ready.
   			if(doubleClickAccess == true){
    			showStartAppInterstitial(1000);
    		}else{
    			// for normal launch
    			if((AdState.minute % 2 == 0)){
    				
    				showStartAppInterstitial(2000);
    			}else{
    	        	showInterstitialAfterDelay(false, 2000);
    			}
    		}
		}catch (Exception e) {
			showStartAppInterstitial(2000);
		}
	}
	
	/**
	 * Sleeps off the UI thread, then on the main thread increments and saves rateCount before
	 * showing the dialog, so a dismissed dialog still counts. Rate opens the store page and saves
	 * -100; cancel shows an exit interstitial.
	 */
	public void showRateDialog(int delayMillis){
		this.delayMillis = delayMillis;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// Each call sleeps for its own delayMillis argument, so a later call to any of
					// the delayed show methods does not change it.
					Thread.sleep(delayMillis);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// post hands the dialog work to the main thread, since views and dialogs must not
				// be touched from this worker thread.
				rootLayout.post(new Runnable() {
					public void run() {
						rateCount++;

			        	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				        SharedPreferences.Editor editor = sharedPreferences.edit();
				        editor.putInt("rateIt", rateCount);
				        editor.commit();

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(instance)
						.setTitle(instance.getString(R.string.rate_it_tittle))
						.setMessage(instance.getString(R.string.rate_it_message))
						.setPositiveButton(instance.getString(R.string.mc_rate),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
										startActivity(marketIntent);

										SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								        SharedPreferences.Editor editor = sharedPreferences.edit();
								        editor.putInt("rateIt", -100);
								        editor.commit();
									}
								}).setNegativeButton(instance.getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												showExitInterstitial();
											}
										});

							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
					}
				});
			}
		};

		Thread thread = new Thread(runnable);
		thread.start();
	}

	//SHOW TRANSPARENCY DIALOG
	public void showTransparencyDialog(boolean showAd, int delayMillis){
		this.delayMillis = delayMillis;
		transparencyShown = showAd;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delayMillis);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				rootLayout.post(new Runnable() {
					public void run() {
						//MINUTE ENTRY
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = sharedPreferences.edit();				
						// Stores the current AdState.minute under minutoEntry when the dialog
						// appears, before the user answers.
						editor.putInt("minutoEntry", AdState.minute);
						editor.commit();
						
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(instance)
						.setTitle(instance.getString(R.string.transparency_to_users_tittle))
						.setMessage(instance.getString(R.string.transparency_to_users_text_1) + " " + instance.getString(R.string.transparency_to_users_text_2))	
						.setPositiveButton(instance.getString(R.string.transparency_to_users_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Only the onCreate call passes true, so only that
										// dialog's OK leads on to an interstitial.
										if(transparencyShown == true) showRateOrAd();
									}
						});

						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				});
			}
		};

		Thread thread = new Thread(runnable);
		thread.start();
	}

	public void showBannerAd(){
		try{
			
			// Removes the previous banner through the field before it is reassigned, so only one
			// is attached at a time.
			removeAdViews();	
			banner = new Banner(this); 
			RelativeLayout.LayoutParams bannerParameters =
			    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
			                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Centred horizontally and pinned to the bottom of rootLayout.
			bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

	        rootLayout.addView(banner, bannerParameters);
	        
		} catch (Exception e) {
    		Log.v("StartApp_ACTIVITY", "BANNER");
		}
	}
	
	public void showStickeeAfterDelay(int delayMillis){	
		this.delayMillis = delayMillis;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delayMillis);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				rootLayout.post(new Runnable() {
					public void run() {

						// Example: minute 27 is divisible by 3 and moves the stickee to the bottom
						// right; minute 28 keeps it bottom left.
						MobileCore.setStickeezPosition(MobileCore.EStickeezPosition.BOTTOM_LEFT);
						if((AdState.minute % 3 == 0)){
							MobileCore.setStickeezPosition(MobileCore.EStickeezPosition.BOTTOM_RIGHT);
						}
			
						// If the stickee is not ready, a StartApp banner takes its place.
						if(MobileCore.isStickeeReady()){
							MobileCore.showStickee(instance);
						}else{
							showBannerAd();
						}
					}
				});
			}
		};

		Thread thread = new Thread(runnable);
		thread.start();
	}
	
	/**
	 * skipped is true only when a StartApp load failed; it stops the fallback to StartApp, so the
	 * two ad sources cannot keep handing off to each other.
	 */
	private void showInterstitialAfterDelay(boolean skipped, int delayMillis){
		this.delayMillis = delayMillis;
		interstitialSkipped = skipped;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delayMillis);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				rootLayout.post(new Runnable() {
					public void run() {
						
						try{
							CallbackResponse myResponse= new CallbackResponse() {
								// On confirmation, records the hour and marks the exit
								// interstitial as shown, both in preferences and in AdState.
								public void onConfirmation(CallbackResponse.TYPE pType) {
		
					        		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							        SharedPreferences.Editor editor = sharedPreferences.edit();
							        editor.putInt("mobilecoreHourShown", hour);
							        editor.commit();
									
							        SharedPreferences.Editor editor2 = sharedPreferences.edit();
							        editor2.putBoolean("adMobilecoreExitShown", true);
							        editor2.commit();	
							        AdState.mobileCoreShown = true;
								}
							};	
							
							if(MobileCore.isInterstitialReady()){								 
								MobileCore.showInterstitial(DesktopActivity.instance, myResponse);
							}else if(interstitialSkipped == false){
				        		showStartAppInterstitial(1);
				        	}
			        	} catch (Exception e){}
					 }
				});
			}
		};

		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * Called from the rate dialog's cancel button. Unlike the delayed variant, it always falls
	 * back to StartApp, and on an exception it re-initialises MobileCore instead of showing
	 * anything.
	 */
	private void showExitInterstitial() {
		try {
			CallbackResponse myResponse = new CallbackResponse() {
				public void onConfirmation(CallbackResponse.TYPE pType) {

					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("mobilecoreHourShown", hour);
					editor.commit();

					SharedPreferences.Editor editor2 = sharedPreferences.edit();
					editor2.putBoolean("adMobilecoreExitShown", true);
					editor2.commit();
					AdState.mobileCoreShown = true;
				}
			};

			if (MobileCore.isInterstitialReady()) {
				MobileCore.showInterstitial(DesktopActivity.instance, myResponse);
			} else {
				showStartAppInterstitial(1);
			}
		} catch (Exception e){
			MobileCore.init(instance, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.ALL_UNITS);
		}
	}

	/**
	 * The activity finishes on the interstitial's confirmation, or at once when none is ready or a
	 * call throws, so exit never waits on an ad that cannot appear.
	 */
	private void finishWithInterstitial(boolean showAd){
		try{
			CallbackResponse myResponse= new CallbackResponse() {
				public void onConfirmation(CallbackResponse.TYPE pType) {

	        		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			        SharedPreferences.Editor editor = sharedPreferences.edit();
			        editor.putInt("mobilecoreHourShown", hour);
			        editor.commit();
			        
			        instance.finish();
			   }
			};	
			
			if(MobileCore.isInterstitialReady()){								 
				MobileCore.showInterstitial(DesktopActivity.instance, myResponse);
			}else{
				instance.finish();
			}
     	} catch (Exception e){
     		instance.finish();
     	}
	}
	
	/**
	 * Each call creates a new StartAppAd and stores it in the field used by onPause, onResume and
	 * onDestroy, so only the latest one gets lifecycle calls.
	 */
	public void showStartAppInterstitial(int delayMillis){	
		this.delayMillis = delayMillis;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delayMillis);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
						
				rootLayout.post(new Runnable() {
					public void run() {
	
						try {
							startAppAd = new StartAppAd(instance);
							startAppAd.loadAd(new AdEventListener()
				        	{
				        		@Override
				        		public void onReceiveAd(Ad ad) {
				        			
				        			// A loaded ad is dropped rather than shown if the activity
				        			// paused while it loaded or was launched by double click.
				        			if(paused == false && doubleClickAccess == false){
					        			startAppAd.showAd(new AdDisplayListener() {
	
							                @Override
							                public void adHidden(Ad ad) {
							                }
	
							                @Override
							                public void adDisplayed(Ad ad) {
							                	AdState.startAppShown = true;
							                }
	
							                @Override
							                public void adClicked(Ad ad) {
							                }
							            });
				        			}
				        		}
				        		
				        		@Override
				        		public void onFailedToReceiveAd(Ad ad) {
				        			
					        		// A failed load tries MobileCore after 1000 ms with skipped
					        		// set, so control does not come back here.
					        		showInterstitialAfterDelay(true, 1000);
				        		}
				        	});
						} catch (Exception e) {
				    		Log.v("StartApp_ACTIVITY", "INTERSTITIAL");
						}
					} 
				});
			}
		};

		Thread thread = new Thread(runnable);
		thread.start();
	}
	
	private void removeAdViews(){
		 // banner stays null until showBannerAd runs, hence the checks.
		 if(banner != null && rootLayout != null) rootLayout.removeView(banner);
		 if(adLayout != null) adLayout.removeAllViews();
	}
}
