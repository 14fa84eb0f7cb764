package com.zendanor.client.android.bookstore.webservice.download;

import android.content.Context;
import android.content.Intent;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bsa.dao.Storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The Class DownloadImageQueue for downloading images.
 */
public class DownloadImageQueue implements Runnable {

	/** The concurrent queue. */
	private ConcurrentLinkedQueue<ImageDownloadTask> concurrentQueue;

	/** The storage. */
	private Storage storage;

	/** The running. */
	private boolean running;

	/** The lock. */
	private Object lock = new Object();

	/** The refresh intent. */
	private Intent refreshIntent=new Intent("com.zendanor.aspen.android.bookstore.refresh.ui");

	/** The context. */
	private Context context;

	/** The current id. */
	private String currentId;

	/**
	 * Instantiates a new download image queue.
	 *
	 * @param context the context
	 * @param storage the storage
	 */
	public DownloadImageQueue(Context context,Storage storage) {
		this.context=context;
		this.storage=storage;
		concurrentQueue = new ConcurrentLinkedQueue<ImageDownloadTask>();
	}
	
	/**
	 * Enqueue item.
	 *
	 * @param task the task
	 */
	public void enqueueItem(ImageDownloadTask task) {
		
		// A task is skipped when its book id matches the book being processed now (case ignored)
		// or an equal task is already queued. The second check depends on
		// ImageDownloadTask.equals. While the queue is idle, currentId is null and
		// equalsIgnoreCase(null) returns false.
		if(task.getBookId().equalsIgnoreCase(currentId)||concurrentQueue.contains(task)){
					System.out.println("Aleardy in  Queue...");	
		}else{
			concurrentQueue.add(task);
			System.out.println("Added to basket ...");
		}
	}


	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {

		this.running = true;
		// The thread returns at once if nothing is queued. Otherwise it keeps looping until the
		// queue is found empty after the head is removed.
		boolean stoppedCondition = (concurrentQueue.size() == 0) ? true : false;
		while (!stoppedCondition) {
			// Downloading start here 
			ImageDownloadTask task = concurrentQueue.peek();

			try{
				// The task is only peeked here, so it stays at the head until its download
				// finishes. Together with currentId, this stops the same book from being queued
				// twice while it downloads.
				currentId = task.getBookId();
				// Type 2 is the medium image and downloads only when storage has no medium image.
				// Every other type is checked against the thumb image.
				if(task.getImageType() == 2){
					if(!storage.isHavingMediumImage(task.getBookId())){
						startThumbImageDownload(task);
						System.out.println("Ignoring Large Image ");
					}
				}else{
					if(!storage.isHavingThumbImage(task.getBookId())){
						System.out.println("Downloading Image  "+task.getBookId());
						startThumbImageDownload(task);
					}else{
						
						if (Logger.isDebugLevel()) {
							Logger
									.debug(
											getClass(),
											"Ignoring Image download . it is already exists in database");
						}
					}
				}
			}catch(RuntimeException e){
				e.printStackTrace();
			}
			// The head is removed only after processing, also when processing failed. The isEmpty
			// guard keeps remove() from throwing NoSuchElementException on an empty queue.
			if(!concurrentQueue.isEmpty())
				concurrentQueue.remove();
			// Clearing the id lets the same book be enqueued again later.
			currentId= null;
			if (concurrentQueue.size() != 0) {
				stoppedCondition = false;
			} else {
				stoppedCondition = true;
			}
		}

		System.out.println("Client thread exiting...");
		this.running = false;

	}

	/**
	 * Start thumb image download.
	 *
	 * @param task the task
	 */
	private void startThumbImageDownload(ImageDownloadTask task){
		String fileName = getFilename(task.getBookId(), task.getUrl());
		FileDownload download = new FileDownload(task.getUrl(),fileName);
		// The download runs on its own thread, but this method blocks until it finishes. Tasks are
		// therefore handled one at a time.
		new Thread(download).start();
		synchronized (lock) {
			try {
				// waits until the download thread reports completion
				while (!download.done) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try{
			// This rethrows any download failure, so a failed task writes no file and changes no
			// storage.
			byte[] result=download.getResult();
			String tempfile = context.getFilesDir().getAbsolutePath()+File.separatorChar+fileName;
			System.out.println("TTtt "+tempfile+"result"+result.length);
			// The file lands in the app's private files directory, at the same path built into
			// tempfile.
			FileOutputStream out = context.openFileOutput(fileName,Context.MODE_PRIVATE);
			try{
				out.write(result);
				out.flush();
			}finally{
				out.close();
			}
			// An empty body still writes a file, but storage is not updated and no refresh
			// broadcast is sent.
			if(result.length!=0){
				if(task.getImageType() == 1){
					storage.updateThumbImage(task.getBookId(), "file:///"+tempfile);
				}else if(task.getImageType() == 2){
					storage.updateMediumImage(task.getBookId(), "file:///"+tempfile);
				}
				context.sendBroadcast(refreshIntent);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the running state of the queue.
	 *
	 * @return true, while the queue is running
	 */
	public boolean isStopped() {
		return this.running;
	}

	/**
	 * The Class FileDownload for downloading the file .
	 */
	class FileDownload implements Runnable {

		/** The url. */
		private String url;
		
		/** The data. */
		private byte data[];
		
		/** The exception. */
		private Exception exception=null;
		
		/** The name. */
		String name;	

		/** Set once the download has finished, guarded by the lock. */
		private boolean done;

		/**
		 * Instantiates a new file download.
		 *
		 * @param imgUrl the img url
		 * @param fileName the file name
		 */
		public FileDownload(String imgUrl, String fileName) {
			this.url = imgUrl;
			this.name = fileName;
		}

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */	
		public void run() {
			try {
				if(Logger.isDebugLevel())
				{
					Logger.debug(getClass(),"Downloanding Image - url="+url);
				}
				URL fileUrl = new URL(url);
				HttpURLConnection conn= (HttpURLConnection)fileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream connectionStream = conn.getInputStream();
				InputStream in = new FlushedInputStream(connectionStream);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try{
					int read=0;
					// The whole image is buffered in memory, one byte per read call.
					while ((read=in.read())!=-1) {
						out.write((byte)read);				
					}
					out.flush();
					out.close();
				}finally{
					in.close();
					conn.disconnect();
				}
				data=out.toByteArray();			
				if(Logger.isDebugLevel())
				{
					Logger.debug(getClass(),"Image Downloand completed - url="+url);
				}

			} catch (Exception e) {
				exception=e;	
			}

			// done is set on both the success and failure paths, so the waiting queue thread is
			// always released.
			synchronized (lock) {
				done = true;
				lock.notify();
			}
		}
		
		/**
		 * Gets the result.
		 *
		 * @return the result
		 * @throws Exception the exception
		 */
		public byte[] getResult() throws Exception{
			// A stored failure takes precedence. In that case data is still null.
			if (exception != null) {
				throw exception;
			}			
			return data;
		}	
	}		
	
	/**
	 * Gets the filename.
	 *
	 * @param id the id
	 * @param url the url
	 * @return the filename
	 */
	private String getFilename(String id,String url){
		// The URL must contain a '.' after its last '/'. Otherwise lastIndexOf returns -1 or the
		// indexes invert, and substring throws.
		String extn = url.substring(url.lastIndexOf("."), url.length());
		String fileName =  url.substring (url.lastIndexOf("/")+1,url.lastIndexOf("."))+extn;
		return fileName;
	}
	
	/**
	 * The Class FlushedInputStream for supporting the downloading.
	 */
	static class FlushedInputStream extends FilterInputStream {

	    /**
	     * Instantiates a new flushed input stream.
	     *
	     * @param inputStream the input stream
	     */
	    public FlushedInputStream(InputStream inputStream) {
	        super(inputStream);
	    }

	    /* (non-Javadoc)
	     * @see java.io.FilterInputStream#skip(long)
	     */
	    @Override
	    public long skip(long n) throws IOException {
	        // The wrapped skip may return 0 before end of stream. Reading one byte keeps the loop
	        // moving. At EOF the loop stops, so the result can be less than n.
	        long totalBytesSkipped = 0L;
	        while (totalBytesSkipped < n) {
	            long bytesSkipped = in.skip(n - totalBytesSkipped);
	            if (bytesSkipped == 0L) {
	                  int b = read();
	                  if (b < 0) {
	                      break;  // we reached EOF
	                  } else {
	                      bytesSkipped = 1; // we read one byte
	                  }
	           }
	            totalBytesSkipped += bytesSkipped;
	        }
	        return totalBytesSkipped;
	    }
	}

	
}
