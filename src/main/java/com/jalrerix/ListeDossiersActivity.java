/*
 * Lists thematic groups, each with its dossiers as children, in an expandable list, and opens a
 * dossier screen when one is tapped. onCreate shows a progress dialog and starts a background
 * thread running getListeDossiers. That method may first refresh local data through MAJManager,
 * then reads the thematiques from DAOCav into thematiquesArrayList. It then posts returnRes to the
 * UI thread, and only there is MyExpandableListAdapter built over the list and the dialog closed.
 * The adapter and the activity share context, currentDossier and thematiquesArrayList.
 */
package com.jalrerix;

import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrerix.dbAccess.DAOCav;
import com.jalrerix.dbAccess.MAJManager;
import com.jalrerix.dbAccess.Utils;
import com.jalrerix.menu.MenuCAV;
import com.jalrerix.models.Dossier;
import com.jalrerix.models.Thematique;
import com.jalrerix.network.ManagerMAJ;
import com.jalrerix.network.Xiti;

import java.util.ArrayList;
import java.util.List;

public class ListeDossiersActivity extends ExpandableListActivity {

	public final static int SEARCH = 0;
	public final static int ID_DOSSIERS = 2;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.dossiers);
        
        // The adapter's views and its click intents use this context after onCreate has returned.
        context = this;
        
        Utils.activity = this;
		
        // Vue 
        MenuCAV.setup(this);
        LinearLayout header =(LinearLayout) findViewById(R.id.header);
        header.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(ListeDossiersActivity.this,AccueilActivity.class);
                startActivity(i);
            }
        });
        
        
        //Data
        thematiquesArrayList = new ArrayList<Thematique>();
        
        // The empty list assigned just above stays in place if getListeDossiers fails before it
        // reaches its own assignment, so returnRes then builds an adapter with zero groups.
        dossierRunnable = new Runnable() {
            public void run() {
                  getListeDossiers();
            }
        };
        
        // The dialog is shown after the thread starts, but returnRes is posted to the UI thread,
        // which is busy running onCreate. So returnRes runs only after onCreate returns, by which
        // time progressDialog is already set.
        Thread thread =  new Thread(null, dossierRunnable, "MagentoBackground");
        thread.start();
        
        progressDialog = ProgressDialog.show(this,"Veuillez patienter...",
                "Chargement des dossiers ...", true);
        progressDialog.setIcon(R.drawable.icon);
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    Xiti.callXiti("Dossiers-liste");
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Le popup de chargement ne doit pas survivre a l'activite (rotation, fermeture).
	    progressDialog.dismiss();
	}
	
	
	  /**
	   * Groups are the thematiques by index and children are the dossiers of that thematique. The
	   * ids are the positions themselves, and hasStableIds reports them as stable.
	   */
	  public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	    
	    /**
	     * Returns the group's whole dossier list whatever childPosition is; getChildView reads the
	     * single dossier directly.
	     */
	    public List<Dossier> getChild(int groupPosition, int childPosition) {
	      return thematiquesArrayList.get(groupPosition).getArrayOfDossiers();
	    }
	    
	    public Thematique getThematique(int groupPosition, int childPosition) {
		      return thematiquesArrayList.get(groupPosition);
		    }

	    public long getChildId(int groupPosition, int childPosition) {
	      return childPosition;
	    }

	    public int getChildrenCount(int groupPosition) {
	    	//attention cela peut parfois etre la taille d'un tableau egale a 0
	      return thematiquesArrayList.get(groupPosition).getArrayOfDossiers().size();
	    }

	    /**
	     * Builds a new group row: full width, 40 pixels high, opaque blue text on white, indented
	     * 35 pixels, matching the child text in getChildView.
	     */
	    public TextView getGenericView() {
	      // Layout parameters for the ExpandableListView
	      AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
	      ViewGroup.LayoutParams.FILL_PARENT, 40);
	      
	      TextView textView = new TextView(ListeDossiersActivity.this);
	      textView.setLayoutParams(lp);
	      // Center the text vertically
	      textView.setTextColor(Color.argb(255, 1, 52, 144));
	      textView.setBackgroundResource(R.color.white);
	      textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	      // Set the text starting position
	      textView.setPadding(35, 0, 0, 0);
	      return textView;
	    }
	    
	    
	    /**
	     * A fresh row is built on every call and convertView is not reused. The row is a
	     * horizontal layout holding the title, then an empty view of weight 1 that takes the
	     * remaining width. The listener sits on the layout, so a tap anywhere on the row opens the
	     * dossier.
	     */
	    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
	      
	      // Layout parameters for the ExpandableListView
	      AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
	                                     ViewGroup.LayoutParams.FILL_PARENT,
	                                     ViewGroup.LayoutParams.FILL_PARENT);
	      

	      LinearLayout layout = new LinearLayout(ListeDossiersActivity.this);
	      layout.setLayoutParams(lp);
	      layout.setOrientation(LinearLayout.HORIZONTAL);
	      
	      Dossier currentDossier = thematiquesArrayList.get(groupPosition).getArrayOfDossiers().get(childPosition);
	      
	      // Layout parameters for the ExpandableListView
	      AbsListView.LayoutParams lpTextView = new AbsListView.LayoutParams(
	                                      ViewGroup.LayoutParams.FILL_PARENT, 
	                                      40);
	      
	      TextView textView = new TextView(ListeDossiersActivity.this);
	      textView.setLayoutParams(lpTextView);
	      // Center the text vertically
	      textView.setBackgroundResource(R.color.white);
	      textView.setTextColor(Color.argb(255, 1, 52, 144));
	      textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	      // Set the text starting position
	      textView.setPadding(35, 0, 0, 0);
      
	      textView.setText(currentDossier.getTitre());
	      layout.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	              Intent i = new Intent();
	              i.setClass(context,ContentDossierActivity.class);
	              
	              // The dossier is looked up again at click time from the captured positions, so
	              // the intent carries whatever the list holds at that position when the row is
	              // tapped.
	              i.putExtra("dossier",thematiquesArrayList.get(groupPosition).getArrayOfDossiers().get(childPosition) );
	      
	              
	              startActivity(i);
	          }
	      });
	      
	      layout.addView(textView);
	      
	      
	      
	      View emptyView = new View(context);
	      LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, 
	                                         ViewGroup.LayoutParams.FILL_PARENT);

	      lp2.weight = 1;
	      emptyView.setLayoutParams(lp2);
	      layout.addView(emptyView);
	      
	      
	      return layout;
	    } 

	    public Thematique getGroup(int groupPosition) {
	      return thematiquesArrayList.get(groupPosition);
	    }

	    public int getGroupCount() {
	      return thematiquesArrayList.size();
	    }
	    

	    public long getGroupId(int groupPosition) {
	      return groupPosition;
	    }
	
	    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	      TextView textView = getGenericView();
	      textView.setText(getGroup(groupPosition).getNom());
	      
	      
	      Thematique thematique = getGroup(groupPosition);
	      
	      // une thematique sans dossiers ouvre directement le dossier correspondant
	      if(thematique.getArrayOfDossiers() != null && thematique.getArrayOfDossiers().size() == 0){
	    	  // A thematique with an empty, non-null dossier list has no children to show. For it,
	    	  // the dossier with the thematique's id is read from DAOCav on the UI thread each
	    	  // time this row is drawn. A null list skips this step and leaves a plain group row.
	    	  currentDossier = DAOCav.getDossierForId(thematique.getIdThematique());
	    	  // currentDossier is a shared field that is overwritten by each group drawn. The
	    	  // listener therefore captures this final local; reading the field at click time
	    	  // could return another group's dossier.
	    	  final Dossier dossierGroupe = currentDossier;
	    	  textView.setOnClickListener(new View.OnClickListener() {
	    	         public void onClick(View v) {
	    	             Intent i = new Intent();
	    	             i.setClass(context,ContentDossierActivity.class);
	    	             
	    	             i.putExtra("dossier",dossierGroupe );
	    	     
	    	             
	    	             startActivity(i);
	    	         }
	    	     });
	      }
	      return textView;
	    }

	    public boolean hasStableIds() {
	      return true;
	    }
	    
	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	      return true;
	    }
	  }
	  


	private ExpandableListAdapter adapter;
	private ProgressDialog progressDialog = null;
	
	//data
	private List<Thematique> thematiquesArrayList = null;
	private Context context;
	private Dossier currentDossier ;
	private Runnable dossierRunnable;
	
	 
	 /**
	  * Runs on the UI thread after each load, whether it succeeded or failed. It also registers
	  * the list for context menus.
	  */
	 private Runnable returnRes = new Runnable() {
	        public void run() {
	        	adapter = new MyExpandableListAdapter();
	        	setListAdapter(adapter);
	        	registerForContextMenu(getExpandableListView());
	        	progressDialog.dismiss();
	        	
	        }
	    };
	    
	    /**
		 * Lancer le chargement de la liste des dossiers.
		 */
	    private void getListeDossiers() {
			try{
				// The dossiersOk key in myPrefs records that a first update has finished. It is
				// written only after majDossiers returns, so if the update throws, the flag stays
				// absent and the next load takes the first-run path again.
				SharedPreferences prefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
				String dossiersOk = prefs.getString("dossiersOk", null);
				
				// Updates when getIsListeDossiersMaj() is false, or on the first run when the
				// "dossiersOk" flag is absent. Only the first run passes true.
				if(!ManagerMAJ.getInstance().getIsListeDossiersMaj() || dossiersOk == null ){
					MAJManager.getInstance().majDossiers(dossiersOk == null);
			        SharedPreferences.Editor prefsEditor = prefs.edit();
			        prefsEditor.putString("dossiersOk", "OK");
			        prefsEditor.commit();
				}
					
				// If getListeThematique throws, the list stays as this new empty one, and
				// returnRes builds an adapter with no groups.
				thematiquesArrayList = new ArrayList<Thematique>();
				thematiquesArrayList = DAOCav.getListeThematique();
			}catch (Exception e) {
				// The error is only printed; control still reaches runOnUiThread below, so the
				// dialog is closed.
				e.printStackTrace();
			}
	        
	        // Ferme le popup lorsque les dossiers sont charges.
	        runOnUiThread(returnRes);
		}
	    

	    @Override
	    public boolean onContextItemSelected(MenuItem aItem) {
	    	ExpandableListView.ExpandableListContextMenuInfo info =
	    		(ExpandableListView.ExpandableListContextMenuInfo)aItem.getMenuInfo();

	    		// Returning false lets normal context menu processing continue, so no item is
	    		// handled here.
	    		return false;
	    	}
}
