// Stands for RootTools (root tools library for Android) on the device: a small replacement that
// looks for su where an Android device keeps it (/system/bin, /system/xbin, /sbin and the like),
// or in the folders the system property roottools.su.dirs lists instead (a test's own), never on
// the build machine's PATH; its root shell and kill go through that su alone.
package com.stericson.RootTools;

import com.stericson.RootTools.execution.Shell;

import java.io.File;

public class RootTools {

	private static final String DEVICE_SU_DIRS = "/system/bin:/system/xbin:/system/sbin:/sbin:/vendor/bin:/su/bin";

	/** The device's su, or null when it has none. */
	public static File findSu() {
		for (String dir : System.getProperty("roottools.su.dirs", DEVICE_SU_DIRS).split(File.pathSeparator)) {
			File su = new File(dir, "su");
			if (su.isFile()) {
				return su;
			}
		}
		return null;
	}

	public static boolean isRootAvailable() {
		return findSu() != null;
	}

	public static boolean isAccessGiven() {
		try {
			Shell.startRootShell();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Kills, as root, the device's processes named processName, found by pidof through the same su.
	 * False when none is found or the kill fails.
	 */
	public static boolean killProcess(String processName) {
		try {
			Shell shell = Shell.startRootShell();
			String pids = shell.run("pidof " + processName).trim();
			if (!pids.matches("\\d+( \\d+)*")) {
				return false;
			}
			shell.run("kill -9 " + pids);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
