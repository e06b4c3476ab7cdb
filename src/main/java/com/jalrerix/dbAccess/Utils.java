package com.jalrerix.dbAccess;

import android.app.Activity;

public class Utils {

	/**
	 * Ecran affiche en dernier : chaque ecran s'y inscrit, ListePaysActivity en lit les preferences.
	 */
	public static Activity activity;
}
