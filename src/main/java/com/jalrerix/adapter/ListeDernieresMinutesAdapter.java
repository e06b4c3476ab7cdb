/*
 * Binds each DerniereMinute to a row built from item_liste_dernieres_minutes. getView reuses
 * recycled rows through a DerniereMinuteWrapper kept as the row's tag. It then fills in an icon, a
 * title followed by a reformatted date, and a description that getDescriptionClean turns from
 * HTML-like text into plain text.
 */
package com.jalrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalrerix.R;
import com.jalrerix.models.DerniereMinute;
import com.jalrerix.wrapper.DerniereMinuteWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ListeDernieresMinutesAdapter extends ArrayAdapter<DerniereMinute>{

	private List<DerniereMinute> items;
	private LayoutInflater inflater;
	private DerniereMinuteWrapper wrapper = null;
	private Context context;
	
	public ListeDernieresMinutesAdapter(Context context, int textViewResourceId, List<DerniereMinute> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(R.layout.item_liste_dernieres_minutes, null);
			this.wrapper = new DerniereMinuteWrapper(row);
			row.setTag(wrapper);
		}
		else
			wrapper = (DerniereMinuteWrapper) row.getTag();
		
		// Only the first ten characters of the stored date are parsed as yyyy-MM-dd, so
		// "2013-04-02 08:15:00" becomes "02 April 2013" in an English locale. A date that fails to
		// parse, is shorter than ten characters or is null throws inside the try, and the title
		// then ends with an empty date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMMMMMMMM yyyy");
		String dateAffichage = "";
		try
		{
			Date date = sdf.parse(items.get(position).getDate().substring(0,10));
			dateAffichage = sdf2.format(date);
		}catch(Exception e){e.printStackTrace();}
		
		// Clearing the bitmap first keeps a recycled row from showing the previous item's image.
		// The new icon is looked up by the name "rubon" followed by the item's identifier.
		wrapper.getImageView().setImageBitmap(null);
		
		wrapper.getImageView().setTag(wrapper.getCompteur());
		wrapper.getImageView().setImageResource(context.getResources().getIdentifier("rubon" + items.get(position).getIdentifiant(), "drawable", "com.jalrerix"));
		
		wrapper.getTitreTextView().setText(items.get(position).getTitre() + " - " + dateAffichage);
		
		wrapper.getDescriptionTextView().setText(getDescriptionClean(position));
				
		return row;
	}
	
	/**
	 * Line breaks become newlines and two entities become characters; then every character from a
	 * '<' through the next '>' is dropped. For example "x<i>y</i><br />z" gives "xy\nz", and an
	 * unclosed '<' drops the rest of the text.
	 */
	public String getDescriptionClean(int position){
		StringBuffer description  = new StringBuffer();
		StringBuffer descriptionRetour  = new StringBuffer();
		description.append(items.get(position).getTexte().replace("<br />", "\n").replace("<br  />", "\n").replace("&#8217;", "'").replace("&nbsp;"," "));
		
		Boolean isBetweenBalises = false;
		for(int i = 0; i<description.length();i++){
			char c = description.charAt(i);
			if(c=='<')
			{
				isBetweenBalises = true;
			}
			else if(c=='>')
			{
				isBetweenBalises = false;
			}
			else{
				if(!isBetweenBalises){
					descriptionRetour.append(c);
				}
			}
		}
		
		return descriptionRetour.toString();
	}
	
}
