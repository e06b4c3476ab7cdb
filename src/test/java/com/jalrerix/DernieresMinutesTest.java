/*
 * Robolectric tests of the latest-news list and its detail page. They cover the first page of ten
 * items, loading more on scroll, pull and button refresh, the detail page and the adapter's title
 * and text formatting. Each test starts from fresh data with the countries loaded.
 */
package com.jalrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrerix.adapter.ListeDernieresMinutesAdapter;
import com.jalrerix.dbAccess.DAOCav;
import com.jalrerix.dbAccess.DAOCreateDatabase;
import com.jalrerix.models.DerniereMinute;
import com.jalrerix.models.ElementListePays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DernieresMinutesTest {

	private ListeDernieresMinutesActivity activity;
	private ListView list;

	@Before
	public void ouvrir() throws Exception {
		Outils.preparer();
		Outils.chargerPays();
		activity = Robolectric.buildActivity(ListeDernieresMinutesActivity.class).setup().get();
		Outils.attendre();
		// The list is read after the first load, so it already holds the first page.
		list = (ListView) activity.findViewById(R.id.listeDernieresMinutes);
	}

	/**
	 * Position 0 is the pull-to-refresh header, so items start at 1.
	 */
	private DerniereMinute item(int position) {
		return (DerniereMinute) list.getAdapter().getItem(position);
	}

	@Test
	public void laListeMontreLesDixPlusRecentesEtOuvreCelleTouchee() {
		// One header row plus ten items.
		assertEquals(1 + 10, list.getAdapter().getCount());
		assertEquals("Australie : Incendies", item(1).getTitre());
		assertEquals("Japon : Typhon attendu", item(10).getTitre());
		// Clicking row 1 must open the detail page carrying the touched item.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContentDerniereMinuteActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Australie : Incendies", ((DerniereMinute) intent.getSerializableExtra("derniereMinute")).getTitre());
	}

	@Test
	public void defilerJusquEnBasChargeLaPageSuivante() throws Exception {
		// Selecting the last item loads the next page; attendreQue polls until its two items
		// arrive.
		list.setSelection(10);
		Outils.attendreQue(() -> list.getAdapter().getCount() == 1 + 12);
		assertEquals(1 + 12, list.getAdapter().getCount());
		assertEquals("Mali : Nouvelles consignes dans le nord", item(12).getTitre());
	}

	@Test
	public void uneListeQuiTientALEcranNeChargePasLaPageSuivantePendantLePremierChargement() throws Exception {
		// create alone leaves the first load running with its dialog shown.
		ActivityController<ListeDernieresMinutesActivity> ecran = Robolectric.buildActivity(ListeDernieresMinutesActivity.class).create();
		Dialog chargement = ShadowDialog.getLatestDialog();
		// The list calls this on its first layout when its ten rows fit on the screen.
		ecran.get().onScroll(list, 0, 11, 11);
		Outils.attendre();
		// The test waits until no dialog is showing, which proves the scroll started no load whose
		// dialog stays open.
		Outils.attendreQue(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertFalse(chargement.isShowing());
		assertTrue(Outils.popupFermeALaDestruction(Robolectric.buildActivity(ListeDernieresMinutesActivity.class).create()));
	}

	/**
	 * Inserts an item for country 12214 directly in the database; its later date should put it
	 * first after a refresh.
	 */
	private void ajouter(String date, String titre) {
		DAOCreateDatabase.insertListeDernieresMinutes(Collections.singletonList(
				new DerniereMinute(date, 12214, "", "<p>nouveau</p>", titre, "")));
	}

	private void tirer(float y) {
		// Moves at x 10 to the given y since the press.
		list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, y, 0));
	}

	@Test
	public void tirerLaListeOuLeBoutonActualiserRecharge() throws Exception {
		ajouter("2026-06-01 10:00:00 ", "Mali : tiree");
		list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A 30 px pull sets the pull state, and a 390 px pull then passes the threshold, so the
		// release starts a refresh.
		tirer(40);
		tirer(400);
		list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 400, 0));
		Outils.attendre();
		// After the pull refresh, the newly inserted item is first.
		assertEquals("Mali : tiree", item(1).getTitre());

		ajouter("2026-06-02 10:00:00 ", "Mali : bouton");
		// The refresh button reloads in the same way.
		activity.findViewById(R.id.refreshButton).performClick();
		Outils.attendre();
		assertEquals("Mali : bouton", item(1).getTitre());
	}

	@Test
	public void laDerniereMinuteAfficheSonTexteEtOuvreLaFicheDuPays() {
		// The second stored item is used, taken straight from the database.
		DerniereMinute dm = DAOCav.getListeDernieresMinutes().get(1);
		Intent intent = new Intent().putExtra("derniereMinute", dm);
		ContentDerniereMinuteActivity page = Robolectric.buildActivity(ContentDerniereMinuteActivity.class, intent).setup().get();
		assertEquals("Mali : Couvre-feu à Bamako", ((TextView) page.findViewById(R.id.rubriqueTextView)).getText().toString());
		WebView webView = (WebView) page.findViewById(R.id.webView);
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Couvre-feu à Bamako."));
		// The fiche row opens the page of the news item's country.
		page.findViewById(R.id.ficheLinearLayout).performClick();
		ElementListePays pays = (ElementListePays) shadowOf(page).getNextStartedActivity().getSerializableExtra("pays");
		assertEquals("Mali", pays.getTitre());
	}

	@Test
	public void lAdapterDateLeTitreEtRetireLeHtmlDuTexte() {
		// The adapter is built directly to check its formatting without an activity.
		ListeDernieresMinutesAdapter adapter = new ListeDernieresMinutesAdapter(RuntimeEnvironment.getApplication(),
				R.layout.item_liste_dernieres_minutes, Arrays.asList(
						new DerniereMinute("2026-05-04 10:00:00 ", 1, "", "<p>Route<br />coup&eacute;e&nbsp;: l&#8217;<b>axe</b> nord</p>", "Mali", ""),
						new DerniereMinute("2026", 1, "", "", "Liban", "")));
		TextView titre = (TextView) adapter.getView(0, null, null).findViewById(R.id.titreTextView);
		// The title is the name, a dash, then the date as day, English month abbreviation and
		// year.
		assertEquals("Mali - 04 May 2026", titre.getText().toString());
		// Tags are dropped, br becomes a newline, nbsp becomes a space, the numeric entity becomes
		// an apostrophe, and the named accent entity stays as written.
		assertEquals("Route\ncoup&eacute;e : l'axe nord", adapter.getDescriptionClean(0));
		titre = (TextView) adapter.getView(1, null, null).findViewById(R.id.titreTextView);
		// A date that cannot be parsed leaves only the name and the dash.
		assertEquals("Liban - ", titre.getText().toString());
	}
}
