/*
 * Tag-prefixed Android logging with a numeric level that callers compare through the isXLevel
 * checks. The write methods log unconditionally, so callers check a level first.
 */
package com.zendanor.android.commons.log;

import android.util.Log;

import com.zendanor.android.commons.Util;

public class Logger {

	public static final int DEBUG_LEVEL=4;
	public static final int ERROR_LEVEL=3;
	public static final int WARN_LEVEL=2;
	public static final int INFO_LEVEL=1;
	public static int level=INFO_LEVEL;
	
	static{
		// Runs once when the class loads, so Util.isDebugMode must have set the flag before Logger
		// is first used. Debug gives 5, so every check passes; otherwise 3, so only isDebugLevel
		// fails.
		if(Util.DEBUG_ENABLED)
		{
			level=DEBUG_LEVEL+1;
		}
		else 
		{
			level=ERROR_LEVEL;
		}
	}
	
	public static void debug(Class<?> claz, String msg) {
		Log.d(
				"Logger",
				"[" + Thread.currentThread().getName() + "]"
						+ "[" + claz.getSimpleName() + "]" + " " + msg);
	}

	public static void warn(Class<?> claz, String msg) {
		Log.w(
				"Logger",
				"[warn]"+"[" + Thread.currentThread().getName() + "]"
						+ "[" + claz.getSimpleName() + "]" + " " + msg);
	}
	
	public static void error(Class<?> claz, String msg) {
		Log.e(
				"Logger",
				"[Error]"+"[" + Thread.currentThread().getName() + "]"
						+ "[" + claz.getSimpleName() + "]" + " " + msg);
	}
	
	public static void info(Class<?> claz, String msg) {
		Log.i(
				"Logger",
				"[Info]"+"[" + Thread.currentThread().getName() + "]"
						+ "[" + claz.getSimpleName() + "]" + " " + msg);
	}

	public static boolean isDebugLevel(){
		return level>=DEBUG_LEVEL;
	}

	public static boolean isErrorLevel(){
		return level>=ERROR_LEVEL;
	}

	public static boolean isWarnLevel(){
		return level>=WARN_LEVEL;
	}

	public static boolean isInfoLevel(){
		return level>=INFO_LEVEL;
	}
	
	public static void setLogLevel(int level){
		Logger.level=level;
	}
}
