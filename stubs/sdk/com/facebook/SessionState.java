// Stand-in for the Facebook Android SDK (not served by any registry here): a session's state.
package com.facebook;

public enum SessionState {
	CREATED, OPENED, CLOSED
}
