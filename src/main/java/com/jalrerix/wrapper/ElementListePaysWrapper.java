/*
 * Wraps one list row view and finds its title, id, image and star views on first access with
 * findViewById. Each view is cached in its field, so every later call returns the same view. It
 * also carries an int counter, starting at 0, that callers can read, set or increment. Nothing
 * inside this class reads the counter.
 */
package com.jalrerix.wrapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrerix.R;

public class ElementListePaysWrapper {

	private TextView titreTextView = null;
	private ImageView imageView = null;
	private TextView idTextView = null;
	/**
	 * Plain value with no link to the views; it is changed only through setCompteur and
	 * incrementeCompteur.
	 */
	private int compteur = 0;
	private ImageView etoileImageView = null;
	private View baseView;
	
	public ElementListePaysWrapper(View base){
		this.baseView = base;
	}

	
	public TextView getTitreTextView() {
		if (titreTextView == null){
			titreTextView = (TextView) baseView.findViewById(R.id.titreTextView);
		}
		return titreTextView;
	}
	
	public TextView getIdTextView() {
		if (idTextView == null){
			idTextView = (TextView) baseView.findViewById(R.id.idTextView);
		}
		return idTextView;
	}
	
	
	public ImageView getImageView() {

		if(imageView == null)
		{
			imageView = (ImageView) baseView.findViewById(R.id.imageView);
		}
		return imageView;
	}

	
	public ImageView getEtoileView() {

		if(etoileImageView == null)
		{
			etoileImageView = (ImageView) baseView.findViewById(R.id.etoileImageView);
		}
		return etoileImageView;
	}


	
	public int getCompteur(){
		return this.compteur;
	}
	
	public void setCompteur(int compteur)
	{
		this.compteur=compteur;
	}
	
	public void incrementeCompteur()
	
	{
		this.compteur++;
	}

}
