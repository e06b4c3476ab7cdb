/*
 * Wires the five image buttons of a shared menu for whichever activity calls setup. setup stores
 * that activity and its buttons in static fields. For each button it then either marks the button
 * selected, when the activity belongs to that button's section, or attaches a listener. Each
 * listener marks its own button, starts the section's entry activity from the stored one and
 * finishes the stored one. Because the fields are static, setup has to run again for every new
 * activity, and only the most recent call is in effect.
 */
package com.jalrerix.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.jalrerix.AccueilActivity;
import com.jalrerix.ConsulatActivity;
import com.jalrerix.ContentDerniereMinuteActivity;
import com.jalrerix.ContentDossierActivity;
import com.jalrerix.FichePaysActivity;
import com.jalrerix.ListeDernieresMinutesActivity;
import com.jalrerix.ListeDossiersActivity;
import com.jalrerix.ListePaysActivity;
import com.jalrerix.R;
import com.jalrerix.RecherchePaysActivity;
import com.jalrerix.RubriquesActivity;

public class MenuCAV {

	/**
	 * Last activity passed to setup; every listener starts the next screen from this one and then
	 * finishes it.
	 */
	public static Activity currentActivity;

	/**
	 * Static, so these point at the views found by the most recent setup call only.
	 */
	private static ImageButton accueilImageButton;
	private static ImageButton paysImageButton;
	private static ImageButton dossiersImageButton;
	private static ImageButton derniereMinuteImageButton;
	private static ImageButton faqImageButton;

	private static OnClickListener accueilClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Selection is set before navigating, so the tapped button shows as chosen while the
			// next activity starts.
			accueilImageButton.setSelected(true);
			paysImageButton.setSelected(false);
			dossiersImageButton.setSelected(false);
			derniereMinuteImageButton.setSelected(false);
			faqImageButton.setSelected(false);

			Intent i = new Intent();
			i.setClass(currentActivity, AccueilActivity.class);

			currentActivity.startActivity(i);
			// Finishing the current activity stops menu jumps from piling screens onto the back
			// stack.
			currentActivity.finish();

		}
	};

	private static OnClickListener paysClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			accueilImageButton.setSelected(false);
			paysImageButton.setSelected(true);
			dossiersImageButton.setSelected(false);
			derniereMinuteImageButton.setSelected(false);
			faqImageButton.setSelected(false);

			Intent i = new Intent();
			i.setClass(currentActivity, ListePaysActivity.class);

			currentActivity.startActivity(i);
			currentActivity.finish();
		}
	};

	private static OnClickListener dossiersClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			accueilImageButton.setSelected(false);
			paysImageButton.setSelected(false);
			dossiersImageButton.setSelected(true);
			derniereMinuteImageButton.setSelected(false);
			faqImageButton.setSelected(false);

			Intent i = new Intent();
			i.setClass(currentActivity, ListeDossiersActivity.class);

			currentActivity.startActivity(i);
			currentActivity.finish();

		}
	};

	private static OnClickListener dernieresMinutesClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			accueilImageButton.setSelected(false);
			paysImageButton.setSelected(false);
			dossiersImageButton.setSelected(false);
			derniereMinuteImageButton.setSelected(true);
			faqImageButton.setSelected(false);

			Intent i = new Intent();
			i.setClass(currentActivity, ListeDernieresMinutesActivity.class);

			currentActivity.startActivity(i);
			currentActivity.finish();

		}
	};

	private static OnClickListener faqClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			accueilImageButton.setSelected(false);
			paysImageButton.setSelected(false);
			dossiersImageButton.setSelected(false);
			derniereMinuteImageButton.setSelected(false);
			faqImageButton.setSelected(true);

			Intent i = new Intent();
			// The faq button opens ConsulatActivity, and setup treats only that activity as this
			// button's section.
			i.setClass(currentActivity, ConsulatActivity.class);

			currentActivity.startActivity(i);
			currentActivity.finish();

		}
	};

	/**
	 * Call after the activity's layout is set: findViewById returns null for ids it cannot find,
	 * and the setSelected or setOnClickListener calls below would then throw.
	 */
	public static void setup(Activity activity) {
		currentActivity = activity;
		accueilImageButton = (ImageButton) activity
				.findViewById(R.id.accueilImageButton);
		paysImageButton = (ImageButton) activity
				.findViewById(R.id.paysImageButton);
		dossiersImageButton = (ImageButton) activity
				.findViewById(R.id.dossierImageButton);
		derniereMinuteImageButton = (ImageButton) activity
				.findViewById(R.id.derniereMinuteImageButton);
		faqImageButton = (ImageButton) activity
				.findViewById(R.id.faqImageButton);

		// A button inside its own section gets no listener, so tapping it does nothing; e.g. on
		// FichePaysActivity the pays button is selected and inert while the other four navigate.
		if (activity instanceof AccueilActivity) {
			accueilImageButton.setSelected(true);
		} else {
			accueilImageButton.setOnClickListener(accueilClickListener);
		}

		// Four activities count as the pays section, so list, detail, rubriques and search screens
		// all keep this button highlighted.
		if (activity instanceof ListePaysActivity
				|| activity instanceof FichePaysActivity
				|| activity instanceof RubriquesActivity
				|| activity instanceof RecherchePaysActivity) {
			paysImageButton.setSelected(true);
		} else {
			paysImageButton.setOnClickListener(paysClickListener);
		}

		// Both the list and the content screen of dossiers keep this button selected instead of
		// clickable.
		if (activity instanceof ListeDossiersActivity
				|| activity instanceof ContentDossierActivity) {
			dossiersImageButton.setSelected(true);
		} else {
			dossiersImageButton.setOnClickListener(dossiersClickListener);
		}

		// Same pairing for the dernieres minutes list and its content screen.
		if (activity instanceof ListeDernieresMinutesActivity
				|| activity instanceof ContentDerniereMinuteActivity) {
			derniereMinuteImageButton.setSelected(true);
		} else {
			derniereMinuteImageButton
					.setOnClickListener(dernieresMinutesClickListener);
		}

		if (activity instanceof ConsulatActivity) {
			faqImageButton.setSelected(true);
		} else {
			faqImageButton.setOnClickListener(faqClickListener);
		}

	}

}
