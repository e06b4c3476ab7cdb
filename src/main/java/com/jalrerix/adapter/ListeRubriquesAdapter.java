/*
 * Adapter that shows Rubrique items in a list. Each new row is inflated from item_liste_rubriques
 * and gets a RubriqueWrapper kept in its tag; each row shows the rubrique name in the wrapper's
 * title view.
 */
package com.jalrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalrerix.R;
import com.jalrerix.models.Rubrique;
import com.jalrerix.wrapper.RubriqueWrapper;

import java.util.List;

public class ListeRubriquesAdapter extends ArrayAdapter<Rubrique>{

	private LayoutInflater inflater;
	
	public ListeRubriquesAdapter(Context context, int textViewResourceId, List<Rubrique> items) {
		super(context, textViewResourceId, items);
		this.inflater = LayoutInflater.from(context);
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		View row = convertView;
		RubriqueWrapper wrapper;
		// A recycled row already carries its wrapper, so inflating and view lookup happen only for
		// new rows.
		if (row == null) {
			row = inflater.inflate(R.layout.item_liste_rubriques, null);
			wrapper = new RubriqueWrapper(row);
			row.setTag(wrapper);
		}
		else
			wrapper = (RubriqueWrapper) row.getTag();
		
		wrapper.getTitreTextView().setText(getItem(position).getRubrique());
		
		return row;
	}
}
