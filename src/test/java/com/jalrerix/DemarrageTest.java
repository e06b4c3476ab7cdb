package com.jalrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalrerix.dbAccess.DAOCreateDatabase;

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
		assertEquals(21, DAOCreateDatabase.getSizeListePays());
		assertEquals(302, DAOCreateDatabase.getIdZoneForPays(12196));
		assertNull(Outils.ecranOuvert(chargement));

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(AccueilActivity.class.getName(), Outils.ecranOuvert(chargement));
	}
}
