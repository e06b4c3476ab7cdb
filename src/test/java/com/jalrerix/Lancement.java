/*
 * Starts the app through the manifest's launch intent, follows the splash screen to the screen it
 * opens, prints the number of countries loaded and every button text of that screen, and checks
 * that it is AccueilActivity.
 */
package com.jalrerix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalrerix.dbAccess.DAOCreateDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.FeedServer;

/**
 * The README's start command (not part of the test run): launches the manifest's launcher
 * activity as the host does, against the feed stand-in, and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Lancement {

	@Test
	public void lancer() throws Exception {
		// Only FeedServer is started; unlike the other tests, no database is opened beforehand.
		FeedServer.start(Outils.DONNEES);
		String paquet = RuntimeEnvironment.getApplication().getPackageName();
		Intent lanceur = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(paquet);
		Activity splash = demarrer(lanceur);
		Outils.attendre();
		// Advancing the main looper one second lets the splash screen's delayed start run before
		// its intent is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Activity ecran = demarrer(shadowOf(splash).getNextStartedActivity());
		System.out.println("Pays charges depuis le flux : " + DAOCreateDatabase.getSizeListePays());
		afficherBoutons(ecran.getWindow().getDecorView());
		assertEquals(AccueilActivity.class, ecran.getClass());
	}

	private Activity demarrer(Intent intent) throws Exception {
		// The class comes from the intent's component, so the same method builds both the launcher
		// and the screen it opens.
		Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("Ecran : " + classe.getSimpleName());
		return Robolectric.buildActivity(classe, intent).setup().get();
	}

	/**
	 * Walks the view tree depth first and prints the text of each Button it meets.
	 */
	private void afficherBoutons(View vue) {
		if (vue instanceof Button)
			System.out.println("  bouton : " + ((Button) vue).getText());
		if (vue instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++)
				afficherBoutons(((ViewGroup) vue).getChildAt(i));
	}
}
