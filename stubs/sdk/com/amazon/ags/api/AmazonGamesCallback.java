// Stand-in for the Amazon GameCircle SDK (not served by any registry here): the callback that
// hears whether the service started. Called on the main looper.
package com.amazon.ags.api;

public interface AmazonGamesCallback {
	void onServiceReady(AmazonGamesClient client);

	void onServiceNotReady(AmazonGamesStatus status);
}
