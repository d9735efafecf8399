// Stand-in for FlurryAdSize (Flurry SDK, not served by any registry here): the fullscreen size.
package com.flurry.android;

public enum FlurryAdSize {
	FULLSCREEN
}
