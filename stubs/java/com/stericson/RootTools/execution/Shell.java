// Stands for RootTools' root Shell (root tools library for Android): a small replacement that
// runs each command through the device's su that RootTools finds.
package com.stericson.RootTools.execution;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Shell {

	private static final int TIMEOUT_SECONDS = 10;

	private final File su;

	private Shell(File su) {
		this.su = su;
	}

	/**
	 * Asks su for "id"; the shell is given only when it answers uid=0. IOException when the device
	 * has no su.
	 */
	public static Shell startRootShell() throws IOException, TimeoutException, RootDeniedException {
		File su = RootTools.findSu();
		if (su == null) {
			throw new IOException("no su on the device");
		}
		Shell shell = new Shell(su);
		if (!shell.run("id").contains("uid=0")) {
			throw new RootDeniedException("Root Access Denied");
		}
		return shell;
	}

	/**
	 * Runs one command as root and returns what it printed. IOException when su cannot be started,
	 * TimeoutException when it does not finish in time.
	 */
	public String run(String command) throws IOException, TimeoutException {
		Process process = new ProcessBuilder(su.getPath(), "-c", command).redirectErrorStream(true).start();
		process.getOutputStream().close();
		try {
			if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
				process.destroyForcibly();
				throw new TimeoutException("su did not answer: " + command);
			}
		} catch (InterruptedException e) {
			process.destroyForcibly();
			throw new IOException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return process.exitValue() == 0 ? out.toString() : "";
	}
}
