/*
 * Second SQLite helper. It reuses Database's script-driven creation with its own file and script,
 * and is shared through its own static field.
 */
package com.jalrerix.dbAccess;

import android.content.Context;

/**
 * Base des thematiques et de leurs dossiers.
 */
public class ThematiquesDatabase extends Database {

	private static ThematiquesDatabase sharedInstance;

	private ThematiquesDatabase(Context context) {
		super(context, "thematiques.db", "thematiques.sql");
	}

	/**
	 * Each call builds a new helper and replaces the shared one; getSharedInstance returns null
	 * until this has been called once.
	 */
	public static ThematiquesDatabase sharedInstance(Context context) {
		sharedInstance = new ThematiquesDatabase(context.getApplicationContext());
		return sharedInstance;
	}

	public static ThematiquesDatabase getSharedInstance() {
		return sharedInstance;
	}
}
