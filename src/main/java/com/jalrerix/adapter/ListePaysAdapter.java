/*
 * Binds country entries to item_liste_pays rows, each showing a drawable found by the name "rubon"
 * plus the country identifier, that identifier as text, a title and a favourite star. Rows are
 * recycled through an ElementListePaysWrapper stored as the row tag. The star's behaviour depends
 * on the hosting context. In ListePaysActivity a click toggles the favourite in DAOCav and then
 * calls the activity's refreshList. In RecherchePaysActivity a click toggles the favourite and
 * redraws only the star. In any other context the star gets no listener and no icon update.
 */
package com.jalrerix.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.jalrerix.ListePaysActivity;
import com.jalrerix.R;
import com.jalrerix.RecherchePaysActivity;
import com.jalrerix.dbAccess.DAOCav;
import com.jalrerix.models.ElementListePays;
import com.jalrerix.wrapper.ElementListePaysWrapper;

import java.util.List;

public class ListePaysAdapter extends ArrayAdapter<ElementListePays>{

	private List<ElementListePays> items;
	private LayoutInflater inflater;
	private ElementListePaysWrapper wrapper = null;
	private Context context;
	
	public ListePaysAdapter(Context context, int textViewResourceId, List<ElementListePays> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(R.layout.item_liste_pays, null);
			this.wrapper = new ElementListePaysWrapper(row);
			row.setTag(wrapper);
		}
		else
			wrapper = (ElementListePaysWrapper) row.getTag();
		
		wrapper.getImageView().setImageResource(context.getResources().getIdentifier("rubon" + items.get(position).getIdentifiant(), "drawable", "com.jalrerix"));
		wrapper.getIdTextView().setText(Integer.toString(items.get(position).getIdentifiant()));
		
		wrapper.getImageView().setTag(wrapper.getCompteur());
		
		if(context instanceof ListePaysActivity){
			// The country id is written to the star's tag on every bind, and the listener parses
			// it back from that tag. A recycled row therefore acts on its current country, not the
			// one it was first built for.
			wrapper.getEtoileView().setTag(items.get(position).getIdentifiant());
			wrapper.getEtoileView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageView i = (ImageView)v;
					ListePaysActivity act = ((ListePaysActivity)context);
					
					DisplayMetrics dm = new DisplayMetrics();
					act.getWindowManager().getDefaultDisplay().getMetrics(dm);
					int width = dm.widthPixels;
					
					System.out.println("width " + width);
					
					// The star icon is only updated directly for these screen widths
					if(DAOCav.paysIsFavoris(Integer.parseInt(v.getTag().toString())))
					{
						DAOCav.removePaysFavoris(Integer.parseInt(v.getTag().toString()));
						
						if(width==480 || width==800 || width==533)
						{
							i.setImageResource(context.getResources().getIdentifier("unbookmarked", "drawable", "com.jalrerix"));
						}
						// In both branches the DAOCav change is made before refreshList is called.
						act.refreshList();
					}
					else
					{
						DAOCav.addPaysFavoris(Integer.parseInt(v.getTag().toString()));
						
						if(width==480 || width==800 || width==533)
						{
							i.setImageResource(context.getResources().getIdentifier("bookmarked", "drawable", "com.jalrerix"));
						}
						act.refreshList();
					}					
				}
			});
			
			// The star icon is set from DAOCav on every bind, not only on clicks, so a recycled
			// row never keeps the previous country's star state.
			if(DAOCav.paysIsFavoris(items.get(position).getIdentifiant()))
				wrapper.getEtoileView().setImageResource(context.getResources().getIdentifier("bookmarked", "drawable", "com.jalrerix"));
			else
				wrapper.getEtoileView().setImageResource(context.getResources().getIdentifier("unbookmarked", "drawable", "com.jalrerix"));
		}
		else if(context instanceof RecherchePaysActivity){
			wrapper.getEtoileView().setTag(items.get(position).getIdentifiant());
			wrapper.getEtoileView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageView i = (ImageView)v;
					
					// No refresh follows here, so the star image is always swapped directly,
					// whatever the screen width.
					if(DAOCav.paysIsFavoris(Integer.parseInt(v.getTag().toString())))
					{
						DAOCav.removePaysFavoris(Integer.parseInt(v.getTag().toString()));
						
						i.setImageResource(context.getResources().getIdentifier("unbookmarked", "drawable", "com.jalrerix"));
					}
					else
					{
						DAOCav.addPaysFavoris(Integer.parseInt(v.getTag().toString()));
						
						i.setImageResource(context.getResources().getIdentifier("bookmarked", "drawable", "com.jalrerix"));						
					}
					
				}
			});
			
			if(DAOCav.paysIsFavoris(items.get(position).getIdentifiant()))
				wrapper.getEtoileView().setImageResource(context.getResources().getIdentifier("bookmarked", "drawable", "com.jalrerix"));
			else
				wrapper.getEtoileView().setImageResource(context.getResources().getIdentifier("unbookmarked", "drawable", "com.jalrerix"));
		}
		
		wrapper.getTitreTextView().setText(items.get(position).getTitre());
				
		return row;
	}
}
