// Stands for FlurryAgent (Flurry analytics SDK for Android): a plain stand-in whose calls keep
// nothing and send nothing anywhere.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String event) {
	}

	public static void logEvent(String event, Map<String, String> parameters) {
	}

	public static void logEvent(String event, boolean timed) {
	}

	public static void setVersionName(String version) {
	}

	public static void setUserId(String id) {
	}

	public static void setLogLevel(int level) {
	}

	public static void setCaptureUncaughtExceptions(boolean capture) {
	}

	public static void setReportLocation(boolean report) {
	}

	public static void setLogEvents(boolean enabled) {
	}
}
