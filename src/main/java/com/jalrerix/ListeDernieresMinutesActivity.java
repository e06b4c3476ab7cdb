package com.jalrerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalrerix.adapter.ListeDernieresMinutesAdapter;
import com.jalrerix.dbAccess.DAOCav;
import com.jalrerix.dbAccess.MAJManager;
import com.jalrerix.dbAccess.Utils;
import com.jalrerix.listview.PullToRefreshListView;
import com.jalrerix.menu.MenuCAV;
import com.jalrerix.models.DerniereMinute;
import com.jalrerix.network.ManagerMAJ;
import com.jalrerix.network.Xiti;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the "dernières minutes" list one page at a time. It reloads page 1 on pull-to-refresh or
 * on the refresh button, and fetches the next page when the user scrolls to the bottom.
 */
public class ListeDernieresMinutesActivity extends Activity implements AbsListView.OnScrollListener {
	
	
	public final static int SEARCH = 0;
	public final static int ID_DERNIERES_MINUTES = 3;
	
	private ProgressDialog progressDialog = null;
	Boolean isLoadingNext;
	private Context context;
    int page; 
    private Boolean erreur;

	
	//data
	private List<DerniereMinute> dernieresMinutesArrayList = null;
	private ListeDernieresMinutesAdapter adapter;
	
	//thread
	private Handler newHandler = new Handler();
	private Runnable dernieresMinutesRunnable;
	
	
	// vue graphique
	private PullToRefreshListView list;
	private Button refreshButton;
	
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        erreur = false;
        
        setContentView(R.layout.dernieres_minutes);
        
        context = this;
        page = 1;
        isLoadingNext = false;
        
        Utils.activity = this;
        
        //view graph
        list = (PullToRefreshListView) findViewById(R.id.listeDernieresMinutes);
        refreshButton = (Button) findViewById(R.id.refreshButton);
        
        MenuCAV.setup(this);
        LinearLayout header =(LinearLayout) findViewById(R.id.header);
        header.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(ListeDernieresMinutesActivity.this,AccueilActivity.class);
                startActivity(i);
            }
        });
       
        //scrolling listview
        list.setOnScrollListener(this);
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				
				page = 1;
				isLoadingNext = true;
				
				Thread thread =  new Thread(null, dernieresMinutesRunnable, "MagentoBackground");
		        thread.start();
			}
		});
        
       
        
        //INITAILISATION CONTENT
        // Page 1 is read on the UI thread so the adapter has content before the background load
        // finishes.
        dernieresMinutesArrayList = DAOCav.getListeDernieresMinutesForPage(page);
        adapter = new ListeDernieresMinutesAdapter(this, R.layout.item_liste_dernieres_minutes, dernieresMinutesArrayList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		Intent i = new Intent();
        		// List positions are one ahead of the data index, except position 0, which also
        		// maps to the first item. For example, position 3 opens item 2.
        		int dataIndex = (position > 0) ? position - 1 : position;
        		i.setClass(context,ContentDerniereMinuteActivity.class);
                i.putExtra("derniereMinute", dernieresMinutesArrayList.get(dataIndex));
        		startActivity(i);
            }
          });
        //THREAD GETLIST
        dernieresMinutesRunnable= new Runnable() {
            public void run() {
            	getListeDernieresMinutes();
            }
        };
        
        //BUTTONS HANDLERS
        refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				page = 1;
				// The dialog is assigned after the thread starts, but returnRes is posted to the
				// UI thread. It cannot run until this handler returns, so progressDialog is
				// already set when returnRes dismisses it.
				isLoadingNext = true;
				Thread thread =  new Thread(null, dernieresMinutesRunnable, "MagentoBackground");
		        thread.start();
		        // Now provide a progress dialog
		        progressDialog = ProgressDialog.show(ListeDernieresMinutesActivity.this,"Veuillez patienter...",
		                            "Chargement des dernières minutes ...", true);
		        progressDialog.setIcon(R.drawable.icon);
			}
		});
        
        //LANCEMENT THREAD
        // No next page is fetched while a full load runs; returnRes clears the flag.
        isLoadingNext = true;
        Thread thread =  new Thread(null, dernieresMinutesRunnable, "MagentoBackground");
        thread.start();
        // Now provide a progress dialog
        progressDialog = ProgressDialog.show(this,"Veuillez patienter...",
                            "Chargement des dernières minutes ...", true);
        progressDialog.setIcon(R.drawable.icon);
	}
	
	
    
    protected void onResume() {
    super.onResume();
    Xiti.callXiti("Dernieres_minutes-liste");
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Le popup de chargement ne doit pas survivre a l'activite (rotation, fermeture).
    	progressDialog.dismiss();
    }
    

    /**
	 * Affiche la liste chargee et ferme le popup.
	 */
	private Runnable returnRes = new Runnable() {
		public void run() {
            // Appelee a la fin du Thread
            if(erreur){
            	AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Erreur réseau");
				builder.setMessage("Une erreur réseau est survenue.");
				builder.setPositiveButton("Ok", null);
				builder.show();
            }

			// This runs even after an error. A null list leaves the adapter empty, while a list
			// kept from an earlier load is shown again.
			adapter.clear();
			
			if(dernieresMinutesArrayList != null && dernieresMinutesArrayList.size() > 0){
				adapter.notifyDataSetChanged();
				for(int i=0;i<dernieresMinutesArrayList.size();i++)
					adapter.add(dernieresMinutesArrayList.get(i));
			}
			
			progressDialog.dismiss();
			adapter.notifyDataSetChanged();
			list.onRefreshComplete();
			isLoadingNext = false;
		}
	};
    
    /**
	 * Lancer le chargement de la liste des dernieres minutes.
	 */
    private void getListeDernieresMinutes() {
		// Reset before each load so that an earlier failure does not bring the error dialog back.
		erreur = false;
		try{
				
				// The remote update runs only when ManagerMAJ reports the list as not yet updated.
				// The page is then read through DAOCav in either case.
				if(!ManagerMAJ.getInstance().getIsListeDernieresMinutesMaj())
					MAJManager.getInstance().majDernieresMinutes();

		dernieresMinutesArrayList = new ArrayList<DerniereMinute>();
		dernieresMinutesArrayList = DAOCav.getListeDernieresMinutesForPage(page);
		// leve une exception si la liste est nulle
		dernieresMinutesArrayList.size();
		

		}catch (Exception e) {
			// A null page lands here through the size() call above, so a missing list is reported
			// like a network error.
			erreur = true;
		}
        
        // Ferme le popup lorsque la derniere minute est charge.
        runOnUiThread(returnRes);
	}

    //GESTION DU SCROLLING
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// onScroll fires many times while the bottom row is visible. isLoadingNext keeps the next
		// page from being requested more than once, or while a full load runs.
		boolean bottomReached = (firstVisibleItem + visibleItemCount >= totalItemCount) ;
		// A page is fetched only when the last page held a multiple of 10 items above 6. For
		// example, 10 items fetch page 2, while 7 items stop paging. The size is that of the last
		// fetched page, because the field is replaced on every load.
		if(!isLoadingNext && 	dernieresMinutesArrayList != null  &&
								dernieresMinutesArrayList.size() > 6 && 
								dernieresMinutesArrayList.size() % 10 == 0 && 
								bottomReached)
		{
			isLoadingNext = true;
			progressDialog = ProgressDialog.show(this,"Veuillez patienter...",
                    "Chargement des dernières minutes ...", true);
			progressDialog.setIcon(R.drawable.icon);
			
			// Fetch data from the next page in a background thread so the UI
			// doesn't lock up
			Thread getArticlesThread = new Thread() {
				public void run() {
					try {
						page++;
						dernieresMinutesArrayList = DAOCav.getListeDernieresMinutesForPage(page);
						if (dernieresMinutesArrayList != null) {
							newHandler.post(loadNextPage);
						} else {
							newHandler.post(loadError);
						}
					} catch (Exception e) {
						newHandler.post(loadError);
					}
				}
			};
			getArticlesThread.start();
		}
	}
    
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	// Main UI thread code for displaying the loaded data
		private Runnable loadNextPage = new Runnable() {
			public void run() {
				//ajout dans l'adapter
				progressDialog.dismiss();
				// The adapter is cleared first, so only the newly fetched page is shown.
				adapter.clear();
		       	if(dernieresMinutesArrayList != null && dernieresMinutesArrayList.size() > 0){
					for(int i=0;i<dernieresMinutesArrayList.size();i++)
						adapter.add(dernieresMinutesArrayList.get(i));
				}
				adapter.notifyDataSetChanged();
				// Cleared only after the adapter is updated, so the next bottom-reached scroll can
				// ask for the following page.
				isLoadingNext = false;
			}
		};
		
		// Called from background thread to process errors
		private Runnable loadError = new Runnable() {
			public void run() {
				// Reset on failure too, otherwise paging would stay blocked. The page counter is
				// not moved back.
				isLoadingNext = false;
				progressDialog.dismiss();
			}
		};
	
}
