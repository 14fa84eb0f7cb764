// Stands for RootTools (root tools library for Android): a small replacement that checks this
// machine: a su binary on the PATH, a root shell through it, and kill -9 through that shell.
package com.stericson.RootTools;

import com.stericson.RootTools.execution.Shell;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class RootTools {

	public static boolean isRootAvailable() {
		String path = System.getenv("PATH");
		if (path != null) {
			for (String dir : path.split(File.pathSeparator)) {
				if (new File(dir, "su").isFile()) {
					return true;
				}
			}
		}
		return false;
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
	 * Kills, as root, every process whose name (first word of its command line) is processName.
	 * False when none is found or the kill fails.
	 */
	public static boolean killProcess(String processName) {
		StringBuilder pids = new StringBuilder();
		File[] procs = new File("/proc").listFiles();
		for (int i = 0; procs != null && i < procs.length; i++) {
			String pid = procs[i].getName();
			if (!pid.matches("\\d+")) {
				continue;
			}
			try {
				String cmdline = new String(Files.readAllBytes(new File(procs[i], "cmdline").toPath()),
						StandardCharsets.UTF_8);
				if (cmdline.split("\0", 2)[0].equals(processName)) {
					pids.append(' ').append(pid);
				}
			} catch (Exception e) {
				// the process ended while it was being read
			}
		}
		if (pids.length() == 0) {
			return false;
		}
		try {
			Shell.startRootShell().run("kill -9" + pids);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
