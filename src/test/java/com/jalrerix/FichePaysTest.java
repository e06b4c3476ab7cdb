/*
 * Covers the country sheet: opening it for a country of the loaded list fetches that country's
 * file from FeedServer, lists its sections with a "Dernière minute" header when there is one, and
 * starts the section screen on a click. It also checks MAJManager.majFichePays, which reloads a
 * sheet only when its file is newer and keeps the stored sections when the file can't be read.
 * Each test first runs Outils.preparer and Outils.chargerPays, so DAOCav.getElementListePays finds
 * the country in the database.
 */
package com.jalrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrerix.dbAccess.DAOCav;
import com.jalrerix.dbAccess.DAOCreateDatabase;
import com.jalrerix.dbAccess.MAJManager;
import com.jalrerix.models.Rubrique;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import stubs.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class FichePaysTest {

	@Before
	public void preparer() throws Exception {
		Outils.preparer();
		Outils.chargerPays();
	}

	/**
	 * Waiting for the background load means the section list, or the error dialog, is in place
	 * when the activity is returned.
	 */
	private FichePaysActivity ouvrir(int idPays) throws Exception {
		Intent intent = new Intent().putExtra("pays", DAOCav.getElementListePays(idPays));
		FichePaysActivity activity = Robolectric.buildActivity(FichePaysActivity.class, intent).setup().get();
		Outils.attendre();
		return activity;
	}

	private String rubriqueOuverte(FichePaysActivity activity) {
		return ((Rubrique) shadowOf(activity).getNextStartedActivity().getSerializableExtra("rubrique")).getRubrique();
	}

	@Test
	public void laFicheListeSesRubriquesAvecLaDerniereMinuteEnTete() throws Exception {
		FichePaysActivity activity = ouvrir(12214);
		assertEquals("Mali", ((TextView) activity.findViewById(R.id.nomPaysTextView)).getText().toString());
		// FeedServer.hits records the requested names in order; the last one shows that the sheet
		// asked for this country's file.
		assertEquals("Pays-Mali", FeedServer.hits().get(FeedServer.hits().size() - 1));
		ListView list = (ListView) activity.findViewById(R.id.listeRubriques);
		ListAdapter adapter = list.getAdapter();
		// Three rows: the "Dernière minute" header at position 0, then two sections, so each
		// section sits one position later than its index in the database.
		assertEquals(3, adapter.getCount());
		View enTete = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, enTete.getVisibility());
		assertEquals("Sécurité", ((Rubrique) adapter.getItem(1)).getRubrique());
		assertEquals("Entrée / Séjour", ((Rubrique) adapter.getItem(2)).getRubrique());

		enTete.performClick();
		assertEquals("Dernière minute", rubriqueOuverte(activity));
		// With the header in place, position 2 is the second section.
		list.performItemClick(adapter.getView(2, null, list), 2, 2);
		assertEquals("Entrée / Séjour", rubriqueOuverte(activity));
	}

	@Test
	public void uneFicheSansDerniereMinuteCommenceParSaPremiereRubrique() throws Exception {
		FichePaysActivity activity = ouvrir(12207);
		ListView list = (ListView) activity.findViewById(R.id.listeRubriques);
		// With no header view, position 0 is the first section.
		assertEquals(0, list.getHeaderViewsCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("Sécurité", rubriqueOuverte(activity));
	}

	@Test
	public void fermerLaFichePendantSonChargementFermeSonPopup() throws Exception {
		Intent intent = new Intent().putExtra("pays", DAOCav.getElementListePays(12214));
		assertTrue(Outils.popupFermeALaDestruction(Robolectric.buildActivity(FichePaysActivity.class, intent).create()));
	}

	@Test
	public void unPaysSansRubriqueAfficheErreurReseau() throws Exception {
		// This country's sheet gives no section, and the screen reports that as a network error in
		// an alert.
		ouvrir(12216);
		assertEquals("Une erreur réseau est survenue.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void laRubriqueAfficheSonTitreEtSonTexteSurLeLienDuPays() throws Exception {
		ouvrir(12214);
		// The sections come from the database that the sheet load above filled, so ouvrir must run
		// first.
		Rubrique rubrique = DAOCav.getRubriquesForPays(12214).get(0);
		Intent intent = new Intent().putExtra("rubrique", rubrique);
		RubriquesActivity activity = Robolectric.buildActivity(RubriquesActivity.class, intent).setup().get();
		assertEquals("Sécurité", ((TextView) activity.findViewById(R.id.rubriqueTextView)).getText().toString());
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		assertEquals("http://www.diplomatie.gouv.fr/fr/conseils-aux-voyageurs/mali/",
				shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Situation sécuritaire : Mali"));
	}

	@Test
	public void laFicheNeSeRechargeQueSiSonFichierDateEstPlusRecent() throws Exception {
		// The first update loads 2 sections; after they are removed, a second update loads none,
		// because the file is not newer than the date already recorded.
		MAJManager.getInstance().majFichePays(12207);
		assertEquals(2, DAOCav.getRubriquesForPays(12207).size());
		DAOCav.removeEnrFichePays(12207);
		MAJManager.getInstance().majFichePays(12207);
		assertEquals(0, DAOCav.getRubriquesForPays(12207).size());

		File fichier = new File(Outils.DONNEES, "fiche_pays_12207.xml");
		long date = fichier.lastModified();
		try {
			// Moving the file's date one minute ahead makes it newer, so the update reloads the 2
			// sections; the finally block puts the old date back for later tests.
			fichier.setLastModified(System.currentTimeMillis() + 60000);
			MAJManager.getInstance().majFichePays(12207);
			assertEquals(2, DAOCav.getRubriquesForPays(12207).size());
		} finally {
			fichier.setLastModified(date);
		}
	}

	@Test
	public void uneDateOuUneFicheIllisibleLaisseLaFicheIntacte() throws Exception {
		// One section is inserted by hand; the update that follows must leave exactly that one
		// row.
		DAOCreateDatabase.insertListeRubrique(Collections.singletonList(
				new Rubrique("2026-05-04 10:00:00 ", 12216, 1, "", "Sécurité", "<p>texte</p>")));
		MAJManager.getInstance().majFichePays(12216);
		assertEquals(1, DAOCav.getRubriquesForPays(12216).size());

		File fichier = new File(Outils.DONNEES, "fiche_pays_12216.xml");
		try {
			// A truncated XML document cannot be parsed; the update must then keep the single row,
			// and the finally block deletes the file so no other test reads it.
			Files.write(fichier.toPath(), "<fichePays><pays><titre>Sécu".getBytes(StandardCharsets.UTF_8));
			MAJManager.getInstance().majFichePays(12216);
		} finally {
			fichier.delete();
		}
		assertEquals(1, DAOCav.getRubriquesForPays(12216).size());
	}
}
