/*
 * Daemon thread that names itself Worker-1, Worker-2 and so on, and starts itself as soon as it is
 * constructed.
 */
package com.zendanor.android.commons.task;

public final class Worker extends Thread {

	private static int workerCount;

	private Runnable workload;

	private int sleeptime;

	public Worker() {
		// The default sleeptime is 2 * 60 * 1000 = 120000.
		this(2 * 60 * 1000);
	}

	public Worker(int sleeptime) {
		this.sleeptime = sleeptime;
		this.setDaemon(true);
		// The shared counter is read and incremented without synchronization.
		this.setName("Worker-" + ++workerCount);
		start();
	}

	public void status(int state) {
		System.out.println("Hello ............");
	}

}
