/*
 * Acts as a single shared instance that picks ad and service providers from a per-country text
 * config fetched over HTTP, then routes show, request, backfill and lifecycle calls to them.
 * initialize builds the instance and reads device identifiers. GetAdDistributionStrategy finds a
 * country code from a known or fresh location, with a delayed fallback, and asyncArbWhirlInterface
 * fetches the config. ParseByCountry fills the priority lists, and Process initializes and flags
 * the listed services. The static entry points then walk those lists using index and cycle
 * counters kept on the instance, so initialize must run before any of them.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RelativeLayout;

import com.tallanor.amazon.AxAmazonGameCircle;
import com.tallanor.axcore.AXJNILib;
import com.tallanor.google.AxGooglePlayGames;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AxHub implements LocationListener
 {
	 
	/**
	 * Stays "0" unless the telephony service returns a non-null device ID in the constructor.
	 */
	private String IMEI;
	/**
	 * Holds the secure Android ID, or "0" when Settings returns null for it.
	 */
	private String UDID;
	/**
	 * Set to the Android ID when one exists, otherwise to the device ID; stays null if the
	 * constructor obtains neither.
	 */
	private String UniqueIdentifier;
	private String NetCarrier;
	private String LanguageCode;
	/**
	 * Taken from initialize unchanged and only read back through GetDensity.
	 */
	private float mDensity;
	/**
	 * Null until Process first runs, which sets it to a fixed comma-separated keyword string.
	 */
	private String mKeywords;

	
	
	/**
	 * Assigned only inside initialize, and only while null, so the first call's arguments win and
	 * later initialize calls do nothing.
	 */
	private static AxHub sInstance;
	final LocationManager m_locationManager;
	/**
	 * Created in the constructor, so it posts to that thread's Looper; it runs the
	 * NoLocationInfoAquired timeout.
	 */
	private Handler m_linfoHandler;
	/**
	 * Replaced on every asyncArbWhirlInterface call; each HTTP request keeps the handler that
	 * existed when it was created.
	 */
	Handler m_httpHandler;
	/**
	 * A copy of the location that was last geocoded; null until GetAdDistributionStrategy or
	 * onLocationChanged finds one.
	 */
	Location m_locationStored;
	/**
	 * Set by PreloadBannerServices; request300x50 checks it in random banner mode and preloads if
	 * it is still false.
	 */
	boolean m_bannerPreloadDone = false;
	
		
	/**
	 * The campaign code; it is appended as the campaign query parameter of every config fetch.
	 */
	private String mAdvCode;
	private Activity m_Activity;
	private Context mContext;
	RelativeLayout Layout;
	
	/**
	 * Start as "US", "UNKNOWN", "" and "0.0"; each field is overwritten only by a geocoded
	 * address.
	 */
	private String CountryCode,CountryName,PostalCode,Longitude,Latitude;
	
	//Different parsing states, for info sent back from HUB

	private String cParse;
	/**
	 * Read cursor into cParse; ParseByCountry and ParseGetNextString share it and both advance it.
	 */
	private int cParsePos;
	/**
	 * Length of cParse, cached by ParseByCountry before scanning.
	 */
	private int cParseLength;
	/**
	 * Set to 1 when ParseGetNextString consumes a ']'; ParseByCountry treats that as the end of
	 * the selected country section.
	 */
	private int cParseEnd;
	

	// Current positions in the banner, 300x250, fullscreen and incentive video priority lists
	private int m300x50PriorityIndex,m300x250PriorityIndex,FullscreenPriorityIndex,mIncentiveVideoPriority;
	
	/**
	 * Count how often a list has wrapped past its end within one round. MaxPriorityCycles is fixed
	 * at 2 and is read only by the 300x250 methods.
	 */
	private int m300x50PriorityCycle,m300x250PriorityCycle,mFullscreenPriorityCycle,MaxPriorityCycles;
	/**
	 * 0 means fixed order, where Backfill300x50 advances the banner index. 1 is set by the B_RAND
	 * startup token, which turns on timed rotation and the search for a preloaded provider in
	 * request300x50.
	 */
	private int m320x50CycleMode=0;
	/**
	 * 0 means every fullscreen request starts at index 0. 1 is set by the RAND startup token,
	 * after which the index persists and advances after each request.
	 */
	private int mFullscreenCycleMode=0;
	
	/**
	 * Rotation period in seconds, set to 45 by Process. request300x50 multiplies it by 1000 to
	 * compare against milliseconds.
	 */
	private long m300x50RandRate;
	/**
	 * Time of the last random-mode banner rotation in milliseconds; 0 forces a rotation on the
	 * next request.
	 */
	private long m300x50RandRateTS;
	
	/**
	 * Holds the last INITSCRIPT token parsed. ParseByCountry does not clear it, so a script from
	 * an earlier response remains if a later one has none.
	 */
	String m_initScript;
	
	//One HUB config can load multiple providers, both ads and other third party services
	//Services and ads get loaded based on the availability of the stored enums
	
	ArrayList<String>  BannerPriority;
	/**
	 * Each list holds provider tokens in config order. ParseByCountry or Process's defaults fill
	 * the first three, and Process builds IncentiveVideoPriority from startup tokens.
	 */
	ArrayList<String>  FullscreenPriority;
	ArrayList<String>  StartupProceedures;
	ArrayList<String>  IncentiveVideoPriority;
	
	/**
	 * Static, so flags are shared for the whole process. Flags are only ever added here, so a
	 * service stays flagged after a later config drops it.
	 */
	private static final Map<ServiceType, String> ServiceEnumMap = new EnumMap<ServiceType, String>( ServiceType.class );
	/**
	 * Keeps the first name stored for a type, so repeated flagging during each Process run changes
	 * nothing.
	 */
	private void FlagServiceAvailable(ServiceType type,String SERVICE)
	{
		if(ServiceEnumMap.get(type) == null)		ServiceEnumMap.put(type,SERVICE);
	}
	/**
	 * A service counts as available only after Process has flagged it, so before the first config
	 * is processed every check is false.
	 */
	private boolean IsServiceAvailable(ServiceType type)
	{
		return (ServiceEnumMap.get(type) != null);
	}
	
    
     
    /**
     * Must be called before any other static method. Those without an sInstance null check, such
     * as GetAdDistributionStrategy, the getters, the backfill methods and ShowOfferwall(),
     * dereference it directly.
     */
    public static void initialize(Context context,String campaign, String languageCode, RelativeLayout layout, Activity activity,float deviceDensity) {
        if (sInstance == null) 
        {
            sInstance = new AxHub(context,campaign,languageCode,layout, activity, deviceDensity);
        }
    }

        
      
    /**
     * Sets defaults for the location, parser, rotation state and lists, then reads identifiers; no
     * network or location work starts until GetAdDistributionStrategy.
     */
    private AxHub(Context context, String campaign, String languageCode, RelativeLayout layout,Activity activity, float deviceDensity) {
	
    	mDensity = deviceDensity;
    	
    	// new Handler() binds to the current thread's Looper, so the constructor has to run on a
    	// thread that has one.
    	m_linfoHandler = new Handler();
    	m_locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    	m_locationStored = null;
		
		mContext = context;
		mAdvCode = campaign;
		m_Activity = activity;
		Layout = layout;
		
		CountryCode = "US";
		CountryName = "UNKNOWN";
		PostalCode = "";
		Longitude = "0.0";
		Latitude = "0.0";
		
		cParse = "";
		cParsePos = 0; 
		cParseLength = 0;
		cParseEnd = 0;
		
		m300x50PriorityIndex = 0;
		m300x250PriorityIndex = 0;	
		FullscreenPriorityIndex = 0;
		mIncentiveVideoPriority = 0;
				
		m300x50PriorityCycle = 0;
		m300x250PriorityCycle = 0;
		mFullscreenPriorityCycle = 0;
		// Caps the number of wraps allowed for the 300x250 index before requests are dropped.
		MaxPriorityCycles = 2;
				
		m_initScript = "";
		
		BannerPriority = new  ArrayList<String>();
		FullscreenPriority = new ArrayList<String>();
		StartupProceedures  = new ArrayList<String>();
		IncentiveVideoPriority= new ArrayList<String>();
		
		
		
		//Initialize variables for device infomation
		
		UDID = "0";
		IMEI = "0";
		LanguageCode = languageCode;
		NetCarrier = "";
		
		// Records whether the Android ID was found, so the device ID below fills UniqueIdentifier
		// only as a fallback.
		boolean UniID = false;
		if (Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID) != null)
		{
			UDID = Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID);
			UniID = true;
			UniqueIdentifier = UDID;
		}
		
		
		//Fall back to the IMEI as unique identifier when no Android ID is available
		
		try
		{
			// The catch swallows every exception here, including a missing phone-state permission,
			// which leaves IMEI at "0".
			final TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
			if (tm.getDeviceId() != null)
			{
				IMEI = tm.getDeviceId();
				if(!UniID) UniqueIdentifier = IMEI;
			}
		}
		catch (Exception e)
		{
			
		}    
	}

    /**
     * Reads one token from cParse at cParsePos. With ':' as delim, spaces are skipped; with '|', a
     * space ends a non-empty token unconsumed, or is consumed with "" returned if the token is
     * empty. ']' ends the token, sets cParseEnd and is consumed. Example "[US BANNER:A|B
     * FULLSCREEN:C]": after "US", the ':' call skips the space and yields "BANNER", then '|' calls
     * yield "A", "B", then "" at the space. Next come "FULLSCREEN" and "C", with cParseEnd set.
     */
    private String ParseGetNextString(char delim)
    {
    	String TempString = "";
    	while(true)
    	{
    		// Running off the end returns whatever was collected, possibly "".
    		if(cParsePos >= cParseLength)
    		{	
    			break;
    		}
    		if(cParse.charAt(cParsePos) == ' ' && delim == '|')
    		{	
    			if(TempString.length() == 0) cParsePos++;
    			break;
    		}
    		else if(cParse.charAt(cParsePos) == ' ')
    		{	
    			cParsePos++;
    		}
    		else if(cParse.charAt(cParsePos) == ']')
    		{	
    			cParseEnd = 1;
    			cParsePos++;
    			break;
    		}
    		else if(cParse.charAt(cParsePos) == delim)
    		{	
    			cParsePos++;
    			break;
    		}
    		else
    		{
    			TempString += cParse.charAt(cParsePos);
    			cParsePos++;
    		}
    	}
    	return TempString;
    }
    
     /**
      * Clears the banner, fullscreen and startup lists, then scans cParse for '[' followed by GEO.
      * A match parses "TYPE:v1|v2 ..." groups until ']' or the end and returns true; no match
      * returns false with the lists left empty. IncentiveVideoPriority and m_initScript are not
      * cleared here.
      */
     private boolean ParseByCountry(String GEO)  
    {
    	BannerPriority.clear();
    	FullscreenPriority.clear();
    	StartupProceedures.clear();
    	
		cParseEnd = 0;
		cParsePos = 0; 
		cParseLength = cParse.length();		
		int geoLen = GEO.length();
		
		while(true)
		{
			// Stops once fewer than geoLen + 1 characters remain; with cParseLength 20 and GEO
			// "US", scanning stops at position 18. This bound also keeps the comparison reads
			// below the string's end.
			if(cParsePos >= (cParseLength - geoLen))
			{
				return false;
			}
			
			if(cParse.charAt(cParsePos++) == '[')
			{
				boolean Match = true;
				// Compare the characters following '[' with the GEO code
				for(int x = 0;x <geoLen;x++)
				{
					// Each compared character is consumed even on a mismatch, so scanning resumes
					// after it. Only geoLen characters are compared, so a tag that merely begins
					// with GEO also matches.
					if(GEO.charAt(x) != cParse.charAt(cParsePos++)) 
					{
						Match = false;
						break;
					}
				}
				
				if(Match)
				{
					Log.d("AX","@SELECTED GEO:" + GEO);
					
					while(true)
					{		
						// A section ends at ']' or at the end of the text; either way the section
						// counts as found.
						if(cParseEnd == 1 || cParsePos >= cParseLength)
						{
							return true;
						}
						
						//First delimter :
						String parseType = ParseGetNextString(':');
						// A ']' reached while reading the type name ends the section with no
						// values for that type.
						if(cParseEnd == 1) return true;
						Log.d("AX","@PARSETYPE:" + parseType);
						
						while(true)
						{
							if(cParseEnd == 1 || cParsePos >= cParseLength)
							{
								return true;
							}
														
								String TempString = ParseGetNextString('|');
								// An empty token ends this type's value list. It comes from a
								// space between groups, and also from a space right after the ':',
								// which would drop that type's values.
								if(TempString.length() < 1) break;

								// Type names match case-insensitively; values under any other type
								// are consumed and dropped.
								if(parseType.compareToIgnoreCase("BANNER") == 0)
								{
									BannerPriority.add(TempString);
								}
								else if(parseType.compareToIgnoreCase("FULLSCREEN") == 0)
								{
									FullscreenPriority.add(TempString);
								}
								else if(parseType.compareToIgnoreCase("STARTUP") == 0)
								{
									StartupProceedures.add(TempString);
								}
								else if(parseType.compareToIgnoreCase("INITSCRIPT") == 0)
								{
									// Only one init script is kept; a later INITSCRIPT value
									// replaces an earlier one.
									m_initScript = TempString;
								}
								
							}	
					}//	while(true)
				}	
			}	
	    }
    	
    	
    }
    
    
    /**
     * Fetches the config for campaign and handles the result through a new Handler. what 0 only
     * logs, what 1 (an Exception in obj) runs Process and PostLoad with the lists as they are, and
     * what 2 (the body String in obj) parses and then does the same. The Handler binds to the
     * calling thread's Looper, so callers need one.
     */
    private void asyncArbWhirlInterface(String campaign,final String GEO)
    {
    	m_httpHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: { // connection started
					Log.d("AX","Starting HUB connection...GEO:" + GEO);
					break;
				}
				case 1: { // connection failed
					Exception e = (Exception) msg.obj;
					e.printStackTrace();
					Log.d("AX","Connection failed, doing default config");
					// On the first failure the lists are still empty, so Process falls back to the
					// packaged default config.
					Process();	
					PostLoad();
					break;
				}
				case 2: { // response received
					String response = (String) msg.obj;
										
					// The raw body replaces cParse entirely; ParseByCountry then recomputes its
					// length and cursor.
					cParse = response;
										
					// An empty GEO, as sent by the location timeout, or an unknown country uses
					// the "*" section. If "*" is also missing, ParseByCountry leaves the lists
					// cleared, and Process then loads the defaults.
					if (GEO.length() < 1 || !ParseByCountry(GEO)) ParseByCountry("*");
					
					Process();	
					PostLoad();
					Log.d("AX","Got HUB Response..." + cParse);
					break;
				} 
				}
			}
		};
		
		// This uses sInstance.m_httpHandler, the same field set just above. Each call replaces the
		// previous handler, and an earlier request still posts to the handler it was created with.
		HttpConnection mHttpAxHubConnection= new HttpConnection(sInstance.m_httpHandler);
		mHttpAxHubConnection.get("https://www.adhub.example/whirl.aspx?campaign=" + campaign);

    }
    	
    /**
     * Resets the 300x50 and 300x250 counters, then looks for a location: the last known network
     * fix, else the last known GPS fix. If one geocodes to an address, the config is fetched at
     * once with that country and the method returns. Otherwise it registers for live updates and
     * posts the timeout.
     */
    public static void GetAdDistributionStrategy()  
    {
    	sInstance.m300x50PriorityCycle = 0;
    	sInstance.m300x250PriorityCycle = 0;	
		sInstance.mFullscreenPriorityCycle = 0;
    	
    	sInstance.m300x50PriorityIndex = 0;
		sInstance.m300x250PriorityIndex = 0;	
    	    	
    	Location lastLocation = null;
    	try
		{
    		// The catches treat a missing provider or a denied permission as no location; any
    		// other exception type is also caught and only logged.
    		lastLocation = sInstance.m_locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		catch(IllegalArgumentException e)
		{
			Log.e("AX", "IllegalArgumentException NETWORK_PROVIDER");
		}
		catch(Exception e)
		{
			Log.e("AX", "GPS permission may not enabled");
		}
    	
    	if(lastLocation == null)
    	{
    		try
    		{
    			lastLocation = sInstance.m_locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    		}
    		catch(IllegalArgumentException e)
    		{
    			Log.e("AX", "IllegalArgumentException GPS_PROVIDER");
    		}
    		catch(Exception e)
    		{
    			Log.e("AX", "GPS permission may not enabled");
    		}
    	}						
		if(lastLocation != null)
		{
			try
			{
				Geocoder gcd = new Geocoder(sInstance.mContext, Locale.getDefault());
				// The copy is stored before geocoding, so GetLocationObject returns it even when
				// the geocoder fails or finds no address.
				sInstance.m_locationStored = new Location(lastLocation);
				// Asks for at most one address. Geocoding exceptions other than
				// IllegalArgumentException and IOException are not caught here.
				List<Address> addresses = gcd.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
				Log.e("AX","LAST LOCATION FOUND ENTERED");
				if (addresses != null && addresses.size() > 0)
				{		
						Address address = addresses.get(0);
						if(address.getCountryCode() != null) sInstance.CountryCode = address.getCountryCode(); 
						if(address.getCountryName() != null) sInstance.CountryName = address.getCountryName();
						if(address.getPostalCode() != null) sInstance.PostalCode = address.getPostalCode();
						sInstance.Longitude = Double.toString(lastLocation.getLongitude());
						sInstance.Latitude = Double.toString(lastLocation.getLatitude());
						
						if( sInstance.Longitude.compareToIgnoreCase("0") == 0) sInstance.Longitude = "";
						if( sInstance.Latitude.compareToIgnoreCase("0") == 0) sInstance.Latitude = "";
					
						// The return skips the live-update path; a fix with no address, or a
						// geocoder exception, falls through to request updates instead.
						sInstance.asyncArbWhirlInterface(sInstance.mAdvCode,sInstance.CountryCode);
						return;								
				}
			}
			catch(IllegalArgumentException e)
			{
				Log.e("AX","BYPASS ADV IllegalArgumentException LAST LOCATION ILLEGAL EXCEPTION " + e.getMessage());
			}
			catch(IOException e)
			{
				Log.e("AX","BYPASS ADV IOException LAST LOCATION ILLEGAL EXCEPTION " + e.getMessage());
			}
			
		}
		
		// Becomes true if either provider registration succeeds; it sets how long the fallback
		// waits.
		boolean bgpsLocatorOK = false; 
				
		try
		{
		// Passing 0 ms and 0 m asks for every update. This object is the listener, and
		// onLocationChanged unregisters it after the first fix.
		sInstance.m_locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,0, sInstance);
		Log.e("AX","LOCATION requestLocationUpdates NETWORK_PROVIDER");
    	bgpsLocatorOK = true;
		}
		catch(IllegalArgumentException e)
		{
			Log.e("AX", "IllegalArgumentException NETWORK_PROVIDER");
		}
		catch(Exception e)
		{
			Log.e("AX", "GPS permission may not enabled");
		}
		
		try
		{
		sInstance.m_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,0, sInstance);
		Log.e("AX","LOCATION requestLocationUpdates GPS_PROVIDER");
		bgpsLocatorOK = true;
		}
		catch(IllegalArgumentException e)
		{
			Log.e("AX", "IllegalArgumentException GPS_PROVIDER");
		}
		catch(Exception e)
		{
			Log.e("AX", "GPS permission may not enabled");
		}

		
		if(bgpsLocatorOK)
		{
			// Gives live updates 10 seconds; if none arrives, NoLocationInfoAquired stops them and
			// fetches with an empty country, which selects the "*" section.
			sInstance.m_linfoHandler.postDelayed(sInstance.NoLocationInfoAquired, 10000); 
		}
		else
		{
			// With neither provider registered there is nothing to wait for, so the fallback fetch
			// runs after 1 second.
			sInstance.m_linfoHandler.postDelayed(sInstance.NoLocationInfoAquired, 1000); 
		}

	}//public static void GetAdDistributionStrategy() 

    
    /**
     * Returns null until a location has been found and copied.
     */
    public static Location GetLocationObject()
    {
    	return sInstance.m_locationStored;
    }
    
    public static String GetLanguageCode()
    {
    	return sInstance.LanguageCode;
    }

  public static float GetDensity()
    {
    	return sInstance.mDensity;
    }
  
    public static String GetKeywords()
    {
    	return sInstance.mKeywords;
    }
    
    public static String GetCampaign()
    {
    	return sInstance.mAdvCode;
    }
    
    public static String GetUDID()
    {
    	return sInstance.UDID;
    } 
            
    public static String GetUniqueIdentifier()
    {
    	return sInstance.UniqueIdentifier;
    }
    
    public static String GetIMEI()
    {
    	return sInstance.IMEI;
    }
    
    /**
     * "US" until a geocoded address supplies a country code.
     */
    public static String GetCountryCode()
    {
    	return sInstance.CountryCode;
    }
    
    public static String GetCountryName()
    {
    	return sInstance.CountryName;
    }
    
    public static String GetLongitude()
    {
    	// Stays "0.0" until a geocoded address is found, then holds Double.toString of the fix.
    	return sInstance.Longitude;
    }
   
    public static String GetLatitude()
    {
    	return sInstance.Latitude;
    }
    
    public static String GetPostalCode()
    {
    	return sInstance.PostalCode;
    }
    
    /**
     * Applies the parsed (or default) lists. It resets rotation state, initializes the generic
     * services, then the services named in the fullscreen, startup and banner lists, in that
     * order. It may run more than once (once per HUB response), so provider initialize methods can
     * be called repeatedly. Last, the config's INITSCRIPT, if any, is posted to the engine.
     */
    public void Process() 
    {
    	//Apply the HUB config (or the defaults) and initialize the listed services
    	
    	m300x50RandRate = 45;
    	// A zero timestamp makes the first random-mode banner request after processing rotate
    	// immediately.
    	m300x50RandRateTS = 0;
    	
    	m300x50PriorityIndex = 0;
		m300x250PriorityIndex = 0;	

		mIncentiveVideoPriority = 0;
			
    	// In random fullscreen mode the index survives reprocessing, so rotation continues from
    	// where it was.
    	if(mFullscreenCycleMode == 0)  	FullscreenPriorityIndex = 0;
    	mFullscreenPriorityCycle = 0;
    	    	
    	mKeywords = "3D Games,Golf,android 3d apps,action games,minigolf,putt putt";
    	
    	// Rebuilt from startup tokens below, in the order they appear.
    	IncentiveVideoPriority.clear();
    	
    	
    	//Generic services available on all Arb configurations
    	
	   	
	   	AxArbAds.initialize(mContext,Layout, m_Activity);	   
	   	
	   	// Runs on every Process call, alongside the services initialized just above, whatever the
	   	// config lists.
	   	AxMoga.initialize(mContext, m_Activity);
	   	
	   	//Pulling from hub failed if both BannerPriority and FullscreenPriority and StartupProceedures are 0
	   	if( BannerPriority.size() != 0 || FullscreenPriority.size() != 0 || StartupProceedures.size() != 0) 
	   	{
	   			
	   	}
	   	else
	   	{
	   		// All three lists empty means no section was parsed, either from a failed fetch or
	   		// from a response without a matching or "*" section. The packaged resources are used
	   		// instead.
	   		Log.e("AX","No connection to arb interface running defaults");
    		BannerPriority.clear();
    		FullscreenPriority.clear();
    		StartupProceedures.clear();
    				    		
    		String rawArbAdCfg = AXJNILib.GetPackageResourceByName(m_Activity,"DefaultArbStartupCfg");
    		String rawArbAdBannerCfg = AXJNILib.GetPackageResourceByName(m_Activity,"DefaultArbBannerCfg");
    		String rawArbAdFullSCrCfg = AXJNILib.GetPackageResourceByName(m_Activity,"DefaultArbFullscreenCfg");
    		
    		
    		try
    		{  	
    	    	// Splits on '~' and trims the whitespace around it; "A ~ B~C" gives ["A","B","C"].
    	    	// If the resource string is null, split throws, the catch swallows it and that
    	    	// list stays empty.
    	    	List<String> AdSplitList = Arrays.asList(rawArbAdCfg.split("\\s*~\\s*"));
    	    	
    	    	for(int x = 0;x < AdSplitList.size();x++)
    	    	{
    	    		StartupProceedures.add(AdSplitList.get(x));
    	    		Log.d("AX","Default Startup:" + AdSplitList.get(x));
    	    	}
    		}
    		catch(Exception e)
    		{
    			
    		}
    		
    		try
    		{  	
    	    	List<String> ArbBannerSplitList = Arrays.asList(rawArbAdBannerCfg.split("\\s*~\\s*"));
    	    	
    	    	for(int x = 0;x < ArbBannerSplitList.size();x++)
    	    	{
    	    		BannerPriority.add(ArbBannerSplitList.get(x));
    	    		Log.d("AX","Default banner:" + ArbBannerSplitList.get(x));
    	    	}
    		}
    		catch(Exception e)
    		{
    			
    		}
    		
    		try
    		{  	
    	    	List<String> ArbFSSplitList = Arrays.asList(rawArbAdFullSCrCfg.split("\\s*~\\s*"));
    	    	
    	    	for(int x = 0;x < ArbFSSplitList.size();x++)
    	    	{
    	    		FullscreenPriority.add(ArbFSSplitList.get(x));
    	    		Log.d("AX","Default fullscreen:" + ArbFSSplitList.get(x));
    	    	}
    		}
    		catch(Exception e)
    		{
    			
    		}
	   	}
   			
	   	//This initialization will occur if fullscreen included in priority list, order set by config
    
    	for(int x = 0;x <FullscreenPriority.size();x++)
    	{
    		// Each listed provider is initialized once per entry, so duplicates initialize again
    		// while the flag is set only once. Tokens not matched here are ignored for setup but
    		// remain in the list for dispatch.
    		if(FullscreenPriority.get(x).compareToIgnoreCase("ADCOLONY") == 0)
			{ 
	    		AxAdColony.initialize(mContext,Layout,m_Activity);    		
	    		FlagServiceAvailable(ServiceType.ADCOLONY, "ADCOLONY");
			}
    		
			else if(FullscreenPriority.get(x).compareToIgnoreCase("FLURRY") == 0)
			{
	    		AxFlurry.initialize(mContext,Layout,m_Activity);    		
	    		FlagServiceAvailable(ServiceType.FLURRY, "FLURRY");
			}
    		
    		else if(FullscreenPriority.get(x).compareToIgnoreCase("ADMOB") == 0)
			{ 
	    		AxAdmob.initialize(mContext,Layout,m_Activity);	
	    		FlagServiceAvailable(ServiceType.ADMOB, "ADMOB");
			}
    	}
    	
    	
    	
    	//This initialization will occur if the HUB lists the service as a generic startup procedure   	
       	for(int x = 0;x <StartupProceedures.size();x++)
    	{
    		// Startup tokens post engine flags through postAxScript, initialize services and flag
    		// them. Tokens that add an incentive-video provider append to IncentiveVideoPriority,
    		// so that list follows startup order.
    		if(StartupProceedures.get(x).compareToIgnoreCase("SPONSORPAY") == 0)
			{          		
	    		AXJNILib.postAxScript("AddDynInt(AX_SPONSORPAY,1)");
	    		
	    		AxSponsorPay.initialize(mContext, m_Activity,Layout);    		
	    		FlagServiceAvailable(ServiceType.SPONSORPAY, "SPONSORPAY");
			}
    		else if(StartupProceedures.get(x).compareToIgnoreCase("TRIALPAY") == 0)
			{          		
	    		AXJNILib.postAxScript("AddDynInt(AX_TRIALPAY,1)");
	    		AxTrialPay.initialize(mContext, m_Activity,Layout);    		
	    		FlagServiceAvailable(ServiceType.TRIALPAY, "TRIALPAY");
			}
    		else if(StartupProceedures.get(x).compareToIgnoreCase("FACEBOOK") == 0)
			{          		
	    		AXJNILib.postAxScript("AddDynInt(AX_FACEBOOK,1)");
	    					
	    		FlagServiceAvailable(ServiceType.FACEBOOK, "FACEBOOK");
			}
    		
    		else if(StartupProceedures.get(x).compareToIgnoreCase("GAMECIRCLE") == 0)
			{          		
	    		AXJNILib.postAxScript("AddDynInt(AX_GAMECIRCLE,1)");
	    		
	    		AxAmazonGameCircle.initialize(mContext, m_Activity);    		
	    		FlagServiceAvailable(ServiceType.GAMECIRCLE, "GAMECIRCLE");
			}
    		
    		else if(StartupProceedures.get(x).compareToIgnoreCase("GOOGLEPLAYGAMES") == 0)
			{          
    			AxGooglePlayGames.initialize(mContext, m_Activity,Layout);    		
	    		FlagServiceAvailable(ServiceType.GOOGLEPLAYGAMES, "GOOGLEPLAYGAMES");
	    		// Unlike the other startup tokens, this one posts its script after initializing
	    		// and also runs a macro in the same script string.
	    		AXJNILib.postAxScript("AddDynInt(AX_GOOGLEPLAYGAMES,1)RunMacro(GOOGLEPLAYGAMESINIT)");
	    		
			}
    		
    		else if(StartupProceedures.get(x).compareToIgnoreCase("METAPS") == 0)
			{          		
	    		AXJNILib.postAxScript("AddDynInt(AX_METAPS,1)");
	    		
	    		AxMetaps.initialize(mContext, m_Activity);    		
	    		FlagServiceAvailable(ServiceType.METAPS, "METAPS");

			}
    		
    		else if(StartupProceedures.get(x).compareToIgnoreCase("EXCHANGER") == 0)
			{          		
	    		AXJNILib.postAxScript("AddDynInt(EXCHANGER,1)");
	    		
	    		AxExchanger.initialize(mContext, m_Activity,Layout);    		
	    		FlagServiceAvailable(ServiceType.EXCHANGER, "EXCHANGER");

			}
    		else if(StartupProceedures.get(x).compareToIgnoreCase("MOBILECORE") == 0)
			{          		
	    					
	    		FlagServiceAvailable(ServiceType.MOBILECORE, "MOBILECORE");
			}
    		
    		else if(StartupProceedures.get(x).compareToIgnoreCase("VUNGLE") == 0)
			{          		
	    					
    			FlagServiceAvailable(ServiceType.VUNGLE, "VUNGLE");
			}
    		
    		else if(StartupProceedures.get(x).compareToIgnoreCase("ADCOLONY") == 0)
			{    
    			AXJNILib.postAxScript("AddDynInt(AX_ONCLOSEAD,1)");
    			AXJNILib.postAxScript("AddDynInt(AX_INCENTIVEVIDEO,1)");
    			
	    		AxAdColony.initialize(mContext,Layout,m_Activity);    		
	    		IncentiveVideoPriority.add("ADCOLONY");
	    		FlagServiceAvailable(ServiceType.ADCOLONY, "ADCOLONY");
	    		
			}
    		
    		else if(StartupProceedures.get(x).compareToIgnoreCase("FLURRY") == 0)
			{
	    		AxFlurry.initialize(mContext,Layout,m_Activity);    		
	    		FlagServiceAvailable(ServiceType.FLURRY, "FLURRY");
			}
    		
    		else if(StartupProceedures.get(x).compareToIgnoreCase("FLURRYOFFERWALL") == 0)
			{
    			AXJNILib.postAxScript("AddDynInt(AX_FLURRYOFFERWALL,1)");
	    		
	    		AxFlurry.initialize(mContext,Layout,m_Activity);  
	    		
	    		FlagServiceAvailable(ServiceType.FLURRYOFFERWALL, "FLURRYOFFERWALL");
	    		
			}

    		else if(StartupProceedures.get(x).compareToIgnoreCase("FLURRYIV") == 0)
			{
    			AXJNILib.postAxScript("AddDynInt(AX_INCENTIVEVIDEO,1)");
	    		
	    		AxFlurry.initialize(mContext,Layout,m_Activity);  
	    		IncentiveVideoPriority.add("FLURRY");
	    		
	    		FlagServiceAvailable(ServiceType.FLURRY, "FLURRY");
			}
    		
    		else if(StartupProceedures.get(x).compareToIgnoreCase("RAND") == 0)
			{      
    			// The random start index is drawn only when the mode is first switched on. Later
    			// Process runs keep the current index because the mode is already 1.
    			// nextInt(bound) gives a value from 0 to bound - 1, and an empty list keeps the
    			// index.
    			if(mFullscreenCycleMode == 0)
    			{
    			Random r = new Random();
    			int bound = FullscreenPriority.size();
    			if(bound > 0) FullscreenPriorityIndex = r.nextInt(bound);
    			Log.e("AX","RAND FS ENABLED:" + FullscreenPriorityIndex);
    			}	
    			mFullscreenCycleMode = 1;
    			
			}
    		
    		else if(StartupProceedures.get(x).compareToIgnoreCase("B_RAND") == 0)
			{      
    			// Banner counterpart of RAND: picks a random start index once, then leaves
    			// rotation to request300x50's timed advance.
    			if(m320x50CycleMode == 0)
    			{
    			Random r = new Random();
    			int bound = BannerPriority.size();
    			if(bound > 0) m300x50PriorityIndex = r.nextInt(bound);
    			Log.e("AX","RAND 300x50 ENABLED:" + m300x50PriorityIndex);
    			}	
    			m320x50CycleMode = 1;
    			
			}
    		
    	}
    	
      	//This initialization will occur if the HUB lists the service as a Banner advertising
    	
    	for(int x = 0;x <BannerPriority.size();x++)
    	{
    		// Initializes banner providers in list order; ARB entries need no setup here because
    		// AxArbAds was initialized above.
    		if(BannerPriority.get(x).compareToIgnoreCase("DIRECTTAP") == 0)
			{
	    		AxDirectTap.initialize(mContext,Layout,m_Activity);    		
	    		FlagServiceAvailable(ServiceType.DIRECTTAP, "DIRECTTAP");
			}
    		
			else if(BannerPriority.get(x).compareToIgnoreCase("FLURRY") == 0)
			{
	    		AxFlurry.initialize(mContext,Layout,m_Activity);    		
	    		FlagServiceAvailable(ServiceType.FLURRY, "FLURRY");
			}

    		else if(BannerPriority.get(x).compareToIgnoreCase("ADMOB") == 0)
			{ 
	    		AxAdmob.initialize(mContext,Layout,m_Activity);
    			FlagServiceAvailable(ServiceType.ADMOB, "ADMOB");
			}
    		else if(BannerPriority.get(x).compareToIgnoreCase("AMAZONADS") == 0)
			{ 
	    		AxAmazonAds.initialize(mContext,Layout,m_Activity);
    			FlagServiceAvailable(ServiceType.AMAZONADS, "AMAZONADS");
			}
    	}
    	
    		
    	// Posted after every per-service script above, so the config's script runs last.
    	if(m_initScript.length() > 0) AXJNILib.postAxScript(m_initScript);
    	
    	AutoStart320x50();
	}//public void Process()
   
    
    
    
    /*****************************************************
    
    
    Start hub provider pool
    
    *****************************************************/

    enum ServiceType {
        /**
         * Keys for ServiceEnumMap; Process flags each service under the constant matching its
         * token.
         */
        ADCOLONY,
        SPONSORPAY,
        FLURRY,
        ADMOB,
        TRIALPAY,
        METAPS,
        GAMECIRCLE,
        EXCHANGER,
        MOBILECORE,
        VUNGLE,
        FLURRYOFFERWALL,
        FLURRYIV,
        DIRECTTAP,
        AMAZONADS,
        GOOGLEPLAYGAMES,
        FACEBOOK,
    }


    /**
     * Asks each listed banner provider of the three preloadable kinds for a hidden 300x50 ad (show
     * false, align 0), so Has320x50Ad can report true later. Duplicate entries request twice.
     */
    public static void PreloadBannerServices()
    {
    	if(sInstance == null) return;
    	
    	for(int x = 0;x < sInstance.BannerPriority.size();x++)
    	{
    		if(sInstance.BannerPriority.get(x).compareToIgnoreCase("DIRECTTAP") == 0)
    		{
	    		AxDirectTap.request300x50(false,0);
    		}
    		else if(sInstance.BannerPriority.get(x).compareToIgnoreCase("ADMOB") == 0)
    		{			
	    		AxAdmob.request300x50(false,0);
    		}
    		else if(sInstance.BannerPriority.get(x).compareToIgnoreCase("AMAZONADS") == 0)
    		{			
	    		AxAmazonAds.request300x50(false,0);
    		}
    	}
    	sInstance.m_bannerPreloadDone = true;
    }
    
    private void AutoStart320x50()
    {
    	// Intentionally empty
    }
    
    
    /**
     * Hides every banner and, in fixed mode only, moves to the next provider; request300x50 wraps
     * the index when it passes the end.
     */
    public static void Backfill300x50()
    {
    	Hide300x50();
    	
    	if(sInstance.m320x50CycleMode == 0) sInstance.m300x50PriorityIndex++;
    	
		sInstance.AutoStart320x50();
    	
    }
    
    /**
     * Moves to the next 300x250 provider; the next Show320x250 or request300x250 wraps it and
     * counts a cycle.
     */
    public static void Backfill300x250()
    {
    	Hide300x250();
    	sInstance.m300x250PriorityIndex++;
    }
    
    public static void BackfillFullscreen()
    {
     	showNextFullscreen();
    }
    
    /**
     * Shows a banner using the same provider selection as request300x50.
     */
    public static void Show300x50(final int align)
    {
    	request300x50(true,align);
    }
    
    /**
     * In random mode the index advances at most once per period. With rate 45 and rotation at T,
     * requests before T+45 s reuse the provider and the first one after advances it. An index past
     * the end wraps to 0, and an empty list does nothing.
     */
    public static void request300x50(final boolean show, final int align)
    {
    	if(sInstance == null) return;
    	
    	sInstance.m300x50PriorityCycle = 0;
    	if( sInstance.m320x50CycleMode == 1)
	    	if( (sInstance.m300x50RandRateTS == 0) || (System.currentTimeMillis()-sInstance.m300x50RandRateTS) > (1000*sInstance.m300x50RandRate) ) 
	    		{ 
	    			sInstance.m300x50PriorityIndex++;
	    			sInstance.m300x50RandRateTS = System.currentTimeMillis();
	    		}
    	
    	if(sInstance.m300x50PriorityIndex >= sInstance.BannerPriority.size())	sInstance.m300x50PriorityIndex = 0;
    	
    	
    	if(sInstance.m300x50PriorityIndex < sInstance.BannerPriority.size())
    	{
    			
	    		String TempService = sInstance.BannerPriority.get(sInstance.m300x50PriorityIndex);
	    			    
	    		Log.d("AX","Service Provider 320x50:" + TempService);
	    					
	    			
	    			if( sInstance.m320x50CycleMode == 1)
	    			{
	    				if(sInstance.m_bannerPreloadDone == false) 
	    				{
	    					PreloadBannerServices();
	    					Log.e("AX","!!!!ERROR!!!!! PRELOAD_BANNER_SERVICES should have been called before this!!");
	    				}
	    				
	    				// Walks at most 2 × size steps looking for a provider whose banner is
	    				// already loaded. If none is found, the index ends where it started (size
	    				// 3, start 1: six steps return to 1), and that provider is asked anyway.
	    				int count = 0;
	    				
	    				// Look for the next provider that already has a banner loaded
	    				while(count < (sInstance.BannerPriority.size()*2))
	    				{
	    					if((TempService.compareToIgnoreCase("ADMOB") == 0) && (AxAdmob.Has320x50Ad() == true))			break;
	    					if((TempService.compareToIgnoreCase("DIRECTTAP") == 0) && (AxDirectTap.Has320x50Ad() == true))	break;
	    					if((TempService.compareToIgnoreCase("AMAZONADS") == 0) && (AxAmazonAds.Has320x50Ad() == true))	break;
	    					
				    		count++;
				    		sInstance.m300x50PriorityIndex++;
		    				if(sInstance.m300x50PriorityIndex >= sInstance.BannerPriority.size())	sInstance.m300x50PriorityIndex = 0;
		    				TempService = sInstance.BannerPriority.get(sInstance.m300x50PriorityIndex);
		    				Log.d("AX","Next Service Provider 320x50:" + TempService);
		    				
		    							
		    			}
	    				
	    				// Random mode dispatches only the three preloadable kinds; other tokens,
	    				// ARB included, make no call.
	    				if(TempService.compareToIgnoreCase("ADMOB") == 0)
	    				{
	    					AxAdmob.request300x50(show,align);
	    				}
	    				else if(TempService.compareToIgnoreCase("DIRECTTAP") == 0)
	    				{
	    					AxDirectTap.request300x50(show,align);
	    				}
	    				else if(TempService.compareToIgnoreCase("AMAZONADS") == 0)
	    				{
	    					AxAmazonAds.request300x50(show,align);
	    				}
	    				return;
		    		}
	    						
	    			// Fixed mode requests from the current provider without checking for a loaded
	    			// ad, and also handles the ARB token.
	    			if(TempService.compareToIgnoreCase("ADMOB") == 0)
	    			{
	    				AxAdmob.request300x50(show,align);
	    			}
	    			else if(TempService.compareToIgnoreCase("DIRECTTAP") == 0)
	    			{
	    				AxDirectTap.request300x50(show,align);
	    			}
	    			else if(TempService.compareToIgnoreCase("ARB") == 0)
	    			{
	    				AxArbAds.request300x50(show,align);
	    			}
	    			else if(TempService.compareToIgnoreCase("AMAZONADS") == 0)
	    			{
	    				AxAmazonAds.request300x50(show,align);
	    			}
	    
    	}
    
    }
    
    public static void Show320x250(final int align)
    {
    	if(sInstance == null) return;
    	// An index past the end wraps to 0 and counts a cycle; once MaxPriorityCycles (2) cycles
    	// are counted, the index is clamped to 2 and the request is dropped. The same logic is in
    	// request300x250.
    	if(sInstance.m300x250PriorityIndex >= sInstance.BannerPriority.size() )
    	{
    		if(sInstance.m300x250PriorityCycle >= sInstance.MaxPriorityCycles)
    		{
    			Log.e("AX", "Show320x250 max cycled providers, ignoring request");
        		sInstance.m300x250PriorityIndex = sInstance.MaxPriorityCycles;
    			return;
    		}
    		sInstance.m300x250PriorityIndex = 0;
    		sInstance.m300x250PriorityCycle++;
    		Log.e("AX", "Show320x250 cycled providers " + sInstance.m300x250PriorityCycle);
    	}
    	
    	if(sInstance.m300x250PriorityIndex < sInstance.BannerPriority.size())
    	{
    			  			
	    		// Only two tokens have a 300x250 show call; any other entry at this index makes no
	    		// call.
	    		String TempService = sInstance.BannerPriority.get(sInstance.m300x250PriorityIndex);
		    	
	    			
	    			if(TempService.compareToIgnoreCase("ADMOB") == 0)
	    			{
	        			AxAdmob.show300x250(align);
	    			}
	    			else if(TempService.compareToIgnoreCase("ARB") == 0)
	    			{
	    				AxArbAds.show300x250(align);
	    			}
	    	}
    }

    /**
     * Uses the same wrap and cycle cap as Show320x250, but forwards the show flag to a request
     * call instead of showing.
     */
    public static void request300x250(final boolean show,final int align)
    {
    	if(sInstance == null) return;
    	if(sInstance.m300x250PriorityIndex >= sInstance.BannerPriority.size() )
    	{
    		if(sInstance.m300x250PriorityCycle >= sInstance.MaxPriorityCycles)
    		{
    			Log.e("AX", "request300x250 max cycled providers, ignoring request");
        		sInstance.m300x250PriorityIndex = sInstance.MaxPriorityCycles;
    			return;
    		}
    		sInstance.m300x250PriorityIndex = 0;
    		sInstance.m300x250PriorityCycle++;
    		Log.e("AX", "request300x250 cycled providers " + sInstance.m300x250PriorityCycle);
    	}
    	
    	if(sInstance.m300x250PriorityIndex < sInstance.BannerPriority.size())
    	{
    			  			
	    		String TempService = sInstance.BannerPriority.get(sInstance.m300x250PriorityIndex);
	    					
	    			if(TempService.compareToIgnoreCase("ADMOB") == 0)
	    			{
	    				AxAdmob.request300x250(show,align);
	    			}
	    			else if(TempService.compareToIgnoreCase("ARB") == 0)
	    			{
	    				AxArbAds.request300x250(show,align);
	    			}
		    	}
    }
    
    /**
     * Fixed mode always uses the first fullscreen entry. Random mode uses the current index,
     * wrapping past the end to 0, then advances it. With three entries and index 2, a call uses 2,
     * and the next call wraps to 0.
     */
    public static void requestFullscreen(final boolean show) 
    {
    	if(sInstance == null) return;
    	
    	// Resetting the cycle counter lets the next showNextFullscreen wrap once more.
    	sInstance.mFullscreenPriorityCycle = 0;
    	if(sInstance.mFullscreenCycleMode == 0) sInstance.FullscreenPriorityIndex = 0;
    	else if(sInstance.FullscreenPriorityIndex >= sInstance.FullscreenPriority.size() )
    	{
    			sInstance.FullscreenPriorityIndex = 0;
    	}
    	
    	if(sInstance.FullscreenPriorityIndex < sInstance.FullscreenPriority.size())
    	{ 
	    		    		
	    		String TempService = sInstance.FullscreenPriority.get(sInstance.FullscreenPriorityIndex);
	    		
	    		Log.d("AX",TempService + " FS SHOW Provider:" + sInstance.FullscreenPriorityIndex);
	    		
	    		// Only one token triggers a request here; the other two matched tokens and any
	    		// unmatched token leave the request unmade.
	    		if(TempService.compareToIgnoreCase("BRIGHTROLL") == 0)
	    		{
	    			// no action for this provider
	    		}	    		
	    		else if(TempService.compareToIgnoreCase("ADCOLONY") == 0)
		    	{ 	
		    		AxAdColony.requestFullscreen(show);
		    	}
	    		else if(TempService.compareToIgnoreCase("VUNGLE") == 0)
		    	{ 	
		    		// no action for this provider
		    	}
	    				
    			if(sInstance.mFullscreenCycleMode != 0) sInstance.FullscreenPriorityIndex++;
	    					
	    	}
    	
    }
      
    /*****************************************************
     * Shows a fullscreen ad from the current provider
     * in the fullscreen priority list
     *****************************************************/
    public static void showFullscreen() 
    {
    	if(sInstance == null) return;
    	
    	sInstance.mFullscreenPriorityCycle = 0;
    	// Same index handling as requestFullscreen; only the dispatch differs, calling show
    	// methods and handling one more token.
    	if(sInstance.mFullscreenCycleMode == 0) sInstance.FullscreenPriorityIndex = 0;
    	else if(sInstance.FullscreenPriorityIndex >= sInstance.FullscreenPriority.size() )
    	{
    			sInstance.FullscreenPriorityIndex = 0;
    	}
    	
    	if(sInstance.FullscreenPriorityIndex < sInstance.FullscreenPriority.size())
    	{ 
	    		    		
	    		String TempService = sInstance.FullscreenPriority.get(sInstance.FullscreenPriorityIndex);
	    		
	    		Log.d("AX",TempService + " FS SHOW Provider:" + sInstance.FullscreenPriorityIndex);
	    		
	    		if(TempService.compareToIgnoreCase("BRIGHTROLL") == 0)
	    		{
	    			// no action for this provider
	    		}	    		
	    		else if(TempService.compareToIgnoreCase("ADCOLONY") == 0)
		    	{ 	
		    		AxAdColony.showFullscreen();
		    	}
	    		else if(TempService.compareToIgnoreCase("VUNGLE") == 0)
		    	{ 	
		    		// no action for this provider
		    	}
	    		else if(TempService.compareToIgnoreCase("FLURRY") == 0)
		    	{ 	
		    		AxFlurry.showFullscreen();
		    	}
	    		
    			if(sInstance.mFullscreenCycleMode != 0) sInstance.FullscreenPriorityIndex++;
	    					
	    	}
    	
    }

    /**
     * Advances to the next fullscreen provider. Passing the end wraps to 0 only once per request
     * round, since requestFullscreen and showFullscreen reset the cycle counter. With two entries
     * at index 1: wrap to 0, then 1, then the next call returns without showing.
     */
    public static void showNextFullscreen() 
    {
    	if(sInstance == null) return;
    	
    	sInstance.FullscreenPriorityIndex++;
    	
    	//End of the line, try cycling 1 time or punt
    			    			
    			if(sInstance.FullscreenPriorityIndex >= sInstance.FullscreenPriority.size()) 
    			{ 
    				// Leaves the index past the end; in random mode the next request or show wraps
    				// it to 0.
    				if(sInstance.mFullscreenPriorityCycle != 0) return;
    				
	  				sInstance.FullscreenPriorityIndex = 0;
	  				sInstance.mFullscreenPriorityCycle = 1;
    			}
    		
    			String TempService = sInstance.FullscreenPriority.get(sInstance.FullscreenPriorityIndex);
    			Log.d("AX",TempService + " backfill FS SHOW Provider:" + sInstance.FullscreenPriorityIndex);

	    		
	    		if(TempService.compareToIgnoreCase("BRIGHTROLL") == 0)
	    		{
	    			// no action for this provider
	    		}
	    		
	    		else if(TempService.compareToIgnoreCase("ADCOLONY") == 0)
		    	{ 	
		    		AxAdColony.showFullscreen();
		    	}
	    		else if(TempService.compareToIgnoreCase("VUNGLE") == 0)
		    	{ 	
		    		// no action for this provider
		    	}
	    		else if(TempService.compareToIgnoreCase("FLURRY") == 0)
		    	{ 	
		    		AxFlurry.showFullscreen();
		    	}
	    		
    }
    
    /**
     * Shows the exit screen only when that service was flagged by a processed config.
     */
    public static void ShowUnIncentiveFullscreen()
    {
    	if(sInstance == null) return;
    
	   	if (sInstance.IsServiceAvailable(ServiceType.EXCHANGER)) 
		{
	   		AxExchanger.ShowExitScreen();
		}
    	    	
    }
    
    public static void ShowIncentiveFullscreen()
    {
    }
    
    public static void ShowIncentive300x50(final int align)
    {
    }
    
    /**
     * Always starts from the first incentive-video provider; BackFillIncentiveVideo then steps
     * through the rest. With no entries nothing happens.
     */
    public static void showIncentiveVideo()
    {
     	if(sInstance == null) return;

     	sInstance.mIncentiveVideoPriority = 0;
     		
	   	if(sInstance.mIncentiveVideoPriority < sInstance.IncentiveVideoPriority.size())
    	{ 
    		String TempService = sInstance.IncentiveVideoPriority.get(sInstance.mIncentiveVideoPriority);
    					
	    	if(TempService.compareToIgnoreCase("ADCOLONY") == 0)
		    {
		    		AxAdColony.postIncentiveOffer();
		    }
	    	else if(TempService.compareToIgnoreCase("VUNGLE") == 0)
		    { 
		    		// no action for this provider
		    }
    					
	    }
    }
    
    /**
     * Each call tries the next provider; once past the end it does nothing until
     * showIncentiveVideo resets the index.
     */
    public static void BackFillIncentiveVideo()
    {
     	if(sInstance == null) return;

     	sInstance.mIncentiveVideoPriority++;
     		
	   	if(sInstance.mIncentiveVideoPriority < sInstance.IncentiveVideoPriority.size())
    	{ 
    		String TempService = sInstance.IncentiveVideoPriority.get(sInstance.mIncentiveVideoPriority);
    					
	    	if(TempService.compareToIgnoreCase("ADCOLONY") == 0)
		    {
		    		AxAdColony.postIncentiveOffer();
		    }
	    	else if(TempService.compareToIgnoreCase("VUNGLE") == 0)
		    { 
		    		// no action for this provider
		    }
    		
    	}
    }

    public static void DoPopup() {
    }

	
	
	/**
	 * The ARB calls run unconditionally because Process initializes AxArbAds on every run; the
	 * other providers are hidden only if flagged.
	 */
	public static void HideAllAds()
	{
		if(sInstance == null) return;
		if (sInstance.IsServiceAvailable(ServiceType.DIRECTTAP)) 	AxDirectTap.invalidateAll300x50();
		if (sInstance.IsServiceAvailable(ServiceType.ADMOB)) 		AxAdmob.invalidateAll300x50();
		AxArbAds.invalidateAll300x50();
		if (sInstance.IsServiceAvailable(ServiceType.AMAZONADS)) 	AxAmazonAds.invalidateAll300x50();
		
		if (sInstance.IsServiceAvailable(ServiceType.ADMOB)) 		AxAdmob.invalidateAll300x250();
		AxArbAds.invalidateAll300x250();
		
	}
	
	/**
	 * Unregisters location updates and cancels a pending timeout, so no location-driven fetch
	 * starts later; an HTTP request already sent still delivers to its handler.
	 */
	public static void RemoveAllCallbacks()
	{
		if(sInstance == null) return;
		
		sInstance.m_locationManager.removeUpdates(sInstance);
		sInstance.m_linfoHandler.removeCallbacks(sInstance.NoLocationInfoAquired);
	}
	
    public static void Hide300x250()
	{
		if(sInstance == null) return;
		if (sInstance.IsServiceAvailable(ServiceType.ADMOB)) 		AxAdmob.invalidateAll300x250();
		AxArbAds.invalidateAll300x250();
		
	}
	
	public static void Hide300x50()
	{
		if(sInstance == null) return;
		if (sInstance.IsServiceAvailable(ServiceType.DIRECTTAP)) 	AxDirectTap.invalidateAll300x50();
		if (sInstance.IsServiceAvailable(ServiceType.ADMOB)) 		AxAdmob.invalidateAll300x50();
		AxArbAds.invalidateAll300x50();
		if (sInstance.IsServiceAvailable(ServiceType.AMAZONADS)) 	AxAmazonAds.invalidateAll300x50();
		
	}
	
	/**
	 * Has no sInstance null check. Every flagged service of the two checked types shows its offer
	 * wall, so both can open.
	 */
	public static void ShowOfferwall()
	{
		if (sInstance.IsServiceAvailable(ServiceType.SPONSORPAY)) 	AxSponsorPay.ShowOfferwall();
		if (sInstance.IsServiceAvailable(ServiceType.METAPS)) 	AxMetaps.ShowOfferwall();
		
	}
	
	/**
	 * Dispatches purely by name without consulting the flags; an unknown name is logged.
	 */
	public static void ShowOfferwall(String OFFER)
	{
		if(OFFER.compareToIgnoreCase("SPONSORPAY") == 0)			AxSponsorPay.ShowOfferwall();
		else if(OFFER.compareToIgnoreCase("METAPS") == 0)			AxMetaps.ShowOfferwall();
		else if(OFFER.compareToIgnoreCase("FLURRY") == 0)			AxFlurry.ShowOfferwall();
		else if(OFFER.compareToIgnoreCase("TRIALPAY") == 0)			AxTrialPay.ShowOfferwall();
	
		else
		{
			Log.e("AX", "Unsupported offerwall:" + OFFER);
		}
		
	}
	
	public static void RequestNewCoins()
	{
		if(sInstance == null) return;
		if (sInstance.IsServiceAvailable(ServiceType.METAPS)) 	AxMetaps.RequestNewCoins();
	}
	
	/**
	 * Iterates the current startup list rather than the flags, so the event goes to every matching
	 * entry and duplicates submit twice.
	 */
	public static void LeaderboardEvent(String LeaderBoard,int score)
	{
		if(sInstance == null) return;
				
		Log.e("AX", "TTT:" + LeaderBoard + score);
		for(int x = 0;x <sInstance.StartupProceedures.size();x++)
    	{
    		if(sInstance.StartupProceedures.get(x).compareToIgnoreCase("GAMECIRCLE") == 0)
			{          		
    			AxAmazonGameCircle.SubmitLeaderboardEvent(LeaderBoard,score);    		
			}
    		else if(sInstance.StartupProceedures.get(x).compareToIgnoreCase("GOOGLEPLAYGAMES") == 0)
    		{
    			AxGooglePlayGames.SubmitLeaderboardEvent(LeaderBoard,score);
    		}
			
		
    	}
		
	}
	
	/**
	 * Same routing as LeaderboardEvent: one submission per matching startup entry.
	 */
	public static void AchievementEvent(String Achievement,float percent)
	{
		if(sInstance == null) return;
		for(int x = 0;x <sInstance.StartupProceedures.size();x++)
    	{
    		if(sInstance.StartupProceedures.get(x).compareToIgnoreCase("GAMECIRCLE") == 0)
			{          		
    			AxAmazonGameCircle.SubmitAchievementEvent(Achievement,percent);    		
			}
    		else if(sInstance.StartupProceedures.get(x).compareToIgnoreCase("GOOGLEPLAYGAMES") == 0)
    		{
    			AxGooglePlayGames.SubmitAchievementEvent(Achievement,percent);
    		}
    	}
		
	}

	/**
	 * Both checks run, but a name can match at most one of them.
	 */
	public static void ShowAchievements(String OPT)
	{
		if(sInstance == null) return;
		if(OPT.compareToIgnoreCase("GAMECIRCLE") == 0) AxAmazonGameCircle.ShowAchievements();
		if(OPT.compareToIgnoreCase("GOOGLEPLAYGAMES") == 0) AxGooglePlayGames.ShowAchievements();
	}
	
	public static void ShowLeaderboards(String OPT,String LeaderBoard)
	{
		if(sInstance == null) return;
		if(OPT.compareToIgnoreCase("GAMECIRCLE") == 0) AxAmazonGameCircle.ShowLeaderboards();
		if(OPT.compareToIgnoreCase("GOOGLEPLAYGAMES") == 0) AxGooglePlayGames.ShowLeaderboards(LeaderBoard);
	}
	
	/**
	 * Only one service supports the button; other names are ignored.
	 */
	public static void ShowLikeButton(String OPT,int align,String link)
	{
		if(sInstance == null) return;
		if(OPT.compareToIgnoreCase("GOOGLEPLAYGAMES") == 0) AxGooglePlayGames.ShowPlusOneButton(align,link);
	}
	
	public static void HideLikeButton(String OPT)
	{
		if(sInstance == null) return;
		if(OPT.compareToIgnoreCase("GOOGLEPLAYGAMES") == 0) AxGooglePlayGames.RemovePlusOneButton();
	}
	
	/**
	 * Hides both banner sizes. Each Hide method checks sInstance itself, so this is harmless
	 * before initialize.
	 */
	public static void CloseDown()
	{
		Hide300x50();
		Hide300x250();
	}
	
	/**
	 * Pauses or stops each flagged service, with one call per type.
	 */
	public static void StopHook()
	{
		if(sInstance == null) return;
	         	   		
		if (sInstance.IsServiceAvailable(ServiceType.METAPS)) 		AxMetaps.AxStop();
		if (sInstance.IsServiceAvailable(ServiceType.ADCOLONY)) 	AxAdColony.Pause();
		if (sInstance.IsServiceAvailable(ServiceType.FLURRY)) 		AxFlurry.Pause();
		if (sInstance.IsServiceAvailable(ServiceType.SPONSORPAY)) 	AxSponsorPay.AxStop();
		if (sInstance.IsServiceAvailable(ServiceType.ADMOB)) 		AxAdmob.AxStop();
		if (sInstance.IsServiceAvailable(ServiceType.DIRECTTAP)) 	AxDirectTap.Pause();
		if (sInstance.IsServiceAvailable(ServiceType.AMAZONADS)) 	AxAmazonAds.AxStop();
		if (sInstance.IsServiceAvailable(ServiceType.GAMECIRCLE)) 	AxAmazonGameCircle.Pause();
	}
	
	/**
	 * Resumes flagged services; the set of types handled here differs from StopHook's.
	 */
	public static void ResumeHook()
	{
		if(sInstance == null) return;

		if (sInstance.IsServiceAvailable(ServiceType.METAPS)) 		AxMetaps.Resume();
		if (sInstance.IsServiceAvailable(ServiceType.SPONSORPAY)) 	AxSponsorPay.Resume();
		if (sInstance.IsServiceAvailable(ServiceType.ADCOLONY)) 	{
			AxAdColony.Resume();
		}
		if (sInstance.IsServiceAvailable(ServiceType.FLURRY)) 		{
			AxFlurry.Resume();
		}
		if (sInstance.IsServiceAvailable(ServiceType.DIRECTTAP)) 	AxDirectTap.Resume();
		if (sInstance.IsServiceAvailable(ServiceType.GAMECIRCLE)) 	AxAmazonGameCircle.Resume();
		
	}
	
	/**
	 * Returns false when no flagged service handles the result, so the caller can process it
	 * itself.
	 */
	public static boolean onActivityResultHook(int callingActivity,int responseCode,Intent intent)
	{
		if(sInstance == null) return false;
		
		if (sInstance.IsServiceAvailable(ServiceType.GOOGLEPLAYGAMES)) 	return AxGooglePlayGames.onActivityResultHook(callingActivity, responseCode, intent);
		
		return false;
	}
	
	/**
	 * Forwards the event only when that analytics service was flagged.
	 */
	public static void AnalyticEvent(String Event)
	{
		if(sInstance == null) return;

		if (sInstance.IsServiceAvailable(ServiceType.FLURRY)) 	AxFlurry.AnalyticEvent(Event);
	}
	
	/**
	 * Called by the HTTP handler after each Process run, on both success and failure; it resumes
	 * two flagged services.
	 */
	public static void PostLoad()
	{
		if(sInstance == null) return;
		
		if (sInstance.IsServiceAvailable(ServiceType.METAPS)) 		AxMetaps.Resume();
		if (sInstance.IsServiceAvailable(ServiceType.SPONSORPAY)) 	AxSponsorPay.Resume();
	}
	
	
	/**
	 * The service name picks the target, and the flag check skips services that no processed
	 * config enabled.
	 */
	public static void ShowInviteFriendsList(String Service,String TEXT)
	{
		if(sInstance == null) return;
		
		if(Service.compareToIgnoreCase("GOOGLEPLAYGAMES") == 0)
		{
			 if(sInstance.IsServiceAvailable(ServiceType.GOOGLEPLAYGAMES))AxGooglePlayGames.InviteFriends();
		}
		if(Service.compareToIgnoreCase("FACEBOOK") == 0)
		{
			if(sInstance.IsServiceAvailable(ServiceType.FACEBOOK))AxFacebook.ShowInviteFriendsList(TEXT);
		}

		
	}
	
	/**
	 * Signs in only to flagged services; unknown names do nothing.
	 */
	public static void SocialSignin(String Service)
	{
		if(sInstance == null) return;
		if(Service.compareToIgnoreCase("GOOGLEPLAYGAMES") == 0)
		{
			 if(sInstance.IsServiceAvailable(ServiceType.GOOGLEPLAYGAMES))AxGooglePlayGames.Signin();
		}
		if(Service.compareToIgnoreCase("FACEBOOK") == 0)
		{
			if(sInstance.IsServiceAvailable(ServiceType.FACEBOOK))AxFacebook.Authorize();
		}
	}
	
	/**
	 * Only one service supports sign-out here.
	 */
	public static void SocialSignout(String Service)
	{
		if(sInstance == null) return;
		
		if(Service.compareToIgnoreCase("FACEBOOK") == 0)
		{
			if(sInstance.IsServiceAvailable(ServiceType.FACEBOOK))AxFacebook.Logout();
		}
		
	}
	
    
    /*****************************************************
    
    
    END OF PUNTS
    
    *****************************************************/

    
    @Override
    public void onLocationChanged(Location location) {
    	// The listener's handling of the first fix from either provider.
    	if(sInstance == null) return; 
    	// Unregistering and cancelling the timeout first ensures exactly one config fetch: neither
    	// a later fix nor the 10-second fallback starts another.
    	sInstance.m_locationManager.removeUpdates(sInstance);
    	m_linfoHandler.removeCallbacks(NoLocationInfoAquired);
    
    	try
		{
			Geocoder gcd = new Geocoder(sInstance.mContext, Locale.getDefault());
			// Stored before geocoding so GetLocationObject has the fix even if lookup fails.
			sInstance.m_locationStored = new Location(location);
			List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0)
			{		
				Address address = addresses.get(0);
				if(address.getCountryCode() != null) sInstance.CountryCode = address.getCountryCode(); 
				if(address.getCountryName() != null) sInstance.CountryName = address.getCountryName();
				if(address.getPostalCode() != null) sInstance.PostalCode = address.getPostalCode();
				sInstance.Longitude = Double.toString(location.getLongitude());
				sInstance.Latitude = Double.toString(location.getLatitude());
				if( sInstance.Longitude.compareToIgnoreCase("0") == 0) sInstance.Longitude = "";
				if( sInstance.Latitude.compareToIgnoreCase("0") == 0) sInstance.Latitude = "";
				
				Log.e("AX","Found Country from Geo info:" + sInstance.CountryCode + "CountryName:" + sInstance.CountryName + "PostalCode:" + sInstance.PostalCode + "Longitude:" + sInstance.Longitude + "Latitude" + sInstance.Latitude);
				Log.e("AX","ADV CFG " + sInstance.mAdvCode);
				
				sInstance.asyncArbWhirlInterface(sInstance.mAdvCode,sInstance.CountryCode);
										
			}
			// No address: the fetch still starts, as when the geocoder fails, since the updates
			// and the timeout are already removed.
			else sInstance.asyncArbWhirlInterface(sInstance.mAdvCode,sInstance.CountryCode);
		}
		catch(IllegalArgumentException e)
		{
				// With the geocoder failing, the fetch uses whatever CountryCode holds: "US" by
				// default, or a country geocoded earlier.
				sInstance.asyncArbWhirlInterface(sInstance.mAdvCode,sInstance.CountryCode);
		}
		catch(IOException e)
		{
			sInstance.asyncArbWhirlInterface(sInstance.mAdvCode,sInstance.CountryCode);
		}
	}
	
	
    @Override
    public void onProviderDisabled(String provider) {
    	Log.e("AX", "LOCATION PROVIDER DISABLED");
    }

    @Override
    public void onProviderEnabled(String provider) {
    	Log.e("AX", "LOCATION PROVIDER ENABLED");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    	Log.e("AX", "LOCATION STATUS CHANGED");
    }
    
    /**
     * Timeout path: stops location updates and fetches with an empty country, which makes the
     * response handler use the "*" section. It runs on m_linfoHandler's thread.
     */
    private Runnable NoLocationInfoAquired = new Runnable() 
    {
        @Override
        public void run() 
        {
        	sInstance.m_locationManager.removeUpdates(sInstance);        	
            sInstance.asyncArbWhirlInterface(sInstance.mAdvCode,"");
        }
    };
}
