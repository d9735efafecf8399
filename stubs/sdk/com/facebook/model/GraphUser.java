// Stand-in for the Facebook Android SDK (not served by any registry here): a user for Request.setUser/setFriends.
package com.facebook.model;

public class GraphUser {
	private final String mId, mName, mLocation;

	public GraphUser(String id, String name, String location) {
		mId = id;
		mName = name;
		mLocation = location;
	}

	public String getId() { return mId; }
	public String getName() { return mName; }
	public String getLocation() { return mLocation; }
}
