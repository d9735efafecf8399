// Stand-in for Google Play services (not served by any registry here): an API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {

	public Api(String name) {
	}
}
