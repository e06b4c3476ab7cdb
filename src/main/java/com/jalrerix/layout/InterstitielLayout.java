/*
 * A vertical LinearLayout holding one image, the ecran_chargement drawable at its natural size,
 * centred by the layout's gravity; the image view is public so callers can reach it.
 */
package com.jalrerix.layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrerix.R;

public class InterstitielLayout extends LinearLayout {

	public ImageView interstitielOuverture;

	public InterstitielLayout(Context contextParam) {
		super(contextParam);

		setOrientation(LinearLayout.VERTICAL);

		interstitielOuverture = new ImageView(contextParam);
		interstitielOuverture.setImageResource(R.drawable.ecran_chargement);
		interstitielOuverture.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setGravity(Gravity.CENTER);

		addView(interstitielOuverture);

	}

}
