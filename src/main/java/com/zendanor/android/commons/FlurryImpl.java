/*
 * Static wrapper over the Flurry analytics agent that adds debug logging through Logger around
 * each call. A session opens with startFlurry, which sets the version name and reporting options
 * in initFlurry first, and closes with endFlurry or disableFlurry. The event helpers fold an event
 * name and a parameter string into a single event name, and the FLURRY_DEBUG_LEVEL flag silences
 * the info and warn helpers.
 */
package com.zendanor.android.commons;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.zendanor.android.commons.log.Logger;

import java.util.Map;

/**
 * simplifies the flurry api
 */
public class FlurryImpl {
	
	private static String TAG = "FlurryImpl";

	public static void recordAnalytics(String event,Map<String, String> parameters) {
		if(Logger.isDebugLevel())
		{
			Log.d(TAG, "recordAnalytics"+event);
		}
		FlurryAgent.logEvent(event, parameters);
		
	}

	public static void recordAnalytics(String event) {
		if(Logger.isDebugLevel())
		{
			Log.d(TAG, "recordAnalytics"+event);
		}
		FlurryAgent.logEvent(event);

	}
	

	/**
	 * Does nothing when Util.DEBUG_ENABLED is set, so debuggable builds open no session; that flag
	 * only holds the right value once Util.isDebugMode has run.
	 */
	public static void startFlurry(Context ctx) {
		if(!Util.DEBUG_ENABLED){
			if(Logger.isDebugLevel())
			{
				Log.d(TAG, "startFlurry"+ctx);
			}
			// The version name and reporting options are set before the session starts so that the
			// session is reported with them.
			initFlurry(ctx);
			FlurryAgent.onStartSession(ctx, "YOUR_FLURRY_API_KEY");
		}
	}
	
	private static void initFlurry(Context ctx) {
		// Initialize Flurry
		try {
			// If the package lookup fails, only the error is logged, no version name is set, and
			// the remaining settings still apply.
			String app_ver = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			FlurryAgent.setVersionName(app_ver);
		} catch (PackageManager.NameNotFoundException e) {
			if(Logger.isErrorLevel())
			{
				Log.e(TAG, e.getMessage());
			}
		}
		FlurryAgent.setCaptureUncaughtExceptions(true);
		FlurryAgent.setReportLocation(false);
	}
	
	public static void endFlurry(Context ctx) {
		if(Logger.isDebugLevel())
		{
			Log.d(TAG, "endFlurry"+ctx);
		}
		FlurryAgent.onEndSession(ctx);
	}

	public static void setUser(String userId) {
		if(Logger.isDebugLevel())
		{
			Log.d(TAG, "setUser");
		}
		FlurryAgent.setUserId(userId);
	}

	public interface FLURRY_EVENT{
		
		public static final String LOGIN_EVENT_START = "StartLoginEvent";
		public static final String LOGIN_EVENT_END = "FinishLoginEvent";
		public static final String LOGOUT_EVENT_START= "StartLogoutEvent";
		public static final String LOGOUT_EVENT_END="FinishLogoutEvent";
		public static final String IPEF_FILE_EVENT="IpefFileProcessEvent";
		public static final String CP_BOOK_CREATE_EVENT="CpBookCreateEvent";
		public static final String SHELF_CREATED_EVENT="ShelfCreateEvent";
		public static final String BOOK_CLICK_EVENT= "BookClickEvent";
		public static final String BOOK_SHELF_SYNC_EVENT="BookShelfSyncEvent";
		public static final String START_DOWNLOAD_EVENT="DownloadStartEvent";
		public static final String FINISH_DOWNLOAD_EVENT="FinishDownloadEvent";
		public static final String CHAPETR_OPEN_EVENT="ChapterOpenEvent";

	}
	
	// when set, info/warn events and disableFlurry are skipped
	public static boolean FLURRY_DEBUG_LEVEL = false;
	
	public static void setLogLevelForFlurry(int logLevel){
		FlurryAgent.setLogLevel(logLevel);
	}
	
	public static void FlURRY_DEBUG(String event,String parameters) {
		// Event and parameters become one name, so "Open" with "id=5" is logged as "Open :: id=5",
		// as a timed event.
		FlurryAgent.logEvent(event+" :: "+parameters,true);
	}
	
	public static void FlURRY_ERROR(String event,String parameters) {
		FlurryAgent.logEvent(event+" :: "+parameters,true);
	}
	
	public static void FlURRY_INFO(String event,String parameters) {
		if(!FLURRY_DEBUG_LEVEL){
			FlurryAgent.logEvent(event+" :: "+parameters,true);
		}
	}
	
	public static void FlURRY_WARN(String event,String parameters) {
		if(!FLURRY_DEBUG_LEVEL){
			FlurryAgent.logEvent(event+" :: "+parameters,true);
		}
	}
	
	/**
	 * Stops event logging and ends the session unless FLURRY_DEBUG_LEVEL is set, in which case the
	 * call has no effect.
	 */
	public static void disableFlurry(Context ctx){
		if(!FLURRY_DEBUG_LEVEL){
			FlurryAgent.setLogEvents(false);
			FlurryAgent.onEndSession(ctx);
		}
		
	}
}
