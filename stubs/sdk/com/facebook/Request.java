// Stand-in for the Facebook Android SDK (not served by any registry here): answers (posted) with the
// user and friends that a run or test set; none set or session not open: null. No network.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private static GraphUser sUser;
	private static List<GraphUser> sFriends;

	public static void setUser(GraphUser user) { sUser = user; }
	public static void setFriends(List<GraphUser> friends) { sFriends = friends; }

	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		final GraphUser user = session != null && session.isOpened() ? sUser : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCompleted(user, new Response());
			}
		});
	}

	public static void executeMyFriendsRequestAsync(Session session, final GraphUserListCallback callback) {
		final List<GraphUser> users = session != null && session.isOpened() && sFriends != null ? new ArrayList<GraphUser>(sFriends) : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCompleted(users, new Response());
			}
		});
	}
}
