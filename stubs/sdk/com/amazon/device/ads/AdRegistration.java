// Stand-in for AdRegistration (Amazon Mobile Ads SDK, not served by any registry here): keeps
// the app key; logging and testing change nothing here.
package com.amazon.device.ads;

public class AdRegistration {
	static String sAppKey = null;

	public static void enableLogging(boolean enable) {}
	public static void enableTesting(boolean enable) {}
	public static void setAppKey(String appKey) { sAppKey = appKey; }
}
