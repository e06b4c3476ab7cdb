package com.jalrerix.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrerix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste en sections : chaque section montre une ligne de titre (layout section_pays), non
 * cliquable, puis les lignes de son adapter.
 */
public class ListPaysSeparerAdapter extends BaseAdapter {

	private static final int TYPE_SECTION = 0;

	private List<String> titres = new ArrayList<String>();
	private List<Adapter> sections = new ArrayList<Adapter>();
	private LayoutInflater inflater;

	/**
	 * Un changement dans une section change aussi les positions de toute la liste.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	public ListPaysSeparerAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void addSection(String titre, Adapter adapter) {
		titres.add(titre);
		sections.add(adapter);
		adapter.registerDataSetObserver(observer);
	}

	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections)
			total += adapter.getCount() + 1;
		return total;
	}

	/**
	 * La section de cette position, et la position dans la section (-1 pour le titre).
	 */
	private int[] trouver(int position) {
		for (int i = 0; i < sections.size(); i++) {
			int taille = sections.get(i).getCount() + 1;
			if (position < taille)
				return new int[] {i, position - 1};
			position -= taille;
		}
		return null;
	}

	/**
	 * Le titre de la section pour une ligne de titre, sinon l'element de la section.
	 */
	public Object getItem(int position) {
		int[] p = trouver(position);
		return p[1] < 0 ? titres.get(p[0]) : sections.get(p[0]).getItem(p[1]);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Adapter adapter : sections)
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int[] p = trouver(position);
		if (p[1] < 0)
			return TYPE_SECTION;
		int type = TYPE_SECTION + 1;
		for (int i = 0; i < p[0]; i++)
			type += sections.get(i).getViewTypeCount();
		return type + sections.get(p[0]).getItemViewType(p[1]);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int[] p = trouver(position);
		if (p[1] >= 0)
			return sections.get(p[0]).getView(p[1], convertView, parent);
		TextView titre = (TextView) convertView;
		if (titre == null)
			titre = (TextView) inflater.inflate(R.layout.section_pays, parent, false);
		titre.setText(titres.get(p[0]));
		return titre;
	}
}
