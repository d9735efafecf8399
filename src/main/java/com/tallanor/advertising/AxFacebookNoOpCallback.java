/*
 * Holds a session status callback and implements the user-request callback with an empty
 * completion handler, so a request answered through it has no effect.
 */
package com.tallanor.advertising;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

class AxFacebookNoOpCallback implements Request.GraphUserCallback {
	final Session.StatusCallback outer;
	
	AxFacebookNoOpCallback(Session.StatusCallback outer) {
		this.outer = outer;
	}
	
	@Override
	public void onCompleted(GraphUser user, Response response) {
	}
}
