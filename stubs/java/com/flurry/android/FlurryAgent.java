// Stands for FlurryAgent (Flurry analytics SDK for Android): a plain stand-in that keeps the
// session and settings in this process and sends nothing anywhere.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

	private static Context session;
	private static String versionName;
	private static String userId;
	private static int logLevel;
	private static boolean captureUncaughtExceptions;
	private static boolean reportLocation;
	private static boolean logEvents = true;
	private static String lastEvent;

	public static void onStartSession(Context context, String apiKey) {
		session = context;
	}

	public static void onEndSession(Context context) {
		if (session == context) {
			session = null;
		}
	}

	public static void logEvent(String event) {
		logEvent(event, null, false);
	}

	public static void logEvent(String event, Map<String, String> parameters) {
		logEvent(event, parameters, false);
	}

	public static void logEvent(String event, boolean timed) {
		logEvent(event, null, timed);
	}

	private static void logEvent(String event, Map<String, String> parameters, boolean timed) {
		if (logEvents) {
			lastEvent = event;
		}
	}

	public static void setVersionName(String version) {
		versionName = version;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void setCaptureUncaughtExceptions(boolean capture) {
		captureUncaughtExceptions = capture;
	}

	public static void setReportLocation(boolean report) {
		reportLocation = report;
	}

	public static void setLogEvents(boolean enabled) {
		logEvents = enabled;
	}
}
