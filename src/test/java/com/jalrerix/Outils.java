package com.jalrerix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.jalrerix.dbAccess.DataManager;
import com.jalrerix.dbAccess.Database;
import com.jalrerix.dbAccess.ThematiquesDatabase;
import com.jalrerix.network.ManagerMAJ;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.FeedServer;

/**
 * Test helpers: the feed stand-in, fresh databases, and waiting for the screens' background loads.
 */
public class Outils {

	public static final File DONNEES = new File(System.getProperty("stubs.data", "stubs/data"));

	/** Starts the feed stand-in and opens fresh databases, as the start of the app does. */
	public static void preparer() throws Exception {
		FeedServer.start(DONNEES);
		Database.sharedInstance(RuntimeEnvironment.getApplication());
		ThematiquesDatabase.sharedInstance(RuntimeEnvironment.getApplication());
		ManagerMAJ.getInstance().raz();
	}

	/** Waits for the background loads ("MagentoBackground" threads), then runs what they posted. */
	public static void attendre() throws InterruptedException {
		boolean encore = true;
		while (encore) {
			encore = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getName().equals("MagentoBackground")) {
					t.join(20000);
					encore = true;
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until the condition holds, for workers that are not screen loads. */
	public static void attendreQue(Callable<Boolean> condition) throws Exception {
		long fin = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < fin) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Destroys a screen just created, while it loads; says whether its loading popup closed. */
	public static boolean popupFermeALaDestruction(ActivityController<?> ecran) throws InterruptedException {
		Dialog popup = ShadowDialog.getLatestDialog();
		ecran.destroy();
		boolean ferme = !popup.isShowing();
		attendre();
		return ferme;
	}

	/** The country list loaded from the feed, with the tutorial already seen. */
	public static void chargerPays() {
		DataManager.getInstance().parseXMLListePaysAndInsert();
		RuntimeEnvironment.getApplication().getSharedPreferences("CAVSERVICE", 0).edit().putString("tuto", "ok").commit();
	}

	/** The class name of the screen that the activity started last. */
	public static String ecranOuvert(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
