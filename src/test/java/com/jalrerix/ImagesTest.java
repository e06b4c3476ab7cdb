/*
 * Checks both image loaders, which fetch a URL from FeedServer on a worker and set the bitmap on
 * an ImageView: a second ImageLoaderCellule load of the same URL is served with no wait, a result
 * is dropped when the view's tag changed meanwhile, and clearQueue during a download does not stop
 * later loads. The tests poll with Outils.attendreQue, since these workers are not the screen
 * loads that Outils.attendre joins. A last test checks that the loading screen layout centres its
 * image.
 */
package com.jalrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.jalrerix.layout.InterstitielLayout;
import com.jalrerix.network.ImageLoaderCellule;
import com.jalrerix.network.ImageLoaderDerniereMinute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

	private static final String VIGNETTE = "http://www.diplomatie.gouv.fr/vignettes/carte.png";

	/**
	 * A view counts as showing an image only when it holds a BitmapDrawable with a non-null
	 * bitmap.
	 */
	private boolean montreUneImage(ImageView image) {
		return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
	}

	@Test
	public void lesChargeursAffichentLImageDeLUrlEtEcartentUnResultatPerime() throws Exception {
		FeedServer.start(Outils.DONNEES);
		ImageView cellule = new ImageView(RuntimeEnvironment.getApplication());
		cellule.setTag(1);
		ImageLoaderCellule.getInstance().load(cellule, VIGNETTE, true);
		Outils.attendreQue(() -> montreUneImage(cellule));
		assertTrue(montreUneImage(cellule));
		// 480 is the width of the image file served for VIGNETTE.
		assertEquals(480, ((BitmapDrawable) cellule.getDrawable()).getBitmap().getWidth());
		ImageView enCache = new ImageView(RuntimeEnvironment.getApplication());
		// No wait here: the image kept by the first load must be set at once.
		ImageLoaderCellule.getInstance().load(enCache, VIGNETTE);
		assertTrue(montreUneImage(enCache));

		ImageView derniereMinute = new ImageView(RuntimeEnvironment.getApplication());
		derniereMinute.setTag(1);
		ImageLoaderDerniereMinute.getInstance().load(derniereMinute, VIGNETTE);
		// Changing the tag after the request makes that result stale; the view must stay empty,
		// which is checked once the later request for the same URL has finished.
		derniereMinute.setTag(2);
		ImageView suivante = new ImageView(RuntimeEnvironment.getApplication());
		suivante.setTag(1);
		ImageLoaderDerniereMinute.getInstance().load(suivante, VIGNETTE);
		Outils.attendreQue(() -> montreUneImage(suivante));
		assertTrue(montreUneImage(suivante));
		assertFalse(montreUneImage(derniereMinute));
	}

	@Test
	public void viderLaFilePendantUnTelechargementLaisseLesChargeursServir() throws Exception {
		FeedServer.start(Outils.DONNEES);
		ImageView abandonnee = new ImageView(RuntimeEnvironment.getApplication());
		abandonnee.setTag(1);
		ImageView suivante = new ImageView(RuntimeEnvironment.getApplication());
		suivante.setTag(1);
		ImageLoaderCellule.getInstance().load(abandonnee, VIGNETTE + "?vider");
		// The queue is cleared while the first request is pending; the loader must still serve the
		// next one, and the abandoned view gets nothing.
		ImageLoaderCellule.getInstance().clearQueue();
		ImageLoaderCellule.getInstance().load(suivante, VIGNETTE + "?vider");
		Outils.attendreQue(() -> montreUneImage(suivante));
		assertTrue(montreUneImage(suivante));
		assertFalse(montreUneImage(abandonnee));

		ImageView derniereMinute = new ImageView(RuntimeEnvironment.getApplication());
		derniereMinute.setTag(1);
		ImageLoaderDerniereMinute.getInstance().load(abandonnee, VIGNETTE);
		ImageLoaderDerniereMinute.getInstance().clearQueue();
		ImageLoaderDerniereMinute.getInstance().load(derniereMinute, VIGNETTE);
		Outils.attendreQue(() -> montreUneImage(derniereMinute));
		assertTrue(montreUneImage(derniereMinute));
		assertFalse(montreUneImage(abandonnee));
	}

	@Test
	public void lEcranDeChargementCentreSonImage() {
		InterstitielLayout layout = new InterstitielLayout(RuntimeEnvironment.getApplication());
		assertEquals(Gravity.CENTER, layout.getGravity());
		// getCreatedFromResId tells which drawable resource the image was built from.
		assertEquals(R.drawable.ecran_chargement, shadowOf(layout.interstitielOuverture.getDrawable()).getCreatedFromResId());
	}
}
