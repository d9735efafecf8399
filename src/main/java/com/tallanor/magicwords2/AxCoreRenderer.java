/*
 * Drives the native engine from GLSurfaceView's render thread. On surface creation it initialises
 * native code with the APK and data paths and, when the surface is created again, posts scripts
 * that rebuild GL resources; on a size change it resizes native rendering and posts start-up data.
 * Each frame pushes the latest sensor reading, carries out at most one command from the native
 * queue on the view or on AxCore, marks that command done, then renders.
 */
package com.tallanor.magicwords2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.tallanor.axcore.AXJNILib;
import com.tallanor.controller.AxController;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//
//	AXCORE CLASS FOR CREATING THE RENDERER
//

class AxCoreRenderer implements GLSurfaceView.Renderer {
	private Context context;
	private AxCoreGLSurface axViewRef;
	private AxCore m_axCoreRef;
	
	public AxCoreRenderer(Context context, AxCoreGLSurface viewRef) {
		this.context = context;
		this.axViewRef = viewRef;
		// The context must be the AxCore activity, whose command queue and IP lookup are used
		// later.
		this.m_axCoreRef = (AxCore)context;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        PackageManager packMgmr = context.getPackageManager();
        ApplicationInfo app = null;
        try {
            app = packMgmr.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        // The APK path and private data directory are passed to nativeInit on every surface
        // creation.
        String apkFilePath = app.sourceDir;
        String dataDirPath = app.dataDir;
    	AXJNILib.nativeInit(apkFilePath, dataDirPath);
	
		// Surface recreated: rebuild GL resources
		if (AXJNILib.GetGlobalValue("SURFACECREATED").compareToIgnoreCase("TRUE")==0) {
			// SURFACECREATED is already TRUE only when the surface is created again, e.g. after
			// the GL context was lost, so textures and vertex buffers are rebuilt then; the first
			// creation skips this.
			AXJNILib.postAxScript("ReinitAllTextures() ReinintAllVertexBuffers() CompleteRenderFilter(0)");

		}
		AXJNILib.SetGlobalValue("SURFACECREATED", "TRUE"); 
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		// Passes the new size, a fixed 2 and the AxCore init script to native code on every size
		// change.
		AXJNILib.nativeResize(w, h,2,m_axCoreRef.mCmdQue.InitScript);
		AXJNILib.postAxScript("SetLocalIP("+m_axCoreRef.getLocalIpAddress()+")");
		AxController.initialize(m_axCoreRef, m_axCoreRef);
		AXJNILib.postAxScript("CompleteRenderFilter(0)");
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		
		axViewRef.UpdateSensor();
		
		// One queued command is handled per frame and QueThisDone marks it handled; a type with no
		// case here falls to default and is not marked done.
		switch (AXJNILib.QueGetThisType()) {
			case 1: // call browser
				axViewRef.AxCallBrowser(AXJNILib.QueGetThisStr1());
				AXJNILib.QueThisDone();
				break;
			case 2: // preload sound
				axViewRef.AxPreloadSound(AXJNILib.QueGetThisStr1());
								
				AXJNILib.QueThisDone();
				break;
			case 3: // remove sound
				axViewRef.AxRemoveSound(AXJNILib.QueGetThisStr1());
				AXJNILib.QueThisDone();
				break;
			case 4: // play sound
				axViewRef.AxPlaySound(AXJNILib.QueGetThisStr1(), 0, AXJNILib.QueGetThisFloat1(), AXJNILib.QueGetThisFloat2());
				AXJNILib.QueThisDone();
				break;
			case 5: // stop music

				axViewRef.AxStopMusic();
				AXJNILib.QueThisDone();
				break;
			// Float1 carries the looping flag: 0 plays once, any other value loops.
			case 6: // stream music
				// String and looping flag (0 or not)
				if (AXJNILib.QueGetThisFloat1()==0) {
					axViewRef.AxStreamMusicFile(AXJNILib.QueGetThisStr1(),false);
				} else {
					axViewRef.AxStreamMusicFile(AXJNILib.QueGetThisStr1(),true);
				}
				AXJNILib.QueThisDone();
				break;
			case 7: // set music volume
				// Music Volume
				axViewRef.SetMusicVolume(AXJNILib.QueGetThisFloat1());
				AXJNILib.QueThisDone();
				break;
			case 11: // ad manager action
				m_axCoreRef.mCmdQue.AdControlQue(AXJNILib.QueGetThisStr1(), AXJNILib.QueGetThisStr2(), AXJNILib.QueGetThisStr3());
				AXJNILib.QueThisDone();
				break;
			case 49: // quit now
				Log.e("AX", "Quit Application Call");
				m_axCoreRef.mCmdQue.FcQuitNow();
				AXJNILib.QueThisDone();
				break;
			default:
		}
		
		// Rendering runs every frame, after at most one command.
		AXJNILib.nativeRender();
	}
}
