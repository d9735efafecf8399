/*
 * This Java side of the native engine loads the openal and axengine libraries when the class is
 * first used, so that every native method declared here can bind to them. Three static helpers
 * look up a string resource by name in the activity's own package. They return it as a String, an
 * int or a boolean, and each has a fixed fallback when the lookup or the conversion fails. The
 * native declarations cover lifecycle, rendering, input, audio, a queue read one field at a time,
 * script posting and global values.
 */
package com.tallanor.axcore;

import android.app.Activity;
import android.util.Log;

public class AXJNILib {  

	static {
        // If either library is missing, System.loadLibrary throws UnsatisfiedLinkError, and class
        // initialization fails before any method can be called.
        System.loadLibrary("openal"); 
        System.loadLibrary("axengine");
	}    

    /**
     * It is private and never reassigned in this class, so the debug log lines below stay off.
     */
    private static int axDebugMode = 0;
    
    /**
     * When the name is unknown, getIdentifier returns 0, and getString(0) throws
     * Resources.NotFoundException. The catch block logs the name as missing and returns null.
     */
    public static String GetPackageResourceByName(Activity intAct, String strRes) {
    	String strRet;
    	strRet = null;
    	
    	String strPackageName = intAct.getPackageName();
        try {
        	      int id = intAct.getResources().getIdentifier(strRes, "string", strPackageName);
            if(axDebugMode == 1) Log.d("AX", "GetPackageResourceByName:"+strRes+" Value:"+intAct.getString(id));
        	      strRet = intAct.getString(id);	
        }  catch (Exception ex) {
          	Log.e("AX", "MISSING "+strRes+" in strings!!");
        }
    	
    	return strRet;
    }

    /**
     * A value of "42" gives 42, while "abc" throws NumberFormatException and is logged as missing.
     * Every failure returns -1, so a resource that really holds -1 looks the same as a failure.
     */
    public static int GetPackageResourceByNameInt(Activity intAct, String strRes) {
    	int nRet;
    	nRet = -1;
    	
    	String strPackageName = intAct.getPackageName();
        try {
        	      int id = intAct.getResources().getIdentifier(strRes, "string", strPackageName);
            if(axDebugMode == 1) Log.d("AX", "GetPackageResourceByName:"+strRes+" Value:"+intAct.getString(id));
        	      nRet = Integer.parseInt(intAct.getString(id));	
        }  catch (Exception ex) {
          	Log.e("AX", "MISSING "+strRes+" in strings!!");
        }
    	
    	return nRet;
    }
    
    /**
     * Gives true only for "true" in any letter case or for exactly "1". Values such as "yes" or "
     * 1" give false, as does a missing resource.
     */
    public static boolean GetPackageResourceByNameBool(Activity intAct, String strRes) {
    	boolean nBool = false;
    	
    	String strPackageName = intAct.getPackageName();
        try {
        	      int id = intAct.getResources().getIdentifier(strRes, "string", strPackageName);
            if(axDebugMode == 1) Log.d("AX", "GetPackageResourceByName:"+strRes+" Value:"+intAct.getString(id));
        	      if(0 == intAct.getString(id).compareToIgnoreCase("true") || 0 == intAct.getString(id).compareTo("1") ) nBool = true;	
        }  catch (Exception ex) {
          	Log.e("AX", "MISSING "+strRes+" in strings!!");
        }
    	
    	return nBool;
    }

    public static native void nativeInit(String apkFilePath, String dirPath);
    public static native void nativeResize(int w, int h, int gsw, String runMacro);
    public static native void nativeSetDeviceUID(String uid, String languageCode, String classPath);
    public static native void nativeRender ();
    public static native void nativePause();
    public static native int nativeDestroy();
    public static native void nativeOnAccelerometer (float x, float y, float z);    
    public static native void nativeOnTouch(int x, int y, int pointerID);
    public static native void nativeOnTouchMove(int x, int y, int pointerID);
    public static native void nativeOnTouchRelease(int x, int y, int pointerID);

    public static native void setActiveInputChannels(int nChannels);
    public static native void setTriggers(float analog1, float analog2);
    public static native void pauseOpenAL();
    public static native void resumeOpenAL();
    
    public static native void setYolk1(float x, float y);
    public static native void setYolk2(float x, float y);
    public static native void allAnalog(float x, float y, float x2, float y2, float t, float t2);
    public static native void enableKeyState(int k);
    public static native void disableKeyState(int k);
    public static native void enableCNTState(int k);
    public static native void disableCNTState(int k);
    
    public static native void processInteruptScripts();
    public static native void processInteruptEndScripts();
    
    public static native int QueGetThisType();
    public static native String QueGetThisStr1();
    public static native String QueGetThisStr2();
    public static native String QueGetThisStr3();
    public static native float QueGetThisFloat1();
    public static native float QueGetThisFloat2();
    public static native void QueThisDone();
    
    /**
     * AxAmazonIAP calls this from AsyncTask background threads with script text such as
     * RunMacro(AxItemDef,0,sku,price,title,description).
     */
    public static native void postAxScript(final String axSc);
    
    public static native String GetGlobalValue(String key);
    public static native void SetGlobalValue(String key,String val);
    

}
