/*
 * Keeps a row's root view and finds its title TextView only on the first request, caching it so
 * later calls skip findViewById.
 */
package com.jalrerix.wrapper;

import android.view.View;
import android.widget.TextView;

import com.jalrerix.R;

/**
 * Permet d'afficher un Dossier
 *
 */
public class DossierWrapper {

	private TextView titreTextView = null;
	private View baseView;
	
	public DossierWrapper(View base){
		this.baseView = base;
	}

	public TextView getTitreTextView() {
		if (titreTextView == null){
			titreTextView = (TextView) baseView.findViewById(R.id.titreTextView);
		}
		return titreTextView;
	}
}
