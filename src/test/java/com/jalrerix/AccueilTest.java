/*
 * Robolectric tests of the home screen and the shared menu. The first test checks that each home
 * button starts the background service, opens its screen and finishes the home screen. The second
 * checks that the tab menu marks the current tab, that the header returns home and that other tabs
 * open their screens. The third checks that each resume of a screen records one page hit on the
 * stub server.
 */
package com.jalrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrerix.dbAccess.DAOCav;
import com.jalrerix.models.Rubrique;
import com.jalrerix.service.CAVService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class AccueilTest {

	@Test
	public void lAccueilLanceLeServiceEtSesBoutonsOuvrentLesEcrans() {
		// These arrays are parallel: button i must open screen i.
		int[] boutons = {R.id.paysButton, R.id.dossiersButton, R.id.dernieresMinutesButton, R.id.faqButton};
		Class<?>[] ecrans = {ListePaysActivity.class, ListeDossiersActivity.class,
				ListeDernieresMinutesActivity.class, ConsulatActivity.class};
		for (int i = 0; i < boutons.length; i++) {
			// A fresh home screen is built on each pass because each click finishes the previous
			// one.
			AccueilActivity accueil = Robolectric.buildActivity(AccueilActivity.class).setup().get();
			// Setting up the home screen must have started CAVService.
			assertEquals(CAVService.class.getName(),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
			accueil.findViewById(boutons[i]).performClick();
			assertEquals(ecrans[i].getName(), Outils.ecranOuvert(accueil));
			assertTrue(accueil.isFinishing());
		}
	}

	@Test
	public void leMenuMontreLOngletCourantOuvreLesAutresEtLEnTeteRameneALAccueil() throws Exception {
		Outils.preparer();
		Outils.chargerPays();
		// Built by hand with the id of a country loaded by chargerPays.
		Rubrique rubrique = new Rubrique("", 12214, 1, "", "Sécurité", "<p>texte</p>");
		RubriquesActivity activity = Robolectric.buildActivity(RubriquesActivity.class,
				new Intent().putExtra("rubrique", rubrique)).setup().get();
		assertTrue(activity.findViewById(R.id.paysImageButton).isSelected());
		assertFalse(activity.findViewById(R.id.dossierImageButton).isSelected());

		activity.findViewById(R.id.header).performClick();
		assertEquals(AccueilActivity.class.getName(), Outils.ecranOuvert(activity));
		// The header opens the home screen without closing the current one.
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.paysImageButton).performClick();
		// Clicking the tab already shown opens nothing.
		assertEquals(null, Outils.ecranOuvert(activity));

		activity.findViewById(R.id.dossierImageButton).performClick();
		assertEquals(ListeDossiersActivity.class.getName(), Outils.ecranOuvert(activity));
		assertTrue(activity.findViewById(R.id.dossierImageButton).isSelected());
		// Switching tabs closes the screen being left.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void chaqueRepriseDUnEcranCompteUnePage() throws Exception {
		FeedServer.start(Outils.DONNEES);
		List<String> hits = FeedServer.hits();
		int avant = hits.size();
		// Setup resumes once, and the two extra resumes give three hits in all.
		Robolectric.buildActivity(AccueilActivity.class).setup().pause().resume().pause().resume();
		assertEquals("[Accueil-page, Accueil-page, Accueil-page]", hits.subList(avant, hits.size()).toString());
	}
}
