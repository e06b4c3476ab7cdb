/*
 * Robolectric tests of the consulate page. They cover a successful load, closing the page while it
 * loads, the error shown when no consulate exists, and a rule that the update reloads only when
 * its data file is newer.
 */
package com.jalrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.jalrerix.dbAccess.DAOCav;
import com.jalrerix.dbAccess.MAJManager;
import com.jalrerix.network.ManagerMAJ;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubs.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class ConsulatTest {

	@Before
	public void preparer() throws Exception {
		Outils.preparer();
	}

	/**
	 * Outils.attendre waits for the background load, so returnRes has run before any assertion.
	 */
	private ConsulatActivity ouvrir() throws Exception {
		ConsulatActivity activity = Robolectric.buildActivity(ConsulatActivity.class).setup().get();
		Outils.attendre();
		return activity;
	}

	@Test
	public void laPageConsulatChargeEtAfficheLeConsulat() throws Exception {
		ConsulatActivity activity = ouvrir();
		assertEquals("Le consulat à votre service", ((TextView) activity.findViewById(R.id.consulatTextView)).getText().toString());
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		// The page uses the consulate's link as its base URL.
		assertEquals("http://www.diplomatie.gouv.fr/fr/services-aux-citoyens/", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("passeports"));
		// onResume records the page hit last.
		assertEquals("Consulat-page", FeedServer.hits().get(FeedServer.hits().size() - 1));
	}

	@Test
	public void fermerLaPagePendantSonChargementFermeSonPopup() throws Exception {
		// Only create is called, so the load is still pending when the activity is destroyed.
		assertTrue(Outils.popupFermeALaDestruction(Robolectric.buildActivity(ConsulatActivity.class).create()));
	}

	@Test
	public void sansConsulatLaPageAfficheErreurReseau() throws Exception {
		// Marking the consulate as up to date skips the update, so the read finds no row and
		// returnRes shows the error dialog.
		ManagerMAJ.getInstance().setIsConsulatMaj(true);
		ouvrir();
		assertEquals("Une erreur réseau est survenue.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void leConsulatNeSeRechargeQueSiSonFichierDateEstPlusRecent() {
		MAJManager.getInstance().majConsulat();
		assertTrue(DAOCav.getConsulat() != null);
		DAOCav.removeTableConsulat();
		// After the table is removed, a new update does nothing, because the file is not newer
		// than the date already recorded.
		MAJManager.getInstance().majConsulat();
		assertNull(DAOCav.getConsulat());

		File fichier = new File(Outils.DONNEES, "consulat.xml");
		long date = fichier.lastModified();
		try {
			// The file is dated a minute in the future so that it counts as newer; finally
			// restores the real date for the other tests.
			fichier.setLastModified(System.currentTimeMillis() + 60000);
			MAJManager.getInstance().majConsulat();
			assertEquals("Le consulat à votre service", DAOCav.getConsulat().getTitre());
		} finally {
			fichier.setLastModified(date);
		}
	}
}
