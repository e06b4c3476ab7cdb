/*
 * Robolectric tests of app startup. They check that the first start loads the country list and
 * opens the home screen after a delay, that a later start keeps the list and its favourites, and
 * that a country missing a field is skipped.
 */
package com.jalrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrerix.dbAccess.DAOCav;
import com.jalrerix.dbAccess.DAOCreateDatabase;
import com.jalrerix.dbAccess.DataManager;
import com.jalrerix.network.ManagerMAJ;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class DemarrageTest {

	@Test
	public void leDemarrageChargeLaListeDesPaysPuisOuvreLAccueil() throws Exception {
		FeedServer.start(Outils.DONNEES);
		ChargementActivity chargement = Robolectric.buildActivity(ChargementActivity.class).setup().get();
		Outils.attendre();
		// The first start loads 21 countries from the stub feed, and the zone of 12196 is 302.
		assertEquals(21, DAOCreateDatabase.getSizeListePays());
		assertEquals(302, DAOCreateDatabase.getIdZoneForPays(12196));
		// The home screen is not opened until the main looper has run for a second.
		assertNull(Outils.ecranOuvert(chargement));

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(AccueilActivity.class.getName(), Outils.ecranOuvert(chargement));
	}

	@Test
	public void unDemarrageSuivantGardeLaListeEtSesFavoris() throws Exception {
		Outils.preparer();
		Outils.chargerPays();
		DAOCav.addPaysFavoris(12214);
		Robolectric.buildActivity(ChargementActivity.class).setup();
		Outils.attendre();
		assertTrue(DAOCav.paysIsFavoris(12214));
		// With a list already loaded, the start does not mark it updated, and favourites survive.
		assertFalse(ManagerMAJ.getInstance().getIsListePaysMaj());
	}

	@Test
	public void unPaysAuquelIlManqueUnChampEstIgnore() throws Exception {
		Outils.preparer();
		DataManager.getInstance().parseXMLListePaysAndInsert();
		// Country 12219 lacks a field in the data, so it is never inserted, while 12214 is.
		assertNull(DAOCav.getElementListePays(12219));
		assertEquals(304, DAOCav.getElementListePays(12214).getIdZone());
	}
}
