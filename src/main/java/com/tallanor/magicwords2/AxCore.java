/*
 * Hosts a native game engine in an Android activity and ties it to the activity lifecycle.
 * onCreate reads package resources and manifest meta-data into the command queue's init script and
 * builds a device identifier. The first window focus adds the GL surface and hands that identifier
 * and the locale language to the native library and AxHub. The native global values
 * RESTOREREQUIRED and FIRSTRESTOREDONE connect the lifecycle steps. onStop sets RESTOREREQUIRED
 * and pauses the surface, and the next focus gain runs AxStartup, which resumes the surface and
 * clears the flag.
 */
package com.tallanor.magicwords2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tallanor.advertising.AxFacebook;
import com.tallanor.advertising.AxHub;
import com.tallanor.advertising.AxMoga;
import com.tallanor.advertising.PostMortemReportExceptionHandler;
import com.tallanor.axcore.AXJNILib;
import com.tallanor.commandQue.AxCommandQue;
import com.tallanor.controller.AxController;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public class AxCore extends Activity {

	
	/**
	 * Static, so a surface can outlive one activity instance in the process; onCreate resets it to
	 * null and the first focus gain creates it.
	 */
	private static AxCoreGLSurface mGLView;
	
	/**
	 * These three are read from package resources at the start of onCreate, before the command
	 * queue is built, because storeType is passed to its constructor.
	 */
	static String Base64EncodedPublicKey;
	static String SENDER_ID;
	static int storeType;
	/**
	 * Manifest value ARBWHIRL_CFG, handed to AxHub.initialize on first focus; stays "" if the
	 * meta-data read fails before reaching it.
	 */
	String ArbWhirlCfg;
	
	AxCommandQue mCmdQue;
	RelativeLayout Layout;
	Handler	handler;

	AxCore contextRef;
	
	/**
	 * Zero until the first focus gain; a height of 1 or less tells onWindowFocusChanged that the
	 * surface and native setup have not been done yet.
	 */
	float cs_height;
	float cs_width;
	/**
	 * When true, onStop marks a restore as required and pauses the surface, and AxStartup later
	 * resumes it and runs the interrupt-end scripts.
	 */
	boolean pauseInvalGLContext = true;

	boolean dontSleep = true;
	
	boolean keepProcessAlive = true;
	
	protected PostMortemReportExceptionHandler mDamageReport = new PostMortemReportExceptionHandler(this);
	
	
	String deviceUID = null;
    public Intent m_intent;

	String m_priorityCmd = "";
	String m_priorityParam = "";
	String AX_LINK_TRIALRATE = "";
	String AX_LINK_FULLVERRATE = "";
	String AX_LINK_MOREGAMES = "";
	String AX_LINK_LIKE = "";
	String AX_LINK_FULLVERSION = "";
	String AX_FEATURE_HEYZAP = "";
	/**
	 * Sent to the script as AX_USEQUITBUTTON; becomes "1" only when the manifest value equals
	 * ENABLED, ignoring case.
	 */
	String AX_SHOWQUIT_BTN = "0";
	String AX_UID_GEN_VERSION = "1";
	
	  // Enables use of Joystick.
		@SuppressLint("NewApi")
		@Override
		public boolean onGenericMotionEvent(MotionEvent event) {
			boolean handled = false;

		    // The source is a bit mask, so the test checks that every joystick bit is set; such
		    // events go to the controller and are reported as handled.
		    if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
		      AxController.processJoystickInput(event, -1);
		      handled = true;
		    }
		    else
		    {
		    	Log.e("AX", "Motion Event 2");
		    	handled = super.onGenericMotionEvent(event);
		    }
		    return handled;
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		   super.onCreate(savedInstanceState);
		   SENDER_ID = AXJNILib.GetPackageResourceByName(this, "SENDER_ID");
		   storeType = AXJNILib.GetPackageResourceByNameInt(this, "Store_Type");
		   Base64EncodedPublicKey = AXJNILib.GetPackageResourceByName(this, "Base64EncodedPublicKey");
		   
		   // The handler installed here is undone by restoreOriginalHandler at the start of
		   // onDestroy.
		   mDamageReport.initialize();
		   
		   // Clears any surface kept in the static field by an earlier instance, so the first
		   // focus gain builds a new one for this layout.
		   mGLView = null;
		   ArbWhirlCfg = "";
		
	   Log.i("AX", "OnCreate() 2.0.0.3");
       DisplayMetrics dm = getResources().getDisplayMetrics();
       float density  = dm.density;
	   Layout = new RelativeLayout(this);
	
       mCmdQue = new AxCommandQue(storeType, this, Layout, this);
       


       String PackageName = "";
		try 
		{
			PackageName = getPackageName();
		    // GET_META_DATA is needed for metaData to be filled; a null bundle throws
		    // NullPointerException at the first getString and skips the rest of this block.
		    ApplicationInfo ai = getPackageManager().getApplicationInfo(PackageName, PackageManager.GET_META_DATA);
		    Bundle bundle = ai.metaData;
		    AX_LINK_TRIALRATE = bundle.getString("com.tallanor.AX_LINK_TRIALRATE"); 
		    AX_LINK_FULLVERRATE = bundle.getString("com.tallanor.AX_LINK_FULLVERRATE"); 
		    AX_LINK_MOREGAMES = bundle.getString("com.tallanor.AX_LINK_MOREGAMES");
		    AX_LINK_LIKE = bundle.getString("com.tallanor.AX_LINK_LIKE");
		    AX_LINK_FULLVERSION = bundle.getString("com.tallanor.AX_LINK_FULLVERSION");
		    AX_FEATURE_HEYZAP = bundle.getString("com.tallanor.AX_FEATURE_HEYZAP");
		    // A missing AX_UIDGEN_VERSION key keeps the default version "1".
		    AX_UID_GEN_VERSION = bundle.getString("com.tallanor.AX_UIDGEN_VERSION", AX_UID_GEN_VERSION);
			// A missing AX_SHOWQUIT_BTN key reads as "" and leaves the quit button off ("0"), so
			// the InitScript entries below are still set.
			if( bundle.getString("com.tallanor.AX_SHOWQUIT_BTN", "").compareToIgnoreCase("ENABLED") == 0)
			{
				AX_SHOWQUIT_BTN = "1";
			}
			
            // The entries are plain concatenation, and a missing key adds the text "null", for
            // example AddDynString(AX_LINK_LIKE,null).
            mCmdQue.InitScript = ("AddDynString(AX_LINK_TRIALRATE," + AX_LINK_TRIALRATE +") " ); 
            mCmdQue.InitScript += ("AddDynString(AX_LINK_FULLVERRATE,"+ AX_LINK_FULLVERRATE+") "); 
            mCmdQue.InitScript += ("AddDynString(AX_LINK_MOREGAMES,"+ AX_LINK_MOREGAMES+")");
            mCmdQue.InitScript += ("AddDynString(AX_LINK_LIKE,"+ AX_LINK_LIKE+")");
            mCmdQue.InitScript += ("AddDynString(AX_FEATURE_HEYZAP,"+ AX_FEATURE_HEYZAP+")");
            mCmdQue.InitScript += ("AddDynString(AX_USEQUITBUTTON,"+ AX_SHOWQUIT_BTN+")");
            // The density is written in Java float form, for example 2.0 gives
            // AddDynFloat(AX_SCREENDENSITY,2.0).
            mCmdQue.InitScript += ("AddDynFloat(AX_SCREENDENSITY,"+ density+")");
			ArbWhirlCfg = bundle.getString("com.tallanor.ARBWHIRL_CFG"); 
			
			if(IsWifiEnabled() == true)
			{
				mCmdQue.InitScript += ("AddDynInt(AX_WIFI,1)");
			}
			else
			{
				mCmdQue.InitScript += ("AddDynInt(AX_WIFI,0)");
			}
		}
		catch(PackageManager.NameNotFoundException e)
		{
			// On either failure the InitScript entries from this block are not added, and the link
			// fields keep what was read before the failure.
			Log.e("AX", "Failed to load meta-data, NameNotFound: " + e.getMessage());
		}
		catch(NullPointerException e)
		{
			Log.e("AX", "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		
		String uidPrefix = "Android_";
		
		// The prefix is "Android_" by default; version vs2 gives "Az_" when storeType is 1 and
		// "An_" for any other store type.
		if(AX_UID_GEN_VERSION.compareToIgnoreCase("vs2") == 0)
		{
			if(storeType == 1)
				uidPrefix = "Az_";
			else
				uidPrefix = "An_";
		}
		
		contextRef = this;
        
        WifiManager wm = (WifiManager) getBaseContext().getSystemService(Context.WIFI_SERVICE);
        // The text "null" stays as the identifier when none of the three sources below yields a
        // value.
        deviceUID = "null";
        
        	TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
        	
        	// The sources are tried in order: ANDROID_ID, then the telephony device id, then the
        	// wifi MAC address; a null device id still produces a prefix followed by "null".
        	if(Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) != null)
        	{
        		String unique_id = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        		deviceUID = uidPrefix + unique_id;
        	}
        	else if(telephonyManager != null)
        	{
        		deviceUID = uidPrefix + telephonyManager.getDeviceId();
        	}
        	else if(wm != null)
        	{
        		if(wm.getConnectionInfo().getMacAddress() != null)
        			deviceUID = uidPrefix + wm.getConnectionInfo().getMacAddress();
        	}

        // Zero sizes make the first focus gain in onWindowFocusChanged run the one-time setup.
        cs_height = 0;
        cs_width = 0;
        
		if(dontSleep == true)
		{
        	Layout.setKeepScreenOn(true);
		}
		
		setContentView(Layout);
		
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    
	    AxFacebook.initialize(this, this);
	}
	
	 public String getLocalIpAddress()
	  {
	  	
	        try {
	            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	                NetworkInterface intf = en.nextElement();
	                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                    InetAddress inetAddress = enumIpAddr.nextElement();
	                    if (!inetAddress.isLoopbackAddress() && (inetAddress.getHostAddress().length() <= 15)) {
	                        return inetAddress.getHostAddress();
	                    }
	                }
	            }
	        } catch (SocketException ex) {
	        	  Log.e("AX", ex.toString());
	        }
	        return null;
	  }
	  
	  /**
	   * Reports whether a wifi network is connected, not just whether the radio is on.
	   */
	  public boolean IsWifiEnabled()
	  {
		  final ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	      NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	
	      // getNetworkInfo returns null when the device has no wifi, which counts as not connected.
	      return mWifi != null && mWifi.isConnected();
	
	  }
	  
	  /**
	   * Keys the controller consumes return false without default handling; other non-back keys
	   * set native key state before the default handling.
	   */
	  @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			  
		  	// The back key skips both the joystick path and native key state and
		  	// goes to the default handling, which leads to onBackPressed.
		  	if(keyCode == KeyEvent.KEYCODE_BACK)
		  	{
		  	}
		  	else if(AxController.onJoystickButtonEvent(event) == true)
		  	{
		  		return false;
		  	}
		  	else
		  		AXJNILib.enableKeyState(keyCode);
		  
		  	return super.onKeyDown(keyCode, event);
		}
		
		/**
		 * Mirrors onKeyDown, clearing native key state on release so each enableKeyState is paired
		 * with a disableKeyState.
		 */
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			
			if(keyCode == KeyEvent.KEYCODE_BACK)
		  	{
				
		  	}
			else if(AxController.onJoystickButtonEvent(event) == true)
		  	{
		  		return false;
		  	}
			else
			{
				AXJNILib.disableKeyState(keyCode);
			}
			return super.onKeyUp(keyCode, event);

		}
	  
		 @Override
		    public boolean dispatchKeyEvent(KeyEvent event) {
			 
		        return super.dispatchKeyEvent(event);
		        
		    }
		
		@Override
		public void onBackPressed() {
			// super is not called, so back never finishes the activity; the script macro
			// SYS_BACKBTN decides what happens.
			AXJNILib.postAxScript("RunMacro(SYS_BACKBTN)");
		}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A true result means AxHub consumed the result, and neither the queue's helper nor
		// AxFacebook sees it.
		boolean Blocked = AxHub.onActivityResultHook(requestCode, resultCode, data);
		if(Blocked == false)
		{
		    if(mCmdQue.mHelper.handleActivityResult(requestCode, resultCode, data) == true)
		    	Log.d("AX", "onActivityResult handled by IABUtil.");
		    else
		  	{
		    	super.onActivityResult(requestCode, resultCode, data);
		    	AxFacebook.ActivityResultHook(requestCode, resultCode, data);
		  	}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Log.e("AX","onNewIntent");
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the newest one.
		setIntent(intent);
	}
	
	@Override
	protected void onPause()
	{
		Log.e("AX","OnPause");
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		Log.e("AX","OnResume");

		contextRef = this;
		
		super.onResume();	
	}


	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{

		if(!hasFocus) {
			Log.e("AX","onWindowFocusChanged false");

		   // Focus loss pauses audio and does only a minor pause on the surface; the full pause
		   // happens in onStop.
		   AXJNILib.pauseOpenAL();
		   if(mGLView != null)
			   mGLView.onPauseMinor();

		}
		else
		{

			// First focus: create the GL surface and initialise the native side.
			if(cs_height <= 1)
			{


			   DisplayMetrics dm = new DisplayMetrics();
		       RelativeLayout.LayoutParams lp = null;
			   
	       	getWindowManager().getDefaultDisplay().getMetrics(dm);
	       	// The surface is sized to the full display in pixels.
	       	lp = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
	        Log.i("AX", "Focused Display Density Detected " + (dm.density));
	        Log.i("AX", "Focused Display Width " + dm.widthPixels);
	        Log.i("AX", "Focused Display Height " + dm.heightPixels);
				
				if(mGLView == null)
				{
					   mGLView = new AxCoreGLSurface(this);
					}
				
				   this.cs_height = dm.heightPixels;
				   this.cs_width = dm.widthPixels;
		
				   this.Layout.addView(mGLView, lp);
				   
				   Locale locale = Locale.getDefault();
		    	   // The language part of the locale goes to the native side and AxHub as the
		    	   // language code.
		    	   String languageCode = locale.getLanguage();   
				   
				   // Builds a slash-separated class path, for example package
				   // com.tallanor.magicwords2 gives com/tallanor/magicwords2/AxCore.
				   String FinalClassName = getPackageName() + "/AxCore";
				   FinalClassName = FinalClassName.replace(".", "/");
				   Log.e("AX","Final class name:" + FinalClassName );
				   
				   AXJNILib.nativeSetDeviceUID(deviceUID, languageCode, FinalClassName);
				   // Marks a restore as required so the check after super.onWindowFocusChanged
				   // calls AxStartup on this first focus.
				   AXJNILib.SetGlobalValue("RESTOREREQUIRED", "TRUE");
				   AXJNILib.SetGlobalValue("DEVICEUID", deviceUID);

				   AxHub.initialize(this, this.ArbWhirlCfg, languageCode, this.Layout, this, this.getResources().getDisplayMetrics().density);
				   AxHub.GetAdDistributionStrategy();
				
			}
			 if(mGLView != null)
			
				 mGLView.onResumeMinor();

		   // Audio resumes only after AxStartup has once set FIRSTRESTOREDONE, so the first focus
		   // leaves resuming audio to the native side.
		   if(AXJNILib.GetGlobalValue("FIRSTRESTOREDONE").compareToIgnoreCase("TRUE") == 0)
		   {
		        AXJNILib.resumeOpenAL();
		   }
		   Log.e("AX","onWindowFocusChanged true");
		}
		
	      super.onWindowFocusChanged(hasFocus);
	      

	      
	      if (hasFocus) 
	      {
				// Runs after super.onWindowFocusChanged, and only on focus gains that follow
				// onStop or the first setup.
				if(AXJNILib.GetGlobalValue("RESTOREREQUIRED").compareToIgnoreCase("TRUE") == 0)
					AxStartup();
	      }
	      
	}
	
	/**
	 * Runs both the first start and every restore after onStop; the ad and context restore block
	 * is skipped until this method has once set FIRSTRESTOREDONE.
	 */
	@SuppressLint("NewApi")
	public void AxStartup()
	{
		Log.e("AX","AxStartup");

		contextRef = this;
		 
		if(pauseInvalGLContext == true)
		{
			if(AXJNILib.GetGlobalValue("RESTOREREQUIRED").compareToIgnoreCase("TRUE") == 0)
			{
			   if(mGLView != null)
				   mGLView.onResume();
			   
			   // Pairs with processInteruptScripts in onStop.
			   AXJNILib.processInteruptEndScripts();
			}
		}

	    // Cleared so later focus gains do not rerun startup until onStop sets the flag again.
	    AXJNILib.SetGlobalValue("RESTOREREQUIRED", "FALSE");
	    
	    if(AXJNILib.GetGlobalValue("AdsBeenBoughtOff").compareToIgnoreCase("TRUE") == 0)
		{
			// Only ever set to true here; a native value other than TRUE leaves the earlier queue
			// value as it is.
			mCmdQue.AdsBeenBoughtOff = true;
		}
	    
	    
		if(AXJNILib.GetGlobalValue("FIRSTRESTOREDONE").compareToIgnoreCase("TRUE") == 0)
		{
			if(mCmdQue.AdsBeenBoughtOff == true)
				Log.e("AX","Bought Off Ads true");
			else
				Log.e("AX","Bought Off Ads false");
			
			if(mCmdQue.AdsBeenBoughtOff == false)
				AxHub.GetAdDistributionStrategy();

			AxHub.ResumeHook();
			
			mCmdQue.AdControlQue("RESTORE_CONTEXT", "", "");
		    mCmdQue.AdControlQue("ONMOGA_INIT", "", "");
			
		}
			   
	    if(IsWifiEnabled() == true)
		{
			AXJNILib.postAxScript("AddDynInt(AX_WIFI,1)");
		}
		else
		{
			AXJNILib.postAxScript("AddDynInt(AX_WIFI,0)");
		}
		// A null address from getLocalIpAddress is posted as SetLocalIP(null).
		AXJNILib.postAxScript("SetLocalIP(" + getLocalIpAddress() + ")");

		AXJNILib.SetGlobalValue("FIRSTRESTOREDONE", "TRUE");
		
	}
	
	@Override
	protected void onStop()
	{
		Log.e("AX","OnStop");

		// The ad hub is shut down and its callbacks removed before super.onStop, and the restore
		// flag is set after it.
		AxHub.CloseDown();
		AxHub.StopHook();
		AxHub.RemoveAllCallbacks();
		
		AxMoga.Pause();

		super.onStop();
		if(pauseInvalGLContext == true)
		{
			AXJNILib.SetGlobalValue("RESTOREREQUIRED", "TRUE");
			AXJNILib.postAxScript("CompleteRenderFilter(1)");
			AXJNILib.processInteruptScripts();
		if(mGLView != null)
			mGLView.onPause();
		}
		
	}
	
	@Override
	protected void onStart()
	{
		Log.e("AX","OnStart");

		super.onStart();
		
	}
	
	@Override
	protected void onDestroy()
	{
		
		Log.e("AX", "restoreOriginalHandler...");
		// The original exception handler is restored before the field is cleared, since the
		// handler holds this activity.
		mDamageReport.restoreOriginalHandler();
		mDamageReport = null;
		
		Log.e("AX","OnDestroy");

		super.onDestroy();
		
		AxMoga.Destroy();
		
		AxHub.CloseDown();
		if(mGLView != null)
			mGLView.onPause();
	    try {
			// Waits 3000 ms after pausing the surface and before nativeDestroy.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	    if(AXJNILib.nativeDestroy() == 1)
	    {
			Log.e("AX", "cleanup exit 0");
			
		}
		
		// Ends the process whatever nativeDestroy returns, so static fields and native global
		// values start fresh on the next launch.
		System.exit(0);
	}

}
