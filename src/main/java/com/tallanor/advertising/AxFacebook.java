/*
 * Bridges a social login SDK to a script engine, sending every result back as a RunMacro command
 * string through AXJNILib.postAxScript. One lazily created instance holds the session. initialize
 * reopens a cached session without login UI, Authorize opens one with login UI, and either path
 * fetches the friend list once the session is open. Graph requests and web dialogs run
 * asynchronously; their callbacks post USERDATA, FRIENDDATA, INVITED_FRIENDS or FEED macros, while
 * calls made with a closed session post AUTH_NEEDED naming the step. ActivityResultHook must
 * receive the activity's results for login to finish.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.tallanor.axcore.AXJNILib;
import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.List;

public class AxFacebook {
	static AxFacebook sInstance = null;
	Session mSession;
	private Context mContext;
	private Activity mActivity;
	private Handler m_adHandler;
	
	 private SharedPreferences mPrefs;
	
	/**
	 * Links read from package resources; feed posts attach them as picture and link.
	 */
	static String AppIconLink; 
	static String AppLink;
	/**
	 * State of the one open web dialog. The completion listener reads dialogAction to decide how
	 * to parse the result, then clears all three fields.
	 */
	WebDialog dialog;
    String dialogAction;
    Bundle dialogParams;
	
	public static void  initialize(Context ctx, Activity act) {
		if (sInstance == null)
			sInstance = new AxFacebook(ctx, act);
	}
	
	private  AxFacebook(Context ctx, Activity act) {
		AppIconLink = AXJNILib.GetPackageResourceByName(act, "fb_icon_link");
		AppLink = AXJNILib.GetPackageResourceByName(act, "fb_app_link");
		
		mContext = ctx;
		mActivity = act;
		
		mSession = null;
		m_adHandler = new Handler();
		 // Passing false means no login UI, so only a cached session can open. The session is
		 // stored whatever its state, and GetAllUserData then posts AUTH_NEEDED if the session is
		 // not open.
		 Session.openActiveSession(mActivity, false, new Session.StatusCallback() {
			   public void call(Session session, SessionState state,
			     Exception exception) {
			    sInstance.mSession = session;
			    Log.e("AX", "openActiveSession ok!");
			    AxFacebook.GetAllUserData();
			   }
			  });
		 
		 
	}
	
	public static void Authorize() {
		if (sInstance == null) return;
		
		try {
			Session.openActiveSession(sInstance.mActivity, true, new Session.StatusCallback() {
			  public void call(Session session, SessionState state,
			    Exception exception) {
			   
			   // Only an opened session replaces mSession, so a failed or cancelled login keeps
			   // the previous one.
			   if (session.isOpened()) {
			    sInstance.mSession = session;
			    AxFacebook.GetAllUserData();
			   }
			  }
			 });
		} catch (Exception e) { }
	}
	
	public static void Logout() {
		if (sInstance == null) return;
		// Only tells the script that access ended; the session held here is left as it is.
		AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,DEAUTHORIZED)");
	}
	
	public static void ActivityResultHook(int requestCode, int resultCode, Intent data) {
		if (sInstance == null) return;
		
		// Forwarding the result lets the active session finish a login started by Authorize; any
		// exception here is swallowed.
		try { Session.getActiveSession().onActivityResult(sInstance.mActivity, requestCode, resultCode, data);} 
		catch (Exception e) {}
		
	}
	
	public static void Resume() {
		if (sInstance == null) return;
	}
	
	/**
	 * Does nothing beyond its guards, as do ShowInviteFriend and checkIn.
	 */
	public static void RequestPosts() {
		if (sInstance == null) return;
		if (sInstance.mSession == null) return;
		
		return;
	}
	
	public static void GetUserData() {
		if (sInstance == null) return;
		
		// With no session the call returns without a message to the script; a session that is not
		// open asks the script to authorize instead.
		if (sInstance.mSession == null) {
			return;
		}
		
		if (! sInstance.mSession.isOpened()) { 
			AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,AUTH_NEEDED,GETUSERDATA)");
			return;
		}
		
		try {
			if (sInstance.mSession.isOpened()) {
				Request.executeMeRequestAsync(sInstance.mSession, new Request.GraphUserCallback() {
			   @Override
			   public void onCompleted(GraphUser user, Response response) {
				   if (user == null) return;
				   Log.d("AX", "AX_FB_NAME:" + user.getName() );
				   Log.d("AX", "AX_FB_ID:" + user.getId() );
				   Log.d("AX", "AX_FB_GEO:" + user.getLocation() );
				   
				   // The macro has the shape RunMacro(FB_RESPONSE,0,USERDATA,name,id,,location),
				   // with an empty slot between id and location; the same user is also sent as a
				   // SOCIAL_SIGNIN macro.
				   AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,USERDATA,"+ScriptArg(user.getName())+","+user.getId()+",,"+ScriptArg(user.getLocation())+")");
				   AXJNILib.postAxScript("RunMacro(SOCIAL_SIGNIN,0,FACEBOOK,"+ScriptArg(user.getName())+",,"+user.getId()+")");

				   Log.i("AX", "FACEBOOK SIGNIN R2:" + user.getName() + " uid:" + user.getId());
			   }
			  });
			}
		} catch (Exception e) { }
		
	}
	
	public static void GetAllUserData() {
		if (sInstance == null) return;
		
		if (sInstance.mSession == null) {
			return;
		}
		 

		if (! sInstance.mSession.isOpened()) { 
			AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,AUTH_NEEDED,GETALLUSERDATA)");
			return;
		}
		
		try {
			if (sInstance.mSession.isOpened()) {
				Request.executeMyFriendsRequestAsync(sInstance.mSession, new Request.GraphUserListCallback() {
				   @Override
				   public void onCompleted(List<GraphUser> users, Response response) {
					   if (users != null)
					   {
						    Log.e("AX", "Returning friend data:" + users.size() );
							// Posts one FRIENDDATA macro per friend, in list order; a null list
							// posts nothing.
							for (int i=0;i<users.size();i++) {
							   AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,FRIENDDATA,"+ScriptArg(users.get(i).getName())+","+users.get(i).getId()+",,"+ScriptArg(users.get(i).getLocation())+")");
							}
					   }
				   }
				  });
			}
		} catch (Exception e) { }
		
	}
	
	/** Profile text as one script argument: the script's delimiters ',', '(' and ')' are dropped from it. */
	static String ScriptArg(String text) {
		// For example, "Doe, Jane (Ann)" becomes "Doe Jane Ann". Null passes through, and string
		// concatenation then writes it as the text null.
		return text == null ? null : text.replaceAll("[,()]", "");
	}
	
	/**
	 * Dereferences mSession, so callers check it for null first.
	 */
	private void showDialogWithoutNotificationBar(String action, Bundle params) {

		if (!sInstance.mSession.isOpened()) {
			AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,AUTH_NEEDED,"+action+")");
			return;
		}

        WebDialog.OnCompleteListener listener = new WebDialog.OnCompleteListener() {

            @Override
            public void onComplete(Bundle values, FacebookException error) {
                if (error != null) { dialog = null; dialogAction = null; dialogParams = null; }
                else {
                	
                	try {
                    // Invite results arrive under the keys to[0], to[1] and so on, and reading
                    // stops at the first missing index. The ids are joined with a trailing bar, so
                    // ids 11 and 22 give 11|22|.
                    if (dialogAction == "apprequests")
                    {
                    	String id_out = "";
                    	
                    	String keyPrefix = "to[";
                    	int i = 0;
                    	String key = keyPrefix + i + "]";
                    	String id = values.getString(key);
                    	
                    	// collect the invited ids from the "to[n]" entries
                    	while (id != null)
                    	{
                    		Log.e("AX", "FB INVITED:" + id);
              
                    		id_out = id_out + id + "|";
                    		
                    		i++;
                    		key = keyPrefix;
                    		key += i;
                    		key += "]";
                    	
                    		id = values.getString(key);
                    	}
                    	
                    	// When id_out is empty nothing is posted; otherwise the same list goes out
                    	// in two macros.
                    	if (id_out.length() > 0) {
                    		Log.e("AX", "INVITED FRIENDS:" + id_out);
                    		AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,INVITED_FRIENDS,"+id_out+")");
                    		AXJNILib.postAxScript("RunMacro(SOCIAL_RESPONSE,0,GOOGLEPLAYGAMES,INVITED_FRIENDS,"+id_out+")");
                    	}
                    }
                    if (dialogAction == "feed")
                    {
                    	final String postId = values.getString("post_id");
                    	
                        // A missing post_id is treated as a cancelled post, and no macro is sent.
                        if (postId != null) {
                        	Log.e("AX", "POSTED TO FEED");
                        	
                    		AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,FEED)");
                         }
                        else
                        	Log.e("AX", "CANCELLED POST TO FEED");
                    	
                    } }
                	catch (Exception e) {}
                
                    
                	// Clearing the state on success, as on error, leaves no stale action for the
                	// next dialog.
                	dialog = null; dialogAction = null; dialogParams = null;} 
            }

        };

        // Builds the dialog with the SDK's active session rather than mSession. The fullscreen
        // flag hides the notification bar over the dialog.
        dialog = (new WebDialog.Builder(sInstance.mActivity, Session.getActiveSession(), action, params)).setOnCompleteListener(listener).build();
        Window dialog_window = dialog.getWindow();
        dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Stored on the instance, so the listener can tell which dialog completed.
        dialogAction = action;
        dialogParams= params;
        dialog.show();
    }
	
	public static void ShowInviteFriendsList(String message) {
		if (sInstance == null) return;
		
		if (sInstance.mSession == null)
		{
			return;
		}
		
		// Exceptions while building or showing the invite dialog are swallowed.
		try {
			Bundle params = new Bundle();
			params.putString("message", message);         
			sInstance.showDialogWithoutNotificationBar("apprequests", params);
		} catch (Exception e) { }
	}
	
	public static void ShowInviteFriend(String message, String pid) {
		if (sInstance == null) return;
		
		if (sInstance.mSession == null)
		{
			return;
		}
	}
	
	public static void postMessageToWall(String title, String message) {
		if (sInstance == null) return;
		
		if (sInstance.mSession == null)
		{
			return;
		}
		

		if (! sInstance.mSession.isOpened()) { 
			AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,AUTH_NEEDED,POST)");
			return;
		}
		
		// A feed post carries the title as name, the message as description, a caption of one
		// space, and the two resource links.
		Bundle params = new Bundle();
        params.putString("name", title);
        params.putString("caption", " ");
        params.putString("description", message);
        params.putString("picture", AppIconLink);
        params.putString("link", AppLink);
        sInstance.showDialogWithoutNotificationBar("feed", params);
	}

	public static void checkIn(String message) {
		if (sInstance == null) return;
		
		if (sInstance.mSession == null)
		{
			return;
		}

	}
}
