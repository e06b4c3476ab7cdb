/*
 * Shows the list of countries, loaded from DAOCav on a background thread: the full list when no
 * "query" extra is given, or the matches for that text when it is. A progress dialog stays open
 * while loading. When loading ends, returnRes runs on the UI thread, copies the results into the
 * adapter and closes the dialog. Tapping a row opens FichePaysActivity with the element at that
 * position. Each resume reports the page name "Pays-liste" to Xiti.
 */
package com.jalrerix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrerix.adapter.ListePaysAdapter;
import com.jalrerix.dbAccess.DAOCav;
import com.jalrerix.dbAccess.Utils;
import com.jalrerix.menu.MenuCAV;
import com.jalrerix.models.ElementListePays;
import com.jalrerix.network.Xiti;

import java.util.ArrayList;
import java.util.List;

public class RecherchePaysActivity extends Activity implements AbsListView.OnScrollListener
{

	private Context context;
	private ListView list;
	private String query;
	private Runnable paysRunnable;

	private ProgressDialog progressDialog = null;

	/**
	 * The background load replaces this field with a new list, while the adapter keeps the list it
	 * was built with. Loaded rows therefore reach the screen only through adapter.add in
	 * returnRes.
	 */
	private List<ElementListePays> elementListePaysArrayList = null;
	private ListePaysAdapter adapter;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.recherche_pays);
		this.context = this;
		Utils.activity = this;

		// récupération de la liste :
		list = (ListView) findViewById(R.id.listePays);

		// set the CAV menu
		MenuCAV.setup(this);

		// An empty query means no filter; getListePays then calls DAOCav.getListePays instead of
		// the text search.
		if (getIntent().getExtras() != null && getIntent().getExtras().get("query") != null)
		{
			query = (String) getIntent().getExtras().get("query");
		}
		else
		{
			query = "";
		}

		elementListePaysArrayList = new ArrayList<ElementListePays>();
		this.adapter = new ListePaysAdapter(this, R.layout.item_liste_pays, this.elementListePaysArrayList);
		list.setAdapter(this.adapter);

		list.setOnScrollListener(this);

		list.setDivider(getResources().getDrawable(R.drawable.separation_liste));

		// ****************on définit le listener sur les items de la liste********************//

		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				Intent i = new Intent();
				i.setClass(context, FichePaysActivity.class);
				// The position indexes the loaded list field. Row n matches element n because
				// returnRes adds the elements to the adapter in the same order.
				i.putExtra("pays", elementListePaysArrayList.get(position));
				startActivity(i);
			}

		});

		// load the country list in the background
		paysRunnable = new Runnable()
		{
			public void run()
			{
				getListePays();
			}
		};

		Thread thread = new Thread(null, paysRunnable, "MagentoBackground");
		thread.start();
		progressDialog = ProgressDialog.show(this, "Veuillez patienter...", "Chargement des pays ...", true);
		progressDialog.setIcon(R.drawable.icon);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

	}

	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Xiti.callXiti("Pays-liste");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Le popup de chargement ne doit pas survivre a l'activite (rotation, fermeture).
		progressDialog.dismiss();
	}

	/**
	 * Runs on the background thread started in onCreate. If the DAO call throws, the field keeps
	 * the fresh empty list, and returnRes still runs and closes the dialog.
	 */
	private void getListePays()
	{
		try
		{
			elementListePaysArrayList = new ArrayList<ElementListePays>();

			if (!query.equals(""))
			{
				elementListePaysArrayList = DAOCav.getListePaysWithText(query);
			}
			else
			{
				elementListePaysArrayList = DAOCav.getListePays();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Adapter and dialog changes must happen on the main thread, so the rest of the work is
		// posted there.
		runOnUiThread(returnRes);
	}

	private Runnable returnRes = new Runnable()
	{

		public void run()
		{
			// A null or empty result adds no rows, but the dialog is still dismissed below.
			if (elementListePaysArrayList != null && elementListePaysArrayList.size() > 0)
			{
				adapter.notifyDataSetChanged();
				for (int i = 0; i < elementListePaysArrayList.size(); i++)
					adapter.add(elementListePaysArrayList.get(i));
			}
			progressDialog.dismiss();
			adapter.notifyDataSetChanged();
		}
	};
}
