package com.zendanor.android.commons;

/**
 * Migration state lives only in static fields, so each process start resets it to version 1 and
 * success.
 */
public class MigrationPreference {

	/** Stores database version on application install in mobile */
	private static int db_version = 1;
	
	
	/** Stores bookmarks migration status- success/failure */
	private static boolean bookmark_migration_successful = true;
		
	public static int getDb_version() {
		return db_version;
	}

	public static void setDb_version(int db_version) {
		MigrationPreference.db_version = db_version;
	}

	public static boolean isBookmarkMigration_successful() {
		return bookmark_migration_successful;
	}

	public static void setBookmarkMigration_successful(boolean migration_successful) {
		bookmark_migration_successful = migration_successful;
	}

}
