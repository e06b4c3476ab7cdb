/*
 * Exercises the folder screens under Robolectric: the list screen loads folders in the background,
 * groups them under their themes and starts the detail screen with the chosen Dossier, while the
 * detail screen shows a Dossier's title and HTML text. Each test starts from Outils.preparer, and
 * tests that load wait with Outils.attendre before reading the list.
 */
package com.jalrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalrerix.models.Dossier;
import com.jalrerix.models.Thematique;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DossiersTest {

	@Before
	public void preparer() throws Exception {
		Outils.preparer();
	}

	/**
	 * getNextStartedActivity takes the last started intent off Robolectric's queue, so each call
	 * checks the folder opened by one click.
	 */
	private String dossierOuvert(ListeDossiersActivity activity) {
		return ((Dossier) shadowOf(activity).getNextStartedActivity().getSerializableExtra("dossier")).getTitre();
	}

	@Test
	public void lesDossiersSontGroupesParThematiqueEtSOuvrent() throws Exception {
		ListeDossiersActivity activity = Robolectric.buildActivity(ListeDossiersActivity.class).setup().get();
		Outils.attendre();
		// The load stores "OK" under "dossiersOk"; checking it first tells a failed load apart
		// from a wrong grouping.
		assertEquals("OK", RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0).getString("dossiersOk", null));
		ExpandableListView list = activity.getExpandableListView();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> groupes = new ArrayList<String>();
		for (int i = 0; i < adapter.getGroupCount(); i++)
			groupes.add(((Thematique) adapter.getGroup(i)).getNom() + " " + adapter.getChildrenCount(i));
		// Each entry is a theme name plus its child count; a theme with 0 children, like the first
		// one, is opened as a folder itself by clicking its group row, as the next step shows.
		assertEquals("[Partir à l'étranger avec un animal 0, Santé 2, Transports 2]", groupes.toString());

		adapter.getGroupView(0, false, null, list).performClick();
		assertEquals("Partir à l'étranger avec un animal", dossierOuvert(activity));
		// Group 2, child 1 is the second folder of "Transports".
		adapter.getChildView(2, 1, true, null, list).performClick();
		assertEquals("Droits des passagers aériens", dossierOuvert(activity));
	}

	@Test
	public void fermerLaListePendantSonChargementFermeSonPopup() throws Exception {
		assertTrue(Outils.popupFermeALaDestruction(Robolectric.buildActivity(ListeDossiersActivity.class).create()));
	}

	@Test
	public void leDossierAfficheSonTitreEtSonTexte() {
		Dossier dossier = new Dossier(true, "", 501, "http://www.diplomatie.gouv.fr/fr/dossiers/",
				"<p>Voir http //www.diplomatie.gouv.fr</p>", "Vaccinations conseillées", "");
		Intent intent = new Intent().putExtra("dossier", dossier);
		ContentDossierActivity activity = Robolectric.buildActivity(ContentDossierActivity.class, intent).setup().get();
		assertEquals("Vaccinations conseillées", ((TextView) activity.findViewById(R.id.rubriqueTextView)).getText().toString());
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		// The base URL handed to the WebView is the Dossier's link argument.
		assertEquals("http://www.diplomatie.gouv.fr/fr/dossiers/", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Voir http://www.diplomatie.gouv.fr"));
	}
}
