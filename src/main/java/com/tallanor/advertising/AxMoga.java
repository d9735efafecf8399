/*
 * Bridges a MOGA game controller to the native input layer. initialize creates one instance that
 * obtains the Controller and calls init; only when init returns true does it register itself as
 * the listener and post ONMOGA_INIT. onKeyEvent maps button codes to numbered CNT states,
 * onMotionEvent forwards six axis values on every event through allAnalog, and onStateEvent logs
 * connection and power changes and posts the controller setup script on connect. Resume posts the
 * MOGAPRO product version again, and Pause, Resume and Destroy forward the lifecycle to the
 * controller.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.tallanor.axcore.AXJNILib;
import com.bda.controller.Controller;
import com.bda.controller.ControllerListener;
import com.bda.controller.KeyEvent;
import com.bda.controller.MotionEvent;
import com.bda.controller.StateEvent;

public class AxMoga implements ControllerListener
{
	private static AxMoga sInstance = null;

	private Context mContext;
	private Activity mActivity;
	
	boolean mMogaEnabled;
	private Handler m_adHandler;

	Controller mController;

	static public void initialize(Context c, Activity a)
	{
		if (sInstance == null)
		{
			sInstance = new AxMoga(c, a);
		}
	}

	private AxMoga(Context c, Activity a)
	{
		mContext = c;
		mActivity = a;
		// The no-argument Handler binds to the calling thread's Looper, so initialize must run on
		// a thread that has one; this line is outside the try.
		m_adHandler = new Handler(); 
		
		// Exceptions from getInstance or init are swallowed; mController may then stay null, and
		// the later calls on it sit inside their own try blocks.
		try
		{
			 mController = Controller.getInstance(mContext);
             mMogaEnabled = mController.init();
             if (mMogaEnabled)
             {
            	mController.setListener(this, null);
     			Log.d("AX", "Moga Initialized");
     			AXJNILib.postAxScript("AdInterface(ONMOGA_INIT,)");
             }
             else
             {
      			Log.d("AX", "Moga not connected");
             }
		}
		catch (Exception e)
		{
		}
	}

	static public void Pause()
	{
		if (sInstance != null)
		{
			Log.d("AX", "Moga Paused");
			try
			{
				sInstance.mController.onPause();
			}
			catch (Exception e)
			{
			}
		}
	}

	static public void Resume()
	{
		if (sInstance != null)
		{
			try
			{
				sInstance.mController.onResume();
				// 4: current product version
				switch (sInstance.mController.getState(4))
				{
					case 0:
					{
						AXJNILib.postAxScript("AddDynInt(MOGAPRO,0)");
						Log.d("AX", "Moga Resume");
					}
					break;

					case 1:
					{
						AXJNILib.postAxScript("AddDynInt(MOGAPRO,1)");
						Log.d("AX", "Moga Pro Resume");
					}
					break;

				}

				// Poll the connection, button and axis state; the results are not used
				sInstance.mController.getState(1);

				sInstance.mController.getKeyCode(96);
				sInstance.mController.getKeyCode(97);
				sInstance.mController.getKeyCode(99);
				sInstance.mController.getKeyCode(100);
				sInstance.mController.getKeyCode(102);
				sInstance.mController.getKeyCode(103);
				sInstance.mController.getKeyCode(104);
				sInstance.mController.getKeyCode(105);
				sInstance.mController.getKeyCode(108);

				sInstance.mController.getAxisValue(0);
				sInstance.mController.getAxisValue(1);
				sInstance.mController.getAxisValue(11);
				sInstance.mController.getAxisValue(14);
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Calls exit but keeps sInstance, so a later initialize does not build a new controller.
	 */
	static public void Destroy()
	{
		if (sInstance != null)
		{
			Log.d("AX", "Moga Destroy");
			try
			{
				sInstance.mController.exit();
			}
			catch (Exception e)
			{
			}
		}
	}

	@Override
	public void onKeyEvent(KeyEvent event)
	{
		// Codes not listed here are ignored. For example A (96) with action 0 calls
		// enableCNTState(1), and its next event with any other action calls disableCNTState(1).
		switch (event.getKeyCode())
		{
			case 19: // D-pad up
			{
				// Action 0 sets the state and every other action clears it; the same rule holds in
				// each case below.
				if (event.getAction() == 0)
					AXJNILib.enableCNTState(7);
				else
					AXJNILib.disableCNTState(7);
			}
				break;

			case 20: // D-pad down
			{
				if (event.getAction() == 0)
					AXJNILib.enableCNTState(8);
				else
					AXJNILib.disableCNTState(8);
			}
				break;

			case 21: // D-pad left
			{
				if (event.getAction() == 0)
					AXJNILib.enableCNTState(9);
				else
					AXJNILib.disableCNTState(9);
			}
				break;

			case 22: // D-pad right
			{
				if (event.getAction() == 0)
					AXJNILib.enableCNTState(10);
				else
					AXJNILib.disableCNTState(10);
			}
				break;

			case 96: // A
			{
				if (event.getAction() == 0)
					AXJNILib.enableCNTState(1);
				else
					AXJNILib.disableCNTState(1);
			}
				break;

			case 97: // B
			{
				if (event.getAction() == 0)
					AXJNILib.enableCNTState(2);
				else
					AXJNILib.disableCNTState(2);
			}
				break;

			case 99: // X
			{
				if (event.getAction() == 0)
					AXJNILib.enableCNTState(3);
				else
					AXJNILib.disableCNTState(3);
			}
				break;

			case 100: // Y
			{
				if (event.getAction() == 0)
					AXJNILib.enableCNTState(4);
				else
					AXJNILib.disableCNTState(4);
			}
				break;

			case 102: // L1
			{
				if (event.getAction() == 0)
					AXJNILib.enableCNTState(11);
				else
					AXJNILib.disableCNTState(11);
			}
				break;

			case 103: // R1
			{
				if (event.getAction() == 0)
					AXJNILib.enableCNTState(12);
				else
					AXJNILib.disableCNTState(12);
			}
				break;

			case 104: // L2
			{
				if (event.getAction() == 0)
					AXJNILib.enableCNTState(16);
				else
					AXJNILib.disableCNTState(16);
			}
				break;

			case 105: // R2
			{
				if (event.getAction() == 0)
					AXJNILib.enableCNTState(17);
				else
					AXJNILib.disableCNTState(17);
			}
				break;

			case 108: // Start
			{
				if (event.getAction() == 0)
					AXJNILib.enableCNTState(5);
				else
					AXJNILib.disableCNTState(5);
			}
				break;

			case 109: // Select
			{
				if (event.getAction() == 0)
					AXJNILib.enableCNTState(6);
				else
					AXJNILib.disableCNTState(6);
			}
				break;
		}
	}

	@Override
	public void onMotionEvent(MotionEvent event)
	{
		float Lx = event.getAxisValue(0);
		float Ly = event.getAxisValue(1);
		float Rx = event.getAxisValue(11);
		// Only this axis is negated, so a reading of 0.25 is passed as -0.25; the other five are
		// passed unchanged.
		float Ry = -event.getAxisValue(14);
		// Lz and Rz are the left and right trigger axes, 17 and 18.
		float Lz = event.getAxisValue(17);
		float Rz = event.getAxisValue(18);
		// All six values are sent on every motion event, even if only one axis changed.
		AXJNILib.allAnalog(Lx, Ly, Rx, Ry, Lz, Rz);
	}

	@Override
	public void onStateEvent(StateEvent event)
	{
		int state = event.getState();

		// States other than 1 and 2 are ignored.
		switch (state)
		{
			case 1: // connection
			{
				final int action = event.getAction();

				// Actions other than 0, 1 and 2 are ignored, and only action 1 posts script.
				switch (action)
				{
					case 0:
					{
						Log.d("AX", "MOGA STATE ACTION_DISCONNECTED");
					}
					break;

					case 2:
					{
						Log.d("AX", "MOGA STATE ACTION_CONNECTING");
					}
					break;

					case 1:
					{
						Log.d("AX", "MOGA STATE ACTION_CONNECTED");
					    
						// 4: current product version
						switch (mController.getState(4))
						{
						case 0:
						{
							AXJNILib.postAxScript("AddDynInt(MOGAPRO,0)");
						}
						break;
						case 1:
						{
							AXJNILib.postAxScript("AddDynInt(MOGAPRO,1)");
						}
						break;
						}
						
						// One posted string chains the steps: log, set AxController to 1, set
						// AxControllerType to MOGA, run InitController, then run
						// OnAxControllerConnect.
						AXJNILib.postAxScript("Log(Moga CMD CONNECTED) AddDynInt(AxController,1)AddDynString(AxControllerType,MOGA)RunMacro(InitController)RunMacro(OnAxControllerConnect)");
					}
					break;
				}

			}
			break;

			case 2: // power low
			{
				final int action = event.getAction();
				switch (action)
				{
					case 1:
					{
						Log.d("AX", "MOGA STATE STATE_POWER_LOW");
					}
					break;

					// Every action other than 1 is logged as normal power.
					default:
					{
						Log.d("AX", "MOGA STATE STATE_POWER_NORMAL");
					}
					break;
				}
			}
			break;
		}

	}
}
