// Stand-in for the Amazon GameCircle SDK (not served by any registry here): why the service is
// not ready. The local stand-in is always ready, so these are only named.
package com.amazon.ags.api;

public enum AmazonGamesStatus {
	CANNOT_INITIALIZE,
	NOT_AUTHORIZED
}
