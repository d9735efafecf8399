// Stand-in for AdMob's AdSize (Google Mobile Ads SDK, not served by any registry here): a size
// in dp that the placeholder AdView takes as its minimum size.
package com.google.android.gms.ads;

public class AdSize {
	int mWidth;
	int mHeight;

	public AdSize(int width, int height) { mWidth = width; mHeight = height; }
}
