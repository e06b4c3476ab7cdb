/*
 * Static integer codes, 1 to 3, one for each of three activities.
 */
package com.jalrerix.commons;

public class ActivityIdentifier {

	public static int CONSULAT_ACTIVITY = 1;
	public static int DOSSIERS_ACTIVITY = 2;
	public static int DERNIERES_MINUTES_ACTIVITY = 3;
}
