/*
 * Sets DEBUG_ENABLED from the app's debuggable manifest flag; if the package lookup fails, the
 * previous value is kept.
 */
package com.zendanor.android.commons;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Util {
	
	public static boolean DEBUG_ENABLED=false;

	public static void isDebugMode(Context context){
		try {
			DEBUG_ENABLED =  ((context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
