/*
 * Tests the country list screen and what hangs on it: rows built from the database as a favourites
 * section followed by one section per initial letter, the star that toggles a favourite, the
 * tutorial shown once, the landscape map whose touched zone lists countries in a dialog, and the
 * search dialog that starts RecherchePaysActivity. Each test begins with Outils.preparer and
 * Outils.chargerPays, so countries are loaded and the tutorial is marked as seen unless a test
 * clears that mark. Helpers turn rows into strings, so expected lists are compared through
 * toString.
 */
package com.jalrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalrerix.dbAccess.DAOCav;
import com.jalrerix.models.ElementListePays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ListePaysTest {

	@Before
	public void preparer() throws Exception {
		Outils.preparer();
		Outils.chargerPays();
	}

	/**
	 * Waits for the background load so the adapter is filled when the screen is returned.
	 */
	private ListePaysActivity ouvrir() throws Exception {
		ListePaysActivity activity = Robolectric.buildActivity(ListePaysActivity.class).setup().get();
		Outils.attendre();
		return activity;
	}

	/** The rows of the list as shown: "# title" for a section header, the country name otherwise. */
	private List<String> lignes(ListView list) {
		// Header rows are plain String items and country rows ElementListePays, which is how the
		// loop tells them apart.
		List<String> lignes = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			lignes.add(item instanceof String ? "# " + item : ((ElementListePays) item).getTitre());
		}
		return lignes;
	}

	private int position(ListView list, String titre) {
		// indexOf gives the first matching row, so for a favourite this is its row under
		// "Favoris".
		return lignes(list).indexOf(titre);
	}

	private View ligne(ListView list, String titre) {
		return list.getAdapter().getView(position(list, titre), null, list);
	}

	@Test
	public void laListeMontreLesFavorisPuisUneSectionParLettreEtOuvreLaFiche() throws Exception {
		ListePaysActivity activity = ouvrir();
		ListView list = (ListView) activity.findViewById(R.id.listePays);
		List<String> lignes = lignes(list);
		assertEquals("[# Favoris, # A, Afghanistan, Afrique du Sud, Allemagne, Argentine, Australie, # B, Brésil]",
				lignes.subList(0, 9).toString());
		// The total counts every row, headers included; "Favoris" is listed even with no
		// favourite.
		assertEquals(21 + 14, lignes.size());
		// Header rows are disabled, so a click on them is not handled as an item click.
		assertFalse(list.getAdapter().isEnabled(0));

		int mali = position(list, "Mali");
		// performItemClick returns true only when an item click listener handled the row.
		assertTrue(list.performItemClick(ligne(list, "Mali"), mali, mali));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FichePaysActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(12214, ((ElementListePays) intent.getSerializableExtra("pays")).getIdentifiant());
	}

	@Test
	public void lEtoileAjouteOuRetireLePaysDesFavoris() throws Exception {
		ListePaysActivity activity = ouvrir();
		ListView list = (ListView) activity.findViewById(R.id.listePays);
		// The star sits inside the row view; its click writes the favourite in the background,
		// hence attendre.
		ligne(list, "Mali").findViewById(R.id.etoileImageView).performClick();
		Outils.attendre();
		assertTrue(DAOCav.paysIsFavoris(12214));
		assertEquals("[# Favoris, Mali, # A]", lignes(list).subList(0, 3).toString());
		// lastIndexOf minus indexOf minus 1 is -1 only when both are the same row, so Mali appears
		// once: e.g. at row 1 only, 1 - 1 - 1 = -1. Being a favourite removes it from its letter
		// section.
		assertEquals(-1, lignes(list).lastIndexOf("Mali") - lignes(list).indexOf("Mali") - 1);

		ligne(list, "Mali").findViewById(R.id.etoileImageView).performClick();
		Outils.attendre();
		assertFalse(DAOCav.paysIsFavoris(12214));
		assertEquals("[# Favoris, # A]", lignes(list).subList(0, 2).toString());
		// Once removed from favourites, Mali is back right under its letter header "# M".
		assertEquals("# M", lignes(list).get(position(list, "Mali") - 1));
	}

	@Test
	public void lEtoileDeLaRechercheChangeLeFavoriEtSonImage() throws Exception {
		// The search screen takes its text from the "query" extra.
		Intent intent = new Intent().putExtra("query", "Mali");
		RecherchePaysActivity activity = Robolectric.buildActivity(RecherchePaysActivity.class, intent).setup().get();
		Outils.attendre();
		ListView list = (ListView) activity.findViewById(R.id.listePays);
		View etoile = list.getAdapter().getView(0, null, list).findViewById(R.id.etoileImageView);
		// No attendre after these clicks: the favourite and the star image change before the click
		// returns.
		etoile.performClick();
		assertTrue(DAOCav.paysIsFavoris(12214));
		assertEquals(R.drawable.bookmarked, shadowOf(((ImageView) etoile).getDrawable()).getCreatedFromResId());
		etoile.performClick();
		assertFalse(DAOCav.paysIsFavoris(12214));
		assertEquals(R.drawable.unbookmarked, shadowOf(((ImageView) etoile).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void leTutorielApparaitUneFoisPuisRendLaListe() throws Exception {
		// Clearing "CAVSERVICE" removes the "tuto" mark written by chargerPays, so the tutorial
		// shows again.
		RuntimeEnvironment.getApplication().getSharedPreferences("CAVSERVICE", 0).edit().clear().commit();
		ActivityController<ListePaysActivity> controller = Robolectric.buildActivity(ListePaysActivity.class).create();
		ListePaysActivity activity = controller.get();
		// At creation the tutorial image is still invisible; it shows only after start, the
		// background load and two seconds of main looper time.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.iphonePaysage).getVisibility());
		controller.start().resume().visible();
		Outils.attendre();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iphonePaysage).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iphonePortrait2).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.flecheMessage).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.iphonePortrait).getVisibility());

		activity.findViewById(R.id.croixButton).performClick();
		Outils.attendre();
		ListView list = (ListView) activity.findViewById(R.id.listePays);
		assertTrue(lignes(list).contains("Mali"));
		// A fresh screen has no close button any more, so closing the tutorial is remembered.
		assertEquals(null, ouvrir().findViewById(R.id.croixButton));
	}

	/** Touches the map at a point of its 480x320 reference frame; true when the touch is used. */
	private boolean toucher(ListePaysActivity activity, int x, int y) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each coordinate is taken at the centre of its reference pixel and scaled to the screen:
		// x = 400 on a screen 800 pixels wide gives 400.5 * 800 / 480 = 667.5.
		MotionEvent toucher = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				(x + 0.5f) * dm.widthPixels / 480, (y + 0.5f) * dm.heightPixels / 320, 0);
		// The event goes straight to the map layout, whose return value says whether it used the
		// touch.
		return activity.findViewById(R.id.carteLayout).dispatchTouchEvent(toucher);
	}

	private List<String> paysDeLaZone() {
		// The countries of a touched zone are listed in the latest alert dialog.
		ListAdapter zone = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		List<String> titres = new ArrayList<String>();
		for (int i = 0; i < zone.getCount(); i++)
			titres.add(((ElementListePays) zone.getItem(i)).getTitre());
		return titres;
	}

	/**
	 * The map exists only in landscape: the screen is set up and loaded first, then switched with
	 * the "+land" qualifier and a configuration change.
	 */
	private ActivityController<ListePaysActivity> carte() throws Exception {
		ActivityController<ListePaysActivity> controller = Robolectric.buildActivity(ListePaysActivity.class).setup();
		Outils.attendre();
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		return controller;
	}

	@Test
	public void laCarteOuvreLaFicheDUnPaysDeLaZoneToucheeEtLePortraitRendLaListe() throws Exception {
		ActivityController<ListePaysActivity> controller = carte();
		ListePaysActivity activity = controller.get();
		assertTrue(toucher(activity, 400, 60));
		// Item 3 of this zone is Japon, whose sheet intent carries 12207.
		assertEquals("[Afghanistan, Chine, Inde, Japon]", paysDeLaZone().toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(12207, ((ElementListePays) intent.getSerializableExtra("pays")).getIdentifiant());

		// Back in portrait the map layout is gone and the list shows its countries again.
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		Outils.attendre();
		assertEquals(null, activity.findViewById(R.id.carteLayout));
		assertTrue(lignes((ListView) activity.findViewById(R.id.listePays)).contains("Japon"));
	}

	@Test
	public void laZoneToucheeTesteLesRectanglesAvantLesContinents() throws Exception {
		ListePaysActivity activity = carte().get();
		toucher(activity, 200, 110);
		assertEquals("[Israël, Liban]", paysDeLaZone().toString());
		// Each touch opens a new dialog, so the previous one is dismissed before the next zone is
		// read.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		toucher(activity, 200, 60);
		assertEquals("[Allemagne, Espagne, Royaume-Uni]", paysDeLaZone().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		toucher(activity, 300, 280);
		assertEquals("[Maurice]", paysDeLaZone().toString());
		AlertDialog maurice = ShadowAlertDialog.getLatestAlertDialog();
		maurice.dismiss();
		// A touch near the top right corner falls in no zone: it is not used and opens no dialog,
		// so the latest dialog is still the one for Maurice.
		assertFalse(toucher(activity, 475, 10));
		assertTrue(maurice == ShadowAlertDialog.getLatestAlertDialog());
	}

	private AlertDialog rechercher(ListePaysActivity activity, String texte) {
		// The search starts from the options menu item SEARCH; its dialog's view is an EditText
		// whose text the positive button submits.
		shadowOf(activity).clickMenuItem(ListePaysActivity.SEARCH);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(texte);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the button click before the result is checked.
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	@Test
	public void laRechercheOuvreLesPaysTrouvesOuDitPaysIntrouvable() throws Exception {
		ListePaysActivity activity = ouvrir();
		rechercher(activity, "Bissau");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("Bissau", intent.getStringExtra("query"));
		RecherchePaysActivity recherche = Robolectric.buildActivity(RecherchePaysActivity.class, intent).setup().get();
		Outils.attendre();
		ListView list = (ListView) recherche.findViewById(R.id.listePays);
		assertEquals("[Guinée-Bissau]", lignes(list).toString());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(12206, ((ElementListePays) shadowOf(recherche).getNextStartedActivity().getSerializableExtra("pays")).getIdentifiant());

		AlertDialog recherchePays = rechercher(activity, "Atlantide");
		// An unknown name starts no screen and opens a second alert with a message instead.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(message != recherchePays);
		assertEquals("Aucun pays ne correspond à votre saisie.", shadowOf(message).getMessage());
	}

	@Test
	public void fermerLaRecherchePendantSonChargementFermeSonPopup() throws Exception {
		Intent intent = new Intent().putExtra("query", "Bissau");
		assertTrue(Outils.popupFermeALaDestruction(Robolectric.buildActivity(RecherchePaysActivity.class, intent).create()));
	}

	@Test
	public void laRechercheTrouveLeDebutOuCeQuiSuitUnTiretOuUneApostrophe() {
		// Matching is case insensitive on the start of the name or of a part after a hyphen or
		// apostrophe: "gu" finds Guinée-Bissau, "Uni" follows the hyphen in Royaume-Uni, "Ivoire"
		// follows "d'", while "ali" inside Mali finds nothing.
		assertEquals("[Guinée-Bissau]", titres(DAOCav.getListePaysWithText("gu")));
		assertEquals("[Royaume-Uni]", titres(DAOCav.getListePaysWithText("Uni")));
		assertEquals("[Côte d'Ivoire]", titres(DAOCav.getListePaysWithText("Ivoire")));
		assertEquals("[]", titres(DAOCav.getListePaysWithText("ali")));
	}

	@Test
	public void lesSectionsParLettreLaissentLesFavorisDeCote() {
		// Two countries start with "m"; once Mali is a favourite, the letter queries count and
		// return only Maurice, and Mali is listed among the favourites.
		assertEquals(2, DAOCav.getNbPaysBeginWith("m"));
		DAOCav.addPaysFavoris(12214);
		assertEquals(1, DAOCav.getNbPaysBeginWith("m"));
		assertEquals("[Maurice]", titres(DAOCav.getPaysBeginWith("m")));
		assertEquals("[Mali]", titres(DAOCav.getListePaysFavoris()));
	}

	private String titres(List<ElementListePays> pays) {
		List<String> titres = new ArrayList<String>();
		for (ElementListePays p : pays)
			titres.add(p.getTitre());
		return titres.toString();
	}
}
