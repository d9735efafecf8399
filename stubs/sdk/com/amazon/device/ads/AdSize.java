// Stand-in for AdSize (Amazon Mobile Ads SDK, not served by any registry here): the 320x50 size.
package com.amazon.device.ads;

/**
 * Only 320x50; the real AdSize has other sizes too.
 */
public class AdSize {
	public static final AdSize SIZE_320x50 = new AdSize(320, 50);

	int mWidth;
	int mHeight;

	AdSize(int width, int height) { mWidth = width; mHeight = height; }
}
