/*
 * Shows a country list split into a "Favoris" section and then one section per initial letter, and
 * in landscape swaps it for a touchable map whose regions open a dialog of countries. The
 * per-letter lists and ListePaysAdapter instances are fields shared by the UI thread and a worker
 * thread. initTableauAdapter creates them empty, getListePays refills the lists from DAOCav off
 * the UI thread, and returnRes then copies the lists into empty adapters on the UI thread.
 * onCreate, reloadListePays and refreshList each start that load, and onResume calls refreshList,
 * so every resume clears and reloads. On first launch a tutorial layout covers the list, and a
 * "tuto" preference records that it was shown.
 */
package com.jalrerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrerix.adapter.ListPaysSeparerAdapter;
import com.jalrerix.adapter.ListePaysAdapter;
import com.jalrerix.commons.Polygon;
import com.jalrerix.commons.PolygonZone;
import com.jalrerix.dbAccess.DAOCav;
import com.jalrerix.dbAccess.Utils;
import com.jalrerix.menu.MenuCAV;
import com.jalrerix.models.ElementListePays;
import com.jalrerix.network.Xiti;

import java.util.ArrayList;
import java.util.List;

/**
 * Of the three listener interfaces, the scroll callbacks are empty bodies. The touch callback
 * drives the landscape map, and the animation callbacks react to the tutorial's fade-in.
 */
public class ListePaysActivity extends Activity implements AbsListView.OnScrollListener, View.OnTouchListener, Animation.AnimationListener {
	/**
	 * Item id of the only options-menu entry, added in onCreateOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	public static final int SEARCH = 0;
	private RelativeLayout carteLayout;
	private ImageView iphonePaysage;
	private ImageView iphonePortrait2;
	private ImageView flecheMessage;
	private Button croixButton;
	private ImageView iPhonePortrait;
	private RelativeLayout tutoLinearLayout;
	/**
	 * Sectioned adapter bound to the ListView. onCreate and reloadListePays rebuild it, adding the
	 * favourites section first and then a letter section only for letters that DAOCav reports as
	 * non-empty.
	 */
	public ListPaysSeparerAdapter adapterSeparer;
    private EditText rechercheText;
    /**
     * One adapter per letter. Each is created by initTableauAdapter around that letter's list.
     * After that, returnRes fills it by calling add rather than by swapping lists.
     */
    private ListePaysAdapter adapterA;
    private ListePaysAdapter adapterB;
    private ListePaysAdapter adapterC;
    private ListePaysAdapter adapterD;
    private ListePaysAdapter adapterE;
    private ListePaysAdapter adapterF;
    private ListePaysAdapter adapterG;
    private ListePaysAdapter adapterH;
    private ListePaysAdapter adapterI;
    private ListePaysAdapter adapterJ;
    private ListePaysAdapter adapterK;
    private ListePaysAdapter adapterL;
    private ListePaysAdapter adapterM;
    private ListePaysAdapter adapterN;
    private ListePaysAdapter adapterO;
    private ListePaysAdapter adapterP;
    private ListePaysAdapter adapterQ;
    private ListePaysAdapter adapterR;
    private ListePaysAdapter adapterS;
    private ListePaysAdapter adapterT;
    private ListePaysAdapter adapterU;
    private ListePaysAdapter adapterV;
    private ListePaysAdapter adapterW;
    private ListePaysAdapter adapterX;
    private ListePaysAdapter adapterY;
    private ListePaysAdapter adapterZ;
    /**
     * Adapter for the favourites section, which is always the first section of adapterSeparer.
     */
    private ListePaysAdapter adapterFavoris;
    private Context context;
    private ListView list;
    private Runnable paysRunnable;
    Handler mHandler = new Handler();
    boolean onPause;
    /**
     * Null until initTableauAdapter runs. getListePays later reassigns each field on the worker
     * thread to the list DAOCav returns. refreshList calls clear on every one of them, so they
     * must be non-null before the first onResume, which the call in onCreate ensures.
     */
    private List<ElementListePays> elementListePaysArrayListA = null;
    private List<ElementListePays> elementListePaysArrayListB = null;
    private List<ElementListePays> elementListePaysArrayListC = null;
    private List<ElementListePays> elementListePaysArrayListD = null;
    private List<ElementListePays> elementListePaysArrayListE = null;
    private List<ElementListePays> elementListePaysArrayListF = null;
    private List<ElementListePays> elementListePaysArrayListG = null;
    private List<ElementListePays> elementListePaysArrayListH = null;
    private List<ElementListePays> elementListePaysArrayListI = null;
    private List<ElementListePays> elementListePaysArrayListJ = null;
    private List<ElementListePays> elementListePaysArrayListK = null;
    private List<ElementListePays> elementListePaysArrayListL = null;
    private List<ElementListePays> elementListePaysArrayListM = null;
    private List<ElementListePays> elementListePaysArrayListN = null;
    private List<ElementListePays> elementListePaysArrayListO = null;
    private List<ElementListePays> elementListePaysArrayListP = null;
    private List<ElementListePays> elementListePaysArrayListQ = null;
    private List<ElementListePays> elementListePaysArrayListR = null;
    private List<ElementListePays> elementListePaysArrayListS = null;
    private List<ElementListePays> elementListePaysArrayListT = null;
    private List<ElementListePays> elementListePaysArrayListU = null;
    private List<ElementListePays> elementListePaysArrayListV = null;
    private List<ElementListePays> elementListePaysArrayListW = null;
    private List<ElementListePays> elementListePaysArrayListX = null;
    private List<ElementListePays> elementListePaysArrayListY = null;
    private List<ElementListePays> elementListePaysArrayListZ = null;
   	/**
   	 * Favourites loaded by getListePays and copied into adapterFavoris by returnRes.
   	 */
   	private List<ElementListePays> elementListePaysFavorisArrayList = null;
   	/**
   	 * Countries for the map region last touched. The dialog click handler indexes into this list,
   	 * so it must stay the same list that backs adapterZone while that dialog is open.
   	 */
   	private List<ElementListePays> elementListePaysArrayZoneList = null;
    /**
     * The map region dialog. onTouch ignores touches while it is showing, and
     * onConfigurationChanged dismisses it before replacing the layout.
     */
    private AlertDialog adPays;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window refuses feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pays);
        context = this;
        onPause = false;
        list = (ListView)findViewById(R.id.listePays);
        MenuCAV.setup(this);
        // Stored so that other code can reach this activity through Utils. The preference read
        // below also goes through it.
        Utils.activity = this;
        
        // The adapters must exist before any section can be added to adapterSeparer below.
        initTableauAdapter();
        
        LinearLayout headerlayout = (LinearLayout)findViewById(R.id.header);
		headerlayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
	        	Intent i = new Intent();
	            i.setClass(ListePaysActivity.this, AccueilActivity.class);
	            startActivity(i);
			}
		});
        
        adapterSeparer = new ListPaysSeparerAdapter(this);
        // Favourites are added unconditionally, even when the list is empty. Letter sections, by
        // contrast, depend on a count.
        adapterSeparer.addSection("Favoris", adapterFavoris);
		
        // Index 0 to 25 in this string matches the switch cases in setAdapterAlphabet. Looping in
        // order therefore adds the sections alphabetically.
        String s = "abcdefghijklmnopqrstuvwxyz";
        
        for(int i=0;i < s.length();i++){
        	setAdapterAlphabet(adapterSeparer, s, i);
        }
        
        list.setAdapter(adapterSeparer);
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// The country id is read from the row's idTextView. The text must parse as an int,
            	// or parseInt throws NumberFormatException and the tap fails.
            	TextView t = (TextView) v.findViewById(R.id.idTextView);
            	Intent i = new Intent();
                i.setClass(context, FichePaysActivity.class);
                // The full element is fetched again from DAOCav by id, not taken from the adapter
                // at this position.
                ElementListePays e = DAOCav.getElementListePays(Integer.parseInt(t.getText().toString()));
                i.putExtra("pays", e);
                startActivity(i);

            }
        });
        
        // getListePays runs off the UI thread. It hands results back to the UI thread itself by
        // posting returnRes.
        paysRunnable = new Runnable(){
	    	public void run() {
	            getListePays();
	    	}
	    };    	    
	    Thread thread = new Thread(null, paysRunnable, "MagentoBackground");
	    thread.start();
		SharedPreferences mPrefs = Utils.activity.getSharedPreferences("CAVSERVICE", MODE_PRIVATE);
		// A missing or empty "tuto" value means the tutorial has not been shown yet. The value is
		// set to "ok" below, so it appears only once.
		String tuto = mPrefs.getString("tuto", "");
		if(tuto == null || tuto.length() <= 0){
	        // Replaces the list layout just set up. The list field still points to the ListView of
	        // the previous layout until reloadListePays looks it up again.
	        setContentView(R.layout.tuto);
	        MenuCAV.setup(this);
			iphonePortrait2 = (ImageView) findViewById(R.id.iphonePortrait2);
			iphonePaysage = (ImageView) findViewById(R.id.iphonePaysage);
			tutoLinearLayout = (RelativeLayout) findViewById(R.id.tutoLinearLayout);
			iPhonePortrait = (ImageView) findViewById(R.id.iphonePortrait);
			croixButton = (Button) findViewById(R.id.croixButton);
			flecheMessage = (ImageView) findViewById(R.id.flecheMessage);
			LinearLayout generalLayout = (LinearLayout) findViewById(R.id.generalLinearLayout);
			// The fade-in keeps its end state because of setFillAfter. Registering this activity
			// as its listener makes onAnimationEnd reveal the remaining tutorial images.
			Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_animation);
			fadeInAnimation.setFillAfter(true);
			fadeInAnimation.setAnimationListener(this);
			generalLayout.startAnimation(fadeInAnimation);
			croixButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			        // Closing the tutorial inflates a fresh list layout. The new ListView must
			        // then be rebound, which reloadListePays does.
			        setContentView(R.layout.pays);
			        reloadListePays();
				}
			});
			// The flag is written as soon as the tutorial is displayed, not when it is closed. Any
			// exception from commit is ignored.
			SharedPreferences.Editor editor = mPrefs.edit();
			try{
				editor.putString("tuto", "ok");
				editor.commit();
			}catch(Exception e){}
		}
    }
 
    @Override
	public void onAnimationStart(Animation animation) {
		
	}
    
    @Override
	public void onAnimationRepeat(Animation animation) {
		
	}
    
    /**
     * Runs only for the tutorial fade-in. The image fields it touches are assigned only when the
     * tutorial layout is inflated.
     */
    @Override
	public void onAnimationEnd(Animation animation) {
    	iPhonePortrait.setVisibility(View.INVISIBLE);
    	iphonePaysage.setVisibility(View.VISIBLE);
    	iphonePortrait2.setVisibility(View.VISIBLE);
    	flecheMessage.setVisibility(View.VISIBLE);
	}
    
    /**
     * Adds the section for the letter at position only when DAOCav counts at least one country
     * starting with it. For example, position 2 gives "c", and a count of 0 means no "C" header is
     * added. Sections are decided here once. A letter skipped now stays without a section even if
     * its list fills later. The position must lie within the string, or charAt throws.
     */
    private void setAdapterAlphabet(ListPaysSeparerAdapter adapterSeparer, String s, int position) {
    	String car = String.valueOf(s.charAt(position));
		if(DAOCav.getNbPaysBeginWith(car) > 0){
			switch (position) {
				case 0:
			        adapterSeparer.addSection("A", adapterA);
					break;
				case 1:
			        adapterSeparer.addSection("B", adapterB);
					break;
				case 2:
			        adapterSeparer.addSection("C", adapterC);
					break;
				case 3:
			        adapterSeparer.addSection("D", adapterD);
					break;
				case 4:
			        adapterSeparer.addSection("E", adapterE);
					break;
				case 5:
			        adapterSeparer.addSection("F", adapterF);
					break;
				case 6:
			        adapterSeparer.addSection("G", adapterG);
					break;
				case 7:
			        adapterSeparer.addSection("H", adapterH);
					break;
				case 8:
			        adapterSeparer.addSection("I", adapterI);
					break;
				case 9:
			        adapterSeparer.addSection("J", adapterJ);
					break;
				case 10:
			        adapterSeparer.addSection("K", adapterK);
					break;
				case 11:
			        adapterSeparer.addSection("L", adapterL);
					break;
				case 12:
			        adapterSeparer.addSection("M", adapterM);
					break;
				case 13:
			        adapterSeparer.addSection("N", adapterN);
					break;
				case 14:
			        adapterSeparer.addSection("O", adapterO);
					break;
				case 15:
			        adapterSeparer.addSection("P", adapterP);
					break;
				case 16:
			        adapterSeparer.addSection("Q", adapterQ);
					break;
				case 17:
			        adapterSeparer.addSection("R", adapterR);
					break;
				case 18:
			        adapterSeparer.addSection("S", adapterS);
					break;
				case 19:
			        adapterSeparer.addSection("T", adapterT);
					break;
				case 20:
			        adapterSeparer.addSection("U", adapterU);
					break;
				case 21:
			        adapterSeparer.addSection("V", adapterV);
					break;
				case 22:
			        adapterSeparer.addSection("W", adapterW);
					break;
				case 23:
			        adapterSeparer.addSection("X", adapterX);
					break;
				case 24:
			        adapterSeparer.addSection("Y", adapterY);
					break;
				case 25:
			        adapterSeparer.addSection("Z", adapterZ);
					break;
			}
		}
	}

	/**
	 * Creates 27 empty lists and one adapter for each. Both callers build a new adapterSeparer
	 * right after, because sections added earlier still refer to the replaced adapters.
	 */
	private void initTableauAdapter(){
    	elementListePaysArrayListA = new ArrayList<ElementListePays>();
    	elementListePaysArrayListB = new ArrayList<ElementListePays>();
    	elementListePaysArrayListC = new ArrayList<ElementListePays>();
    	elementListePaysArrayListD = new ArrayList<ElementListePays>();
    	elementListePaysArrayListE = new ArrayList<ElementListePays>();
    	elementListePaysArrayListF = new ArrayList<ElementListePays>();
    	elementListePaysArrayListG = new ArrayList<ElementListePays>();
    	elementListePaysArrayListH = new ArrayList<ElementListePays>();
    	elementListePaysArrayListI = new ArrayList<ElementListePays>();
    	elementListePaysArrayListJ = new ArrayList<ElementListePays>();
    	elementListePaysArrayListK = new ArrayList<ElementListePays>();
    	elementListePaysArrayListL = new ArrayList<ElementListePays>();
    	elementListePaysArrayListM = new ArrayList<ElementListePays>();
    	elementListePaysArrayListN = new ArrayList<ElementListePays>();
    	elementListePaysArrayListO = new ArrayList<ElementListePays>();
    	elementListePaysArrayListP = new ArrayList<ElementListePays>();
    	elementListePaysArrayListQ = new ArrayList<ElementListePays>();
    	elementListePaysArrayListR = new ArrayList<ElementListePays>();
    	elementListePaysArrayListS = new ArrayList<ElementListePays>();
    	elementListePaysArrayListT = new ArrayList<ElementListePays>();
    	elementListePaysArrayListU = new ArrayList<ElementListePays>();
    	elementListePaysArrayListV = new ArrayList<ElementListePays>();
    	elementListePaysArrayListW = new ArrayList<ElementListePays>();
    	elementListePaysArrayListX = new ArrayList<ElementListePays>();
    	elementListePaysArrayListY = new ArrayList<ElementListePays>();
    	elementListePaysArrayListZ = new ArrayList<ElementListePays>();
    	elementListePaysFavorisArrayList = new ArrayList<ElementListePays>();
    	adapterA = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListA);
    	adapterB = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListB);
    	adapterC = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListC);
    	adapterD = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListD);
    	adapterE = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListE);
    	adapterF = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListF);
    	adapterG = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListG);
    	adapterH = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListH);
    	adapterI = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListI);
    	adapterJ = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListJ);
    	adapterK = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListK);
    	adapterL = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListL);
    	adapterM = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListM);
    	adapterN = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListN);
    	adapterO = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListO);
    	adapterP = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListP);
    	adapterQ = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListQ);
    	adapterR = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListR);
    	adapterS = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListS);
    	adapterT = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListT);
    	adapterU = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListU);
    	adapterV = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListV);
    	adapterW = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListW);
    	adapterX = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListX);
    	adapterY = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListY);
    	adapterZ = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysArrayListZ);
    	adapterFavoris = new ListePaysAdapter(this, R.layout.item_liste_pays, elementListePaysFavorisArrayList);
    }
    
	/**
	 * Android calls this instead of recreating the activity only for configuration changes the
	 * activity declares it handles. The layout is swapped by hand according to the new
	 * orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // The dialog belongs to the map layout that is about to be replaced, so it is closed
	    // first.
	    if(adPays != null){
	    	adPays.dismiss();
	    }
	    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        // Landscape shows the map. Touches on carteLayout go to onTouch.
	        setContentView(R.layout.carte_monde);
	        carteLayout = (RelativeLayout) findViewById(R.id.carteLayout);
	        carteLayout.setOnTouchListener(this);
	    } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	setContentView(R.layout.pays);
	    	// Portrait inflates a new list layout, so the ListView, adapters and load must all be
	    	// set up again.
	    	reloadListePays();
	    }
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event of a gesture (down, moves, up) reaches this method. While the dialog is
		// showing, the events are consumed without opening another one.
		if(adPays == null || !adPays.isShowing()){
			DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Display size scaled by density. Below, the same density multiplies the touch
			// coordinate, so it largely cancels out of the ratio.
			int width = (int) (dm.widthPixels * dm.density);
			int height = (int) (dm.heightPixels * dm.density);
	        // Map the touch point onto a 480x320 reference map
	        int posX = (int) (480 * (event.getX() * dm.density)/width);
	        // Worked example: widthPixels 800 and density 1.5 give width 1200. A touch at x = 400
	        // gives 480 * 600 / 1200 = 240 on the reference scale. The same formula uses 320 and
	        // the height for y.
	        int posY = (int) (320 * (event.getY() * dm.density)/height);
			Polygon asie = PolygonZone.asie;
			Polygon europe = PolygonZone.europe;
			Polygon amerique = PolygonZone.amerique;
			Polygon afrique = PolygonZone.afrique;
			Polygon oceanie = PolygonZone.oceanie;
			// The two rectangles are tested before any polygon, so they win wherever they overlap
			// one. For example, (200, 110) falls in the first rectangle and loads list 321,
			// whatever the polygons contain.
			if((posX >= 186 && posX <= 286) && (posY >= 101 && posY <= 132)){
			    elementListePaysArrayZoneList = DAOCav.getListePays(321);
			}else if ((posX >= 123 && posX <= 405) && (posY >= 261 && posY <= 293)){
			    elementListePaysArrayZoneList = DAOCav.getListePays(322);
			}else if(asie.contains(posX, posY)){
			    elementListePaysArrayZoneList = DAOCav.getListePays(302);
			}else if(europe.contains(posX, posY)){
			    elementListePaysArrayZoneList = DAOCav.getListePays(301);
			}else if(amerique.contains(posX, posY)){
			    elementListePaysArrayZoneList = DAOCav.getListePays(300);
			}else if(afrique.contains(posX, posY)){
			    elementListePaysArrayZoneList = DAOCav.getListePays(304);
			}else if(oceanie.contains(posX, posY)){
			    elementListePaysArrayZoneList = DAOCav.getListePays(303);
			}else{
			    // A point outside every zone is not consumed and opens no dialog.
			    return false;
			}
			// The dialog adapter and the click handler below share elementListePaysArrayZoneList,
			// so a row index maps directly to a list element.
			ListePaysAdapter adapterZone = new ListePaysAdapter(context, R.layout.item_liste_pays, elementListePaysArrayZoneList);
			adPays = new AlertDialog.Builder(context).setTitle("Pays").setAdapter(adapterZone, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        Intent i = new Intent();
			        i.setClass(context, FichePaysActivity.class);
			        // which is the index of the tapped row in the zone list.
			        i.putExtra("pays", elementListePaysArrayZoneList.get(which));
			        startActivity(i);
			    }
			}).create();
			adPays.show();
		}
		// Every touch handled here, including ones ignored while the dialog is open, reports the
		// event as consumed.
		return true;
	}
	/**
	 * Rebinds the list after setContentView has installed the list layout. It relies on
	 * findViewById resolving listePays in the current content, and it would fail if the map or
	 * tutorial layout were current. It repeats onCreate's setup, adds the divider, and starts its
	 * own background load.
	 */
	public void reloadListePays() {
        context = this;
        list = (ListView)findViewById(R.id.listePays);
        MenuCAV.setup(ListePaysActivity.this);
        
        // Fresh lists and adapters, so that the new adapterSeparer below holds only adapters that
        // belong to this layout.
        initTableauAdapter();
        
        adapterSeparer = new ListPaysSeparerAdapter(this);
        adapterSeparer.addSection("Favoris", adapterFavoris);
		
        String s = "abcdefghijklmnopqrstuvwxyz";
        
        for(int i=0;i < s.length();i++){
        	setAdapterAlphabet(adapterSeparer, s, i);
        }

        list.setAdapter(adapterSeparer);
        list.setDivider(getResources().getDrawable(R.drawable.separation_liste));
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	TextView t = (TextView) v.findViewById(R.id.idTextView);
            	Intent i = new Intent();
                i.setClass(context, FichePaysActivity.class);
                ElementListePays e = DAOCav.getElementListePays(Integer.parseInt(t.getText().toString()));
                i.putExtra("pays", e);
                startActivity(i);
            }
        });
        
        paysRunnable = new Runnable(){
	    	public void run() {
	            getListePays();
	    	}
	    };    	    
	    // The load here runs separately from refreshList. Each load posts returnRes, which fills
	    // only adapters that are still empty.
	    Thread thread = new Thread(null, paysRunnable, "MagentoBackground");
	    thread.start();
	}

	@Override
	protected void onResume() {
	   	super.onResume();
	   	// Sends the page tag through Xiti each time the screen comes to the foreground.
	   	Xiti.callXiti("Pays-liste");
	   	// Clears and reloads all lists on every resume, including the first one right after
	   	// onCreate. That first resume therefore starts a second load alongside the one begun in
	   	// onCreate.
	   	refreshList();
	   	onPause = false;
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    onPause = true;
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	public void onScrollStateChanged(AbsListView view, int scrollState) {}
    
    /**
     * Runs on the UI thread after getListePays. A list's contents are copied into its adapter only
     * when the list has entries and the adapter is still empty. The empty check keeps a second
     * post from duplicating rows. For example, with 5 "A" countries and an empty adapterA, 5 rows
     * are added. A later run with adapterA already at 5 adds nothing.
     */
    private Runnable returnRes = new Runnable() {
		@Override
        public void run() {
			if(elementListePaysFavorisArrayList != null && elementListePaysFavorisArrayList.size() > 0){
				if(adapterFavoris.getCount()==0){
					adapterFavoris.notifyDataSetChanged();
					for(int i=0;i<elementListePaysFavorisArrayList.size();i++)
						adapterFavoris.add(elementListePaysFavorisArrayList.get(i));
				}
			}
 	    	if(elementListePaysArrayListA != null && elementListePaysArrayListA.size() > 0){
				if(adapterA.getCount()==0){
					adapterA.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListA.size();i++)
						adapterA.add(elementListePaysArrayListA.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListB != null && elementListePaysArrayListB.size() > 0){
				if(adapterB.getCount()==0){
					adapterB.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListB.size();i++)
						adapterB.add(elementListePaysArrayListB.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListC != null && elementListePaysArrayListC.size() > 0){
				if(adapterC.getCount()==0){
					adapterC.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListC.size();i++)
						adapterC.add(elementListePaysArrayListC.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListD != null && elementListePaysArrayListD.size() > 0){
				if(adapterD.getCount()==0){
					adapterD.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListD.size();i++)
						adapterD.add(elementListePaysArrayListD.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListE != null && elementListePaysArrayListE.size() > 0){
				if(adapterE.getCount()==0){
					adapterE.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListE.size();i++)
						adapterE.add(elementListePaysArrayListE.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListF != null && elementListePaysArrayListF.size() > 0){
				if(adapterF.getCount()==0){
					adapterF.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListF.size();i++)
						adapterF.add(elementListePaysArrayListF.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListG != null && elementListePaysArrayListG.size() > 0){
				if(adapterG.getCount()==0){
					adapterG.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListG.size();i++)
						adapterG.add(elementListePaysArrayListG.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListH != null && elementListePaysArrayListH.size() > 0){
				if(adapterH.getCount()==0){
					adapterH.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListH.size();i++)
						adapterH.add(elementListePaysArrayListH.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListI != null && elementListePaysArrayListI.size() > 0){
				if(adapterI.getCount()==0){
					adapterI.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListI.size();i++)
						adapterI.add(elementListePaysArrayListI.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListJ != null && elementListePaysArrayListJ.size() > 0){
				if(adapterJ.getCount()==0){
					adapterJ.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListJ.size();i++)
						adapterJ.add(elementListePaysArrayListJ.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListK != null && elementListePaysArrayListK.size() > 0){
				if(adapterK.getCount()==0){
					adapterK.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListK.size();i++)
						adapterK.add(elementListePaysArrayListK.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListL != null && elementListePaysArrayListL.size() > 0){
				if(adapterL.getCount()==0){
					adapterL.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListL.size();i++)
						adapterL.add(elementListePaysArrayListL.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListM != null && elementListePaysArrayListM.size() > 0){
				if(adapterM.getCount()==0){
					adapterM.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListM.size();i++)
						adapterM.add(elementListePaysArrayListM.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListN != null && elementListePaysArrayListN.size() > 0){
				if(adapterN.getCount()==0){
					adapterN.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListN.size();i++)
						adapterN.add(elementListePaysArrayListN.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListO != null && elementListePaysArrayListO.size() > 0){
				if(adapterO.getCount()==0){
					adapterO.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListO.size();i++)
						adapterO.add(elementListePaysArrayListO.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListP != null && elementListePaysArrayListP.size() > 0){
				if(adapterP.getCount()==0){
					adapterP.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListP.size();i++)
						adapterP.add(elementListePaysArrayListP.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListQ != null && elementListePaysArrayListQ.size() > 0){
				if(adapterQ.getCount()==0){
					adapterQ.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListQ.size();i++)
						adapterQ.add(elementListePaysArrayListQ.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListR != null && elementListePaysArrayListR.size() > 0){
				if(adapterR.getCount()==0){
					adapterR.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListR.size();i++)
						adapterR.add(elementListePaysArrayListR.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListS != null && elementListePaysArrayListS.size() > 0){
				if(adapterS.getCount()==0){
					adapterS.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListS.size();i++)
						adapterS.add(elementListePaysArrayListS.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListT != null && elementListePaysArrayListT.size() > 0){
				if(adapterT.getCount()==0){
					adapterT.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListT.size();i++)
						adapterT.add(elementListePaysArrayListT.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListU != null && elementListePaysArrayListU.size() > 0){
				if(adapterU.getCount()==0){
					adapterU.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListU.size();i++)
						adapterU.add(elementListePaysArrayListU.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListV != null && elementListePaysArrayListV.size() > 0){
				if(adapterV.getCount()==0){
					adapterV.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListV.size();i++)
						adapterV.add(elementListePaysArrayListV.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListW != null && elementListePaysArrayListW.size() > 0){
				if(adapterW.getCount()==0){
					adapterW.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListW.size();i++)
						adapterW.add(elementListePaysArrayListW.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListX != null && elementListePaysArrayListX.size() > 0){
				if(adapterX.getCount()==0){
					adapterX.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListX.size();i++)
						adapterX.add(elementListePaysArrayListX.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListY != null && elementListePaysArrayListY.size() > 0){
				if(adapterY.getCount()==0){
					adapterY.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListY.size();i++)
						adapterY.add(elementListePaysArrayListY.get(i));
		        }
	    	}
	    	if(elementListePaysArrayListZ != null && elementListePaysArrayListZ.size() > 0){
				if(adapterZ.getCount()==0){
					adapterZ.notifyDataSetChanged();
					for(int i=0;i<elementListePaysArrayListZ.size();i++)
						adapterZ.add(elementListePaysArrayListZ.get(i));
		        }
	    	}

			// Every adapter, and finally the sectioned adapter, is notified, so section sizes and
			// the ListView update after the adds above.
			adapterA.notifyDataSetChanged();
			adapterB.notifyDataSetChanged();
			adapterC.notifyDataSetChanged();
			adapterD.notifyDataSetChanged();
			adapterE.notifyDataSetChanged();
			adapterF.notifyDataSetChanged();
			adapterG.notifyDataSetChanged();
			adapterH.notifyDataSetChanged();
			adapterI.notifyDataSetChanged();
			adapterJ.notifyDataSetChanged();
			adapterK.notifyDataSetChanged();
			adapterL.notifyDataSetChanged();
			adapterM.notifyDataSetChanged();
			adapterN.notifyDataSetChanged();
			adapterO.notifyDataSetChanged();
			adapterP.notifyDataSetChanged();
			adapterQ.notifyDataSetChanged();
			adapterR.notifyDataSetChanged();
			adapterS.notifyDataSetChanged();
			adapterT.notifyDataSetChanged();
			adapterU.notifyDataSetChanged();
			adapterV.notifyDataSetChanged();
			adapterW.notifyDataSetChanged();
			adapterX.notifyDataSetChanged();
			adapterY.notifyDataSetChanged();
			adapterZ.notifyDataSetChanged();
			adapterFavoris.notifyDataSetChanged();
			adapterSeparer.notifyDataSetChanged();
        }
    };
    
    /**
     * Runs on the worker thread. It reassigns the favourites list and the 26 letter lists with
     * DAOCav results. An exception stops the loop and is printed. returnRes is posted whether or
     * not the loading completed, so letters not reached keep the empty lists created here, and
     * returnRes skips those.
     */
    private void getListePays(){
        try {
        	elementListePaysFavorisArrayList = new ArrayList<ElementListePays>();
        	elementListePaysFavorisArrayList = DAOCav.getListePaysFavoris();
        	elementListePaysArrayListA = new ArrayList<ElementListePays>();
        	elementListePaysArrayListB = new ArrayList<ElementListePays>();
        	elementListePaysArrayListC = new ArrayList<ElementListePays>();
        	elementListePaysArrayListD = new ArrayList<ElementListePays>();
        	elementListePaysArrayListE = new ArrayList<ElementListePays>();
        	elementListePaysArrayListF = new ArrayList<ElementListePays>();
        	elementListePaysArrayListG = new ArrayList<ElementListePays>();
        	elementListePaysArrayListH = new ArrayList<ElementListePays>();
        	elementListePaysArrayListI = new ArrayList<ElementListePays>();
        	elementListePaysArrayListJ = new ArrayList<ElementListePays>();
        	elementListePaysArrayListK = new ArrayList<ElementListePays>();
        	elementListePaysArrayListL = new ArrayList<ElementListePays>();
        	elementListePaysArrayListM = new ArrayList<ElementListePays>();
        	elementListePaysArrayListN = new ArrayList<ElementListePays>();
        	elementListePaysArrayListO = new ArrayList<ElementListePays>();
        	elementListePaysArrayListP = new ArrayList<ElementListePays>();
        	elementListePaysArrayListQ = new ArrayList<ElementListePays>();
        	elementListePaysArrayListR = new ArrayList<ElementListePays>();
        	elementListePaysArrayListS = new ArrayList<ElementListePays>();
        	elementListePaysArrayListT = new ArrayList<ElementListePays>();
        	elementListePaysArrayListU = new ArrayList<ElementListePays>();
        	elementListePaysArrayListV = new ArrayList<ElementListePays>();
        	elementListePaysArrayListW = new ArrayList<ElementListePays>();
        	elementListePaysArrayListX = new ArrayList<ElementListePays>();
        	elementListePaysArrayListY = new ArrayList<ElementListePays>();
        	elementListePaysArrayListZ = new ArrayList<ElementListePays>();
			String s = "abcdefghijklmnopqrstuvwxyz";
			for(int i=0;i < s.length();i++){
				// One DAOCav query per letter, in alphabetical order.
				getListBeginWithCar(s, i);
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
		runOnUiThread(returnRes);
    }
    
	/**
	 * Maps position to a letter and to its list field. For example, position 3 gives "d", and
	 * DAOCav.getPaysBeginWith("d") is stored in elementListePaysArrayListD. A position outside 0
	 * to 25 makes charAt throw before the switch runs.
	 */
	private void getListBeginWithCar(String s, int position) {
		String car = String.valueOf(s.charAt(position));
		switch (position) {
			case 0:
				elementListePaysArrayListA = DAOCav.getPaysBeginWith(car);
				break;
			case 1:
				elementListePaysArrayListB = DAOCav.getPaysBeginWith(car);
				break;
			case 2:
				elementListePaysArrayListC = DAOCav.getPaysBeginWith(car);
				break;
			case 3:
				elementListePaysArrayListD = DAOCav.getPaysBeginWith(car);
				break;
			case 4:
				elementListePaysArrayListE = DAOCav.getPaysBeginWith(car);
				break;
			case 5:
				elementListePaysArrayListF = DAOCav.getPaysBeginWith(car);
				break;
			case 6:
				elementListePaysArrayListG = DAOCav.getPaysBeginWith(car);
				break;
			case 7:
				elementListePaysArrayListH = DAOCav.getPaysBeginWith(car);
				break;
			case 8:
				elementListePaysArrayListI = DAOCav.getPaysBeginWith(car);
				break;
			case 9:
				elementListePaysArrayListJ = DAOCav.getPaysBeginWith(car);
				break;
			case 10:
				elementListePaysArrayListK = DAOCav.getPaysBeginWith(car);
				break;
			case 11:
				elementListePaysArrayListL = DAOCav.getPaysBeginWith(car);
				break;
			case 12:
				elementListePaysArrayListM = DAOCav.getPaysBeginWith(car);
				break;
			case 13:
				elementListePaysArrayListN = DAOCav.getPaysBeginWith(car);
				break;
			case 14:
				elementListePaysArrayListO = DAOCav.getPaysBeginWith(car);
				break;
			case 15:
				elementListePaysArrayListP = DAOCav.getPaysBeginWith(car);
				break;
			case 16:
				elementListePaysArrayListQ = DAOCav.getPaysBeginWith(car);
				break;
			case 17:
				elementListePaysArrayListR = DAOCav.getPaysBeginWith(car);
				break;
			case 18:
				elementListePaysArrayListS = DAOCav.getPaysBeginWith(car);
				break;
			case 19:
				elementListePaysArrayListT = DAOCav.getPaysBeginWith(car);
				break;
			case 20:
				elementListePaysArrayListU = DAOCav.getPaysBeginWith(car);
				break;
			case 21:
				elementListePaysArrayListV = DAOCav.getPaysBeginWith(car);
				break;
			case 22:
				elementListePaysArrayListW = DAOCav.getPaysBeginWith(car);
				break;
			case 23:
				elementListePaysArrayListX = DAOCav.getPaysBeginWith(car);
				break;
			case 24:
				elementListePaysArrayListY = DAOCav.getPaysBeginWith(car);
				break;
			case 25:
				elementListePaysArrayListZ = DAOCav.getPaysBeginWith(car);
				break;
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one item with the SEARCH id and an icon but an empty title.
        boolean result = super.onCreateOptionsMenu(menu);
        menu.add(0, SEARCH, 0, "").setIcon(R.drawable.rechercher);
        return result;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case SEARCH:
                // Builds the search prompt. A new EditText is assigned to the field each time, and
                // the OK handler reads that field when clicked.
                AlertDialog.Builder adb = new AlertDialog.Builder(context);
                adb.setTitle("Saisir un nom de pays.");
                rechercheText = new EditText(context);
                adb.setView(rechercheText);
                adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	// The text is queried once here only to decide the outcome. An empty
                    	// result shows a message. Otherwise RecherchePaysActivity receives the
                    	// same text as "query".
                    	List<ElementListePays> elements = DAOCav.getListePaysWithText(rechercheText.getText().toString());
                    	if(elements.size() == 0){
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("Pays introuvable");
							builder.setMessage("Aucun pays ne correspond \u00e0 votre saisie.");
							builder.setPositiveButton("Ok", null);
							builder.show();
                    	}else{
	                        Intent i = new Intent();
	                        i.setClass(ListePaysActivity.this, RecherchePaysActivity.class);
	                        i.putExtra("query", rechercheText.getText().toString());
	                        startActivity(i);
	                        dialog.dismiss();
	                        rechercheText.endBatchEdit();
	                        rechercheText.clearFocus();
                    	}
                    }
                });
                adb.setNegativeButton("Annuler", null);
                adb.show();
                return true;
        }
        
        // Items other than SEARCH fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

	/**
	 * Runs on the UI thread. It empties every list and adapter and then starts a new background
	 * load, whose returnRes refills the now-empty adapters. adapterSeparer is not rebuilt, so the
	 * set of sections stays as it was when the list was bound. The fields must already be
	 * non-null, which requires initTableauAdapter to have run.
	 */
	public void refreshList() {
		elementListePaysFavorisArrayList.clear();
		elementListePaysArrayListA.clear();
		elementListePaysArrayListB.clear();
		elementListePaysArrayListC.clear();
		elementListePaysArrayListD.clear();
		elementListePaysArrayListE.clear();
		elementListePaysArrayListF.clear();
		elementListePaysArrayListG.clear();
		elementListePaysArrayListH.clear();
		elementListePaysArrayListI.clear();
		elementListePaysArrayListJ.clear();
		elementListePaysArrayListK.clear();
		elementListePaysArrayListL.clear();
		elementListePaysArrayListM.clear();
		elementListePaysArrayListN.clear();
		elementListePaysArrayListO.clear();
		elementListePaysArrayListP.clear();
		elementListePaysArrayListQ.clear();
		elementListePaysArrayListR.clear();
		elementListePaysArrayListS.clear();
		elementListePaysArrayListT.clear();
		elementListePaysArrayListU.clear();
		elementListePaysArrayListV.clear();
		elementListePaysArrayListW.clear();
		elementListePaysArrayListX.clear();
		elementListePaysArrayListY.clear();
		elementListePaysArrayListZ.clear();
		// The adapters are cleared as well as the lists, so that the getCount()==0 check in
		// returnRes lets the new data in.
		adapterFavoris.clear();
		adapterA.clear();
		adapterB.clear();
		adapterC.clear();
		adapterD.clear();
		adapterE.clear();
		adapterF.clear();
		adapterG.clear();
		adapterH.clear();
		adapterI.clear();
		adapterJ.clear();
		adapterK.clear();
		adapterL.clear();
		adapterM.clear();
		adapterN.clear();
		adapterO.clear();
		adapterP.clear();
		adapterQ.clear();
		adapterR.clear();
		adapterS.clear();
		adapterT.clear();
		adapterU.clear();
		adapterV.clear();
		adapterW.clear();
		adapterX.clear();
		adapterY.clear();
		adapterZ.clear();
        paysRunnable = new Runnable(){
	    	public void run() {
	            getListePays();
	    	}
	    };
	    Thread thread = new Thread(null, paysRunnable, "MagentoBackground");
	    thread.start();
	}
}
