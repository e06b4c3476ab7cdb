/*
 * Home screen: on creation it records itself in Utils.activity, starts CAVService, inflates the
 * accueil layout and wires four buttons. Each button opens a list or consulate screen and then
 * finishes this activity, so it does not stay on the back stack. Each resume reports a page view
 * to Xiti under a fixed page name.
 */
package com.jalrerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.jalrerix.dbAccess.Utils;
import com.jalrerix.menu.MenuCAV;
import com.jalrerix.network.Xiti;
import com.jalrerix.service.CAVService;

public class AccueilActivity extends Activity {

	private Button paysButton;
	private Button dossiersButton;
	private Button dernieresMinutesButton;
	private Button faqButton;
	
	private Context context;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.activity = this;
        context = this;
        //Lancement du service
        Intent intent = new Intent(context, CAVService.class);
		// This runs on every onCreate. When the service is already running, Android delivers the
		// intent to the existing instance instead of creating a second one.
		startService(intent);
        
        setContentView(R.layout.accueil);
        
        // findViewById only finds these views once setContentView has inflated the layout, so the
        // lookups must follow it.
        paysButton = (Button) findViewById(R.id.paysButton);
        dossiersButton = (Button) findViewById(R.id.dossiersButton);
        dernieresMinutesButton = (Button) findViewById(R.id.dernieresMinutesButton);
        faqButton = (Button) findViewById(R.id.faqButton);
        
        initEvents();
        
        MenuCAV.setup(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	Xiti.callXiti("Accueil-page");
    }
    
    private void initEvents()
    {
    	// All four handlers follow the same pattern: start the target screen, then finish() so
    	// that Back from it does not return here.
    	paysButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(context, ListePaysActivity.class);
				startActivity(i);
				finish();
			}
		});
    	
    	dossiersButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(context, ListeDossiersActivity.class);
				startActivity(i);
				finish();
			}
		});
    	
    	dernieresMinutesButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(context, ListeDernieresMinutesActivity.class);
				startActivity(i);
				finish();
			}
		});
    	faqButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(context, ConsulatActivity.class);
				startActivity(i);
				finish();
			}
		});
    }
    
}
