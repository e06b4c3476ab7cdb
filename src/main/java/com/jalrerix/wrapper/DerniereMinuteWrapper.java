/*
 * View holder for one row. Each getter looks its view up in the row on first use and then returns
 * the cached reference.
 */
package com.jalrerix.wrapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrerix.R;

/**
 * Holds the views of one dernieres minutes row. Each getter looks its view up on first call and
 * caches it.
 */
public class DerniereMinuteWrapper {

	private TextView titreTextView = null;
	private TextView descriptionTextView = null;
	private ImageView imageView = null;
	private int compteur = 0;
	/**
	 * The row root; every lookup searches only its subtree.
	 */
	private View baseView;
	
	public DerniereMinuteWrapper(View base){
		this.baseView = base;
	}

	public TextView getTitreTextView() {
		// This null check makes the lookup lazy, so it runs only on the first call.
		if (titreTextView == null){
			titreTextView = (TextView) baseView.findViewById(R.id.titreTextView);
		}
		return titreTextView;
	}
	
	public TextView getDescriptionTextView() {
		if (descriptionTextView == null){
			descriptionTextView = (TextView) baseView.findViewById(R.id.descriptionTextView);
		}
		return descriptionTextView;
	}
	
	public ImageView getImageView() {
		if(imageView == null)
		{
			imageView = (ImageView) baseView.findViewById(R.id.imageView);
		}
		return imageView;
	}
	
	/**
	 * No code in this class changes compteur, so this getter returns 0.
	 */
	public int getCompteur(){
		return this.compteur;
	}
}
