/*
 * Static checks for whether the device is rooted or runs a development build, plus helpers that
 * act with root through the RootTools library. Each check stands alone and reads either RootTools,
 * a file path or android.os.Build fields. killProcess and startRootShellCommand need root to
 * succeed.
 */
package com.zendanor.ioffline.security;

import android.content.Context;
import android.os.Build;

import com.zendanor.android.commons.log.Logger;
import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Shell;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class CheckRootAccess {

	
	

	private static final String SUPER_USER_APK = "/system/app/Superuser.apk";
	private Context context;
	
	static boolean isRootAccess()
	{
		// Asks RootTools whether root is available on the device. isRootAccessGiven goes further
		// and asks whether root was granted to this app.
		return RootTools.isRootAvailable();
	}
	
	public static boolean isRootAccessGiven()
	{
		return RootTools.isAccessGiven();
	}
	
	static boolean isSuperUserAPKInstalled()
	{
		try {
			File file = new File(SUPER_USER_APK);
			// Any error while checking the path, such as a security exception, is swallowed and
			// counts as not installed.
			if (file.exists()) {
				return true;
			}
		} catch (Throwable e) {

		}
		return false;
	}
	
	static boolean checkSuBuildTags() {
		boolean flag = false;
		String s = Build.TAGS;
		// Release builds are signed with release keys, so a test-keys tag marks a build signed
		// with test keys.
		if (s != null && s.contains("test-keys"))
		{
			flag = true;
		}
			return flag;
	}
	
	
	static boolean isBuildTypeEng(){
		Logger.debug(CheckRootAccess.class,"build type is " +Build.TYPE);
		// Build.TYPE is usually "user", "userdebug" or "eng", and only "eng" counts here.
		return Build.TYPE.equals("eng");
	}
	
	
	static boolean isRunningOnEmulator()
	{
		Logger.debug(CheckRootAccess.class,"model type is " +Build.MODEL);
		Logger.debug(CheckRootAccess.class,"tag type is " +Build.TAGS);
		
		// Only this exact model string counts.
		return Build.MODEL.equals("google_sdk");
	}
	
	static boolean killProcess (String processId){
		return RootTools.killProcess(processId);
	}
	
	static Shell startRootShellCommand()
	{
		try {
			return Shell.startRootShell();
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (TimeoutException e) {
			
			e.printStackTrace();
		} catch (RootDeniedException e) {
			
			e.printStackTrace();
		}
		// Returns null when the root shell could not be started, timed out or root was denied, so
		// callers must check for null.
		return null;
	}
}
