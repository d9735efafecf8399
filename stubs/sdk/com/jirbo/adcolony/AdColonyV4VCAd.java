// Stand-in for AdColony's AdColonyV4VCAd (AdColony SDK, not served by any registry here): a
// rewarded ad for one zone; no dialogs here; a shown view uses up one of the views left.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
	public AdColonyV4VCAd(String zoneId) { super(zoneId); }

	public AdColonyV4VCAd withListener(AdColonyAdListener listener) { mListener = listener; return this; }
	public AdColonyV4VCAd withConfirmationDialog() { return this; }
	public AdColonyV4VCAd withResultsDialog() { return this; }

	/** The zone's rewarded views left today. */
	public int getAvailableViews() { return AdColony.state(mZone)[1]; }
}
