package com.zendanor.client.android.bsa.dao;

import android.content.Context;

import com.zendanor.client.android.bsa.dao.impl.SqliteStorageImpl;

/**
 * A factory for creating StorageFactory objects.
 */
public class StorageFactory {

	/** The factory. */
	private static StorageFactory factory;

	/** The context. */
	private Context context;

	/** The storage. */
	private Storage storage;

	/**
	 * Instantiates a new storage factory.
	 *
	 * @param context the context
	 */
	private StorageFactory(Context context) {
		this.context = context;
	}

	/**
	 * Update context.
	 *
	 * @param context the context
	 */
	public void updateContext(Context context) {
		this.context = context;
	}

	/**
	 * Gets the single instance of StorageFactory.
	 *
	 * @param context the context
	 * @return single instance of StorageFactory
	 */
	public static StorageFactory getInstance(Context context) {
		if (factory == null) {
			factory = new StorageFactory(context);
		} else {
			// The existing factory is reused, and each call replaces its context with the
			// caller's.
			factory.updateContext(context);
		}
		return factory;
	}

	/**
	 * Gets the storage.
	 *
	 * @return the storage, or null if it could not be created
	 */
	public  Storage getStorage() {
		// Storage is created once, from the context current at first use. A later updateContext
		// does not rebuild it. If creation throws, this returns null and the next call tries
		// again.
		if (storage == null) {
			try {				
				storage= new	SqliteStorageImpl(context.getContentResolver());


			} catch (Exception e) {
				// storage stays null when creation fails
			}
		}
		return storage;
	}

}
