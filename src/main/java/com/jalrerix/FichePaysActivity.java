/*
 * Country sheet: given an ElementListePays extra, it shows the country name and icon, then loads
 * that country's rubriques on a background thread behind a progress dialog. The worker has
 * DataManager parse and store the country's XML, then reads back the rubriques and the optional
 * last-minute rubrique from DAOCav. It hands off to returnRes on the UI thread, which fills the
 * adapter, shows or removes the list header, and only then installs the click handlers. Until
 * then, taps on the header and the rows do nothing.
 */
package com.jalrerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrerix.adapter.ListeRubriquesAdapter;
import com.jalrerix.dbAccess.DAOCav;
import com.jalrerix.dbAccess.DataManager;
import com.jalrerix.dbAccess.Utils;
import com.jalrerix.menu.MenuCAV;
import com.jalrerix.models.ElementListePays;
import com.jalrerix.models.Rubrique;
import com.jalrerix.network.Xiti;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FichePaysActivity extends Activity {

	private Context context;
	
	private TextView nomPaysTextView;
	private ProgressDialog progressDialog = null;
	private ListView list;
	private ElementListePays elementListePays;
	/**
	 * Starts as the empty list handed to the adapter. The worker later replaces it with the list
	 * from DAOCav, so after loading it is a different object from the one the adapter holds.
	 */
	private List<Rubrique> rubriquesArrayList = null;
	private ListeRubriquesAdapter adapter;
	private ImageView imageView;
	private Runnable rubriquesRunnable;
	/**
	 * Last-minute rubrique for the country, or null. Only a non-null value with text makes the
	 * header visible and clickable.
	 */
	private Rubrique rubriqueDerniereMinute;
	private View headerView;
	
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.activity = this;
        context = this;
        
        setContentView(R.layout.fiche_pays);
        
        elementListePays = (ElementListePays) getIntent().getExtras().get("pays");
        
        nomPaysTextView = (TextView) findViewById(R.id.nomPaysTextView);
        list = (ListView) findViewById(R.id.listeRubriques);
        imageView = (ImageView) findViewById(R.id.imageView);
        
        nomPaysTextView.setText(elementListePays.getTitre());
        
        imageView.setImageResource(getResources().getIdentifier("rubon" + elementListePays.getIdentifiant(), "drawable", getPackageName()));
        
        MenuCAV.setup(this);
        
        LinearLayout header = (LinearLayout) findViewById( R.id.header );
        header.setOnClickListener(new android.view.View.OnClickListener()
        {
			public void onClick(View arg0) 
			{
				Intent i = new Intent();
				i.setClass(FichePaysActivity.this, AccueilActivity.class);
				startActivity(i);
			}
		});
        
        rubriquesArrayList = new ArrayList<Rubrique>();
		this.adapter = new ListeRubriquesAdapter(this, R.layout.item_liste_rubriques, rubriquesArrayList);
		
		headerView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_header_derniere_minute, null);
        
        // The header is added before setAdapter, which older Android versions require for
        // addHeaderView.
        list.addHeaderView(headerView);
		
		list.setAdapter(this.adapter);
		
		headerView.setVisibility(View.GONE);
		
		rubriquesRunnable = new Runnable() 
		{
			public void run() 
			{
				getListeRubriques();
			}
		};
		
		Thread thread =  new Thread(null, rubriquesRunnable, "MagentoBackground");
        thread.start();
        // returnRes is posted to the UI thread, which is busy with this onCreate, so it runs only
        // after this show and dismiss never comes before show.
        progressDialog = ProgressDialog.show(this, "Veuillez patienter...", "Chargement de la fiche ...", true);
        progressDialog.setIcon(R.drawable.icon);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		Xiti.callXiti("Pays-" + URLEncoder.encode(elementListePays.getTitre().replace(" ", "_")));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Le popup de chargement ne doit pas survivre a l'activite (rotation, fermeture).
		progressDialog.dismiss();
	}
	
	/**
	 * Recupere les donnees XML pour les stocker dans un tableau
	 * qui servira pour notre Adapter
	 */
	private void getListeRubriques()
	{
		try
		{
			// If an exception is thrown before the DAOCav query, the list stays this empty one and
			// returnRes adds nothing.
			rubriquesArrayList = new ArrayList<Rubrique>();
			
			Log.v("identifiant", elementListePays.getIdentifiant()+"");
			
			// The fetch-and-store step runs before both DAOCav reads for the same identifier.
			DataManager.getInstance().parseXMLFichePaysAndInsert(elementListePays.getIdentifiant());
			
			rubriquesArrayList = DAOCav.getRubriquesForPays(elementListePays.getIdentifiant());
			rubriqueDerniereMinute = DAOCav.getDerniereRubrique(elementListePays.getIdentifiant());
			
			Log.v("getListeRubriques", "milieu3");
			
			// An empty result is reported as a network error, and returnRes still runs afterwards
			// to dismiss the dialog.
			if(rubriquesArrayList.size() == 0)
			{
				// Le dialogue doit etre affiche depuis le thread UI
				runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("Erreur réseau");
						builder.setMessage("Une erreur réseau est survenue.");
						builder.setPositiveButton("Ok", null);
						builder.show();
					}
				});
			}
			
		}
		catch(Exception e)
		{
			// Failures are logged and swallowed, so the call to returnRes below runs in every
			// case.
			Log.v("Peut etre bug", e.toString());
			e.printStackTrace();
		}
		Log.v("getListeRubriques", "fin");
		runOnUiThread(returnRes);
	}
	
	/**
	 * Tache executee lorsque le chargement est termine
	 */
	private Runnable returnRes = new Runnable() 
	{
		public void run() 
		{
			// Each fetched rubrique is passed to adapter.add, because the adapter holds the
			// earlier empty list rather than the one the worker assigned.
			if(rubriquesArrayList != null && rubriquesArrayList.size() > 0)
			{		
				adapter.notifyDataSetChanged();
				for(int i=0;i<rubriquesArrayList.size();i++)
					adapter.add(rubriquesArrayList.get(i));
			}
			
			progressDialog.dismiss();
			adapter.notifyDataSetChanged();
			
			if(rubriqueDerniereMinute != null && rubriqueDerniereMinute.getTexte() != null)
			{
				headerView.setVisibility(View.VISIBLE);
			}
			else
			{
				// Removing the header makes list positions map directly onto rubriquesArrayList
				// indexes.
				list.removeHeaderView(headerView);
			}
			
			// Handlers are installed only after loading, so they see the final rubriquesArrayList
			// and rubriqueDerniereMinute.
			initEvents();
		}
	};
	
	public void initEvents()
	{
		headerView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				if(rubriqueDerniereMinute != null && rubriqueDerniereMinute.getTexte() != null && headerView.getVisibility() == View.VISIBLE)
				{
					Intent i = new Intent();
					i.setClass(context, RubriquesActivity.class);
					i.putExtra("rubrique", rubriqueDerniereMinute);
					startActivity(i);
				}
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				// The visible header takes position 0. With the header shown, tapping the first
				// rubrique gives position 1, which becomes index 0.
				if(rubriqueDerniereMinute != null && rubriqueDerniereMinute.getTexte() != null && headerView.getVisibility() == View.VISIBLE)
					position = position - 1;
				
				// Indexes rubriquesArrayList, which holds the same rubriques in the same order as
				// the adapter.
				if(rubriquesArrayList != null && rubriquesArrayList.size() > 0 && rubriquesArrayList.get(position) != null)
				{
					Intent i = new Intent();
					i.setClass(context, RubriquesActivity.class);
					i.putExtra("rubrique", rubriquesArrayList.get(position));
					startActivity(i);
				}
			}
		});
	}
}
