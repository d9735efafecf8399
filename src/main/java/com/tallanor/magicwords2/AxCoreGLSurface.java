/*
 * Hosts the game's OpenGL view and bridges Android input, sensors and audio to the native engine
 * in AXJNILib. The constructor picks an EGL config, builds an AxCoreRenderer bound to this view,
 * and registers a gravity sensor or, failing that, the accelerometer. Sensor callbacks store
 * scaled, rotation-adjusted readings in fields that UpdateSensor forwards to native code when the
 * renderer calls it each frame. Touch events go straight to native callbacks, while the sound,
 * music and browser methods are called by the renderer as it drains the native command queue.
 * onPauseMinor and onResumeMinor work as a pair, using the STARTPLAYBACKONRESUME global so that
 * only music that was playing is restarted.
 */
package com.tallanor.magicwords2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.tallanor.axcore.AXJNILib;

import java.util.HashMap;
import java.util.List;

/** Implement a simple GL render. */
class AxCoreGLSurface extends GLSurfaceView {
	
	// Private Members
	
	private AxCore m_axCoreRef;

	/**
	 * Single streamed music track; null when none is loaded, replaced by AxStreamMusicFile and
	 * released and cleared by AxStopMusic.
	 */
	MediaPlayer m_mediaPlayer; // for music streaming
	
	//***Start Sound***
	
	private SoundPool m_soundPool;
	/**
	 * Maps a res/raw resource ID to the SoundPool sample ID returned by load, so a sound can later
	 * be played or unloaded by its name.
	 */
	private HashMap<Integer, Integer> m_soundPoolMap;
	/**
	 * When true, every sound and music method returns without doing anything; the constructor sets
	 * it to false.
	 */
	boolean m_disableSound; 
	
	Display mDisplay;
	
	//***Start Accelerometer***
	private SensorManager mSensorManager;
	private List<Sensor> sensors;
	private List<Sensor> gyros;
	
	/**
	 * Sensor chosen in the constructor, kept so onResumeMinor can register the same one again.
	 */
	private Sensor accSensor;
	
	/**
	 * Latest reading scaled by 0.1, with signs set by display rotation; written by the listener
	 * and read by UpdateSensor.
	 */
	float m_sensorX; 
	float m_sensorY; 
	float m_sensorZ;
	
	/**
	 * Rotation at construction time, only logged here; the listener reads the current rotation on
	 * each event instead.
	 */
	int deviceDefaultRotation=0;
		
	@SuppressLint("NewApi")
	public AxCoreGLSurface(Context context) {
		super(context);

		// The context must be the AxCore activity; any other context fails this cast.
		m_axCoreRef = (AxCore)context;
		
		// Init Display
		this.setEGLConfigChooser(true);

		
		// Sound enabled
		m_disableSound = false;
		
		// Get Screen Orientation
        mDisplay = ((WindowManager) m_axCoreRef.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        deviceDefaultRotation= mDisplay.getRotation();
        Log.e("AX", "DEVICE ORI:"+deviceDefaultRotation);
        
        // Audio
    	m_soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC,100);
        // Starts empty; entries are added only by AxPreloadSound and removed by AxRemoveSound.
        m_soundPoolMap =new HashMap<Integer, Integer>();
        
		// get handle
		mRenderer = new AxCoreRenderer(context, this);
		// The renderer must exist before setRenderer, which starts the GL thread on which all of
		// its callbacks then run.
		setRenderer(mRenderer);
		
		   //Get instance of Sensor Manager
		   mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				 
		   //Attach the Sensor to the listener, preferring gravity over the raw accelerometer
		   if(mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null)
		   {
			 // Gravity readings leave out linear acceleration, so tilt input is steadier than with
			 // the raw accelerometer used as a fallback.
			 accSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
			 mSensorManager.registerListener(mySensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),SensorManager.SENSOR_DELAY_GAME);
			 Log.e("AX", "GRAVITY REGISTERED AS SENSOR");
		   }else{
			 accSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			 mSensorManager.registerListener(mySensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_GAME);
			 Log.e("AX", "ACCELEROMETER REGISTERED AS SENSOR");
		   }
		   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		   {
		       // Asks GLSurfaceView to keep the EGL context across pause, so GL resources are
		       // rebuilt in onSurfaceCreated only when the context is really lost.
		       setPreserveEGLContextOnPause(true);
		   }
		   	
	}
		   
		private final SensorEventListener mySensorListener = new SensorEventListener() {
			 
		     @Override
		     public void onAccuracyChanged(Sensor sensor, int accuracy) { }
		 
		     @Override
		     public void onSensorChanged(SensorEvent event) {
				 // Each axis is scaled by 0.1 and its sign chosen from the current display
				 // rotation; e.g. an X reading of 9.8 becomes -0.98 at ROTATION_0 and 0.98 at
				 // ROTATION_90. ROTATION_90 and ROTATION_180 use the same signs, and ROTATION_270
				 // differs from ROTATION_0 only in Z.
				 switch (mDisplay.getRotation()) {
				 case Surface.ROTATION_0: // This is display orientation
					 m_sensorX = event.values[0] * -0.1f;
					 m_sensorY = event.values[1] * 0.1f;
					 m_sensorZ = event.values[2] * -0.1f;
		             break;
		         case Surface.ROTATION_90:
					 m_sensorX = event.values[0] * 0.1f;
					 m_sensorY = event.values[1] * -0.1f;
					 m_sensorZ = event.values[2] * 0.1f;
		             break;
		         case Surface.ROTATION_180:
					 m_sensorX = event.values[0] * 0.1f;
					 m_sensorY = event.values[1] * -0.1f;
					 m_sensorZ = event.values[2] * 0.1f;
		             break;
		         case Surface.ROTATION_270:
					 m_sensorX = event.values[0] * -0.1f;
					 m_sensorY = event.values[1] * 0.1f;
					 m_sensorZ = event.values[2] * 0.1f;
		             break;						 
				 }
		    }

		 
		   };
		   
		  @Override
		  public void onPause() {
				Log.d("AX", "GL onPause");
				super.onPause();
		  }

		  @Override
		  public void onResume() {
				Log.d("AX", "GL onResume");
				super.onResume();
		  }
		  
		  /**
		   * Resets STARTPLAYBACKONRESUME to FALSE first, so a stopped or absent player is not
		   * restarted; it becomes TRUE only if music was actually paused. Sensor updates stop at
		   * the end.
		   */
		  public void onPauseMinor() {
			    Log.d("AX", "GL onPauseMinor");
			    
			    AXJNILib.SetGlobalValue("STARTPLAYBACKONRESUME", "FALSE");
				try {
					// Pause Music if Playing
			    	if (m_mediaPlayer!=null) {
			    		
			    		if (m_mediaPlayer.isPlaying()) {
			    			Log.d("AX", "Pausing music 2");				    			
			    			m_mediaPlayer.pause();
			    			AXJNILib.SetGlobalValue("STARTPLAYBACKONRESUME", "TRUE");
			    		}				    		
			    	}
		    	} catch (IllegalStateException e) {
		    		 Log.d("AX", "Pausing music 2 exception:"+e.toString());
		    	}
	    	mSensorManager.unregisterListener(mySensorListener);
		  }
		  
		  public void onResumeMinor() {
			    Log.d("AX", "GL onResumeMinor");
			    // Any exception from start, including a null player, is logged and ignored so the
			    // sensor is still registered again below.
			    try {
			    	// Start Media Player
			    	if (AXJNILib.GetGlobalValue("STARTPLAYBACKONRESUME").compareToIgnoreCase("TRUE")==0) {
		    			Log.d("AX", "starting music 2");
		    			m_mediaPlayer.start();
			    	}
			    } catch (Exception e) {
			    	Log.d("AX", "starting music 2 exception:"+e.toString());
			    }
		    // Registers the same sensor that the constructor chose, undoing onPauseMinor.
		    mSensorManager.registerListener(mySensorListener, accSensor,SensorManager.SENSOR_DELAY_GAME);
		  }

    AxCoreRenderer mRenderer;
    
    @Override
    public boolean onTouchEvent(final MotionEvent event) {             
		// On API level 4 or lower, only single-touch actions exist, so every event maps to channel
		// 0.
		if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.DONUT) {
	        switch(event.getAction()) {
	        	case MotionEvent.ACTION_DOWN:
	        		AXJNILib.nativeOnTouch((int)event.getX(), (int)event.getY(), 0);
	        		break;
	        	// MULTITOUCH COMMANDS
	        	case MotionEvent.ACTION_UP:
	        		AXJNILib.nativeOnTouchRelease((int)event.getX(), (int)event.getY(), 0);
	        		break;
	        	case MotionEvent.ACTION_MOVE:
	        		AXJNILib.nativeOnTouchMove((int)event.getX(), (int)event.getY(), 0);
	        		break;
	        	case MotionEvent.ACTION_CANCEL:
	        		AXJNILib.nativeOnTouchRelease((int)event.getX(), (int)event.getY(), 0);
	        		break;
	        }
		} else {
			// Native code is told how many pointers are down before the event itself is
			// dispatched.
			AXJNILib.setActiveInputChannels(event.getPointerCount());
			int ptrActIdx = event.getActionIndex();
	        // getAction is not masked, so pointer cases match only when the acting pointer has
	        // index 0 (ACTION_POINTER_DOWN = 5) or index 1 (ACTION_POINTER_2_DOWN = 5 | 1<<8 =
	        // 261); events for a third pointer match no case.
	        switch(event.getAction()) {
		    	case MotionEvent.ACTION_DOWN:
		    		AXJNILib.nativeOnTouch((int)event.getX(0), (int)event.getY(0), 0);
		    		break;
		    	// MULTITOUCH COMMANDS
		    	case MotionEvent.ACTION_UP:
		    		AXJNILib.nativeOnTouchRelease((int)event.getX(0), (int)event.getY(0), 0);
		    		break;
		    	// Move reports every pointer, with channel i taking pointer index i.
		    	case MotionEvent.ACTION_MOVE:
		    		// All pointers 
		    		for (int i=0;i<event.getPointerCount();i++) 
		    			AXJNILib.nativeOnTouchMove((int)event.getX(i), (int)event.getY(i), i);			    			
		    		break;	
		    	// A second finger going down is always reported on channel 1 from pointer index 1.
		    	case MotionEvent.ACTION_POINTER_DOWN:
		    	case MotionEvent.ACTION_POINTER_2_DOWN:
		    		AXJNILib.nativeOnTouch((int)event.getX(1), (int)event.getY(1), 1);
		    		break;
		    	// When one of two fingers lifts, channel 0 moves to the finger that stays: pointer
		    	// 0's position if index 1 lifted, pointer 1's if index 0 lifted. Channel 1 is then
		    	// released at pointer 1's position.
		    	case MotionEvent.ACTION_POINTER_UP:
		    	case MotionEvent.ACTION_POINTER_2_UP:
		    		if (ptrActIdx==1) {
		    			AXJNILib.nativeOnTouchMove((int)event.getX(0), (int)event.getY(0), 0);
		    		} else {
		    			AXJNILib.nativeOnTouchMove((int)event.getX(1), (int)event.getY(1), 0);
		    		}
		    		AXJNILib.nativeOnTouchRelease((int)event.getX(1), (int)event.getY(1),1);
		    		break;
		    	// Cancel releases channel 0 at the origin, ignoring where the pointers were.
		    	case MotionEvent.ACTION_CANCEL:
		    		AXJNILib.nativeOnTouchRelease(0,0,0);
		    		break;
	        }
		}
        // Returning true consumes every event so that later move and up events keep arriving at
        // this view.
        return true;
    }
    
	/**
	 * Stops sensor updates and, unless sound is disabled, stops and releases the music player.
	 */
	public void TurnAccellerometerOff() {
      mSensorManager.unregisterListener(mySensorListener);
      AxStopMusic();
      
	}
	
	/**
	 * Called by the renderer at the start of each frame; sends the last stored reading, which
	 * stays at 0 until the first sensor event.
	 */
	public void UpdateSensor() {
		
      AXJNILib.nativeOnAccelerometer(m_sensorX, m_sensorY, m_sensorZ);
	}

    // Access to Other Main Thread nodes
    // COMMANDS       
    void AxCallBrowser(String url) {
    	// Opens the URL in whichever app handles ACTION_VIEW for browsable links; startActivity
    	// throws if no such app exists.
    	Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_VIEW); 
    	intent.addCategory(Intent.CATEGORY_BROWSABLE);
    	intent.setData(Uri.parse(url));
    	m_axCoreRef.startActivity(intent);
    }

    /**
     * unloads a preloaded sound resource
     * @param SoundName filename present in res/raw
     * @return 1 if the sound was removed, 0 otherwise
     */
    public int AxRemoveSound(String SoundName){
    	
    	// Only sounds present in the map are unloaded; unknown names, sounds never preloaded and
    	// disabled sound all return 0.
    	boolean done=false;
        if (!m_disableSound) {
	        int resourceID = m_axCoreRef.getResources().getIdentifier(SoundName, "raw", m_axCoreRef.getPackageName());
	        if (resourceID != 0){
				if (m_soundPoolMap.get(resourceID) != null){
					m_soundPool.unload(m_soundPoolMap.get(resourceID));
					m_soundPoolMap.remove(resourceID);
					done=true;
				}
			}
        }
    	
    	
    	if (done) {
    		return 1;
    	} else {
    		return 0;
    	}
    }
    
    /**
     * Preloads a sound and saves its handle in table
     * @param SoundName filename present in res/raw
     * @return the SoundID (0 if error)
     */
    public int AxPreloadSound(String SoundName){
    	
    	// Resolves the name to a res/raw ID and loads it at priority 1, returning the SoundPool
    	// ID, or 0 when sound is disabled, the resource is missing or load fails. Loading the same
    	// name again replaces its map entry with the new ID.
    	int SoundID=0;
    	if (m_disableSound) {    		
    		SoundID=0;
    	} else {
    		
	        int resourceID = m_axCoreRef.getResources().getIdentifier(SoundName, "raw", m_axCoreRef.getPackageName());

	        if (resourceID == 0){
	            Log.e("AX", "AxPreloadSound failed to load resource "+SoundName);
	            SoundID=0;
	        } else {
	
				SoundID = m_soundPool.load(m_axCoreRef.getBaseContext(), resourceID, 1);
				if (SoundID == 0){
					SoundID=0;
				} else {
		
					m_soundPoolMap.put(resourceID, SoundID);
				}
	        }

    	}	        
  	
        return SoundID;
    }    
    
    public void AxPlaySound(String SoundName, int loops, float m_fx_lvol, float m_fx_rvol)
	{		
    	if (!m_disableSound) {
	        int resourceID = m_axCoreRef.getResources().getIdentifier(SoundName, "raw", m_axCoreRef.getPackageName());
	        if (resourceID == 0){
	            Log.e("AX", "AxPlaySound failed to load "+SoundName);
	        } else {
				// A sound not yet in the map is preloaded here; SoundPool loads asynchronously, so
				// the first play after that may return 0 and be logged. Plays at priority 1 and
				// rate 1.0, with loops passed through (0 plays once).
				if ((m_soundPoolMap.get(resourceID) != null) || (AxPreloadSound(SoundName)!=0)) {
		            int lreturnVal = m_soundPool.play(m_soundPoolMap.get(resourceID), m_fx_lvol, m_fx_rvol, 1, loops, 1.0f);
		            
		            if (lreturnVal == 0) {
		            	Log.e("AX", "AxPlaySound failed to play "+SoundName);
		            }
				} else {
		            Log.e("AX", "AxPreloadSound failed to load "+SoundName);
				}
			}
    	}
		
	}
	
	/**
	 * streams sound from ressources
	 * @param MusicFile filename in res/raw
	 * @param looping if true, the music loops
	 */
	
    public void AxStreamMusicFile(String MusicFile, boolean looping) {
    	if (!m_disableSound) {
        int resourceID = m_axCoreRef.getResources().getIdentifier(MusicFile, "raw", m_axCoreRef.getPackageName());
        if (resourceID == 0){
            Log.e("AX", "AxStreamMusicFile failed to load resource "+MusicFile);
        } else {
	   		// The previous player is stopped and released here only while it is playing.
	   		if (m_mediaPlayer!=null) {
	   			if (m_mediaPlayer.isPlaying()) {
	   				m_mediaPlayer.stop();
	   				m_mediaPlayer.release();
	   				m_mediaPlayer = null;
	   			}
	   		}
	   		// create the media player
	   		m_mediaPlayer = MediaPlayer.create(m_axCoreRef, resourceID);
	
	   		// Playback starts muted, so it stays silent until SetMusicVolume is called.
	   		m_mediaPlayer.setVolume(0, 0);
	   		m_mediaPlayer.setLooping(looping);
	   		m_mediaPlayer.start();
        }
    	}
   	}
    
    // Sets Volume
    public void SetMusicVolume(float NewVolume) {    	
    	if (!m_disableSound) {
		   	if (m_mediaPlayer!=null) {
			   	m_mediaPlayer.setVolume(NewVolume, NewVolume);
		   	}
    	}
    }
    
    public void AxStopMusic() {
	   	if (!m_disableSound) {
		   	if (m_mediaPlayer!=null) {
		   			// Stops, releases and clears the player, so a later AxStreamMusicFile creates
		   			// a new one.
		   			m_mediaPlayer.stop();
		   			m_mediaPlayer.release();
		   			m_mediaPlayer = null;
		   	} 
	   	}
    }

}
