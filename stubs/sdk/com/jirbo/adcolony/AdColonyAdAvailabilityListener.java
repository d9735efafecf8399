// Stand-in for AdColony's AdColonyAdAvailabilityListener (AdColony SDK, not served by any
// registry here): told when a zone's ad becomes ready or stops being ready.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
	void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
