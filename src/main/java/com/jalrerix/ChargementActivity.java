/*
 * Splash screen that loads data on a background thread while a one-second timer runs, and opens
 * AccueilActivity only once both have finished. Each side sets one flag: chargement when loading
 * ends, attente when the delay elapses. Whichever side finishes second sees the other flag already
 * true and launches the home screen. Both sides touch the flags on the UI thread, the timer
 * through splashHandler and the loader through runOnUiThread, so the flags are never read and
 * written concurrently.
 */
package com.jalrerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.jalrerix.dbAccess.DAOCreateDatabase;
import com.jalrerix.dbAccess.DataManager;
import com.jalrerix.dbAccess.Database;
import com.jalrerix.dbAccess.ThematiquesDatabase;
import com.jalrerix.layout.InterstitielLayout;
import com.jalrerix.network.ManagerMAJ;

public class ChargementActivity  extends Activity
{
	private Boolean chargement = false;
	private Boolean attente = false;
	private Runnable chargementBase;
	private Context context;
	private InterstitielLayout interstitielLayout;

	public void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = this;
		
		setContentView(R.layout.splash);
		
		chargementBase = new Runnable() 
		{
			public void run() 
			{
				updateData();
			}
		};
		
		Message msg = new Message();
		// The empty message only acts as a one-second timer for splashHandler.
		splashHandler.sendMessageDelayed(msg, 1000);
		Thread thread =  new Thread(null, chargementBase, "MagentoBackground");
        thread.start();
	}
	
	public void updateData()
	{
		// Runs on the background thread, so the database access and the XML parsing below stay off
		// the UI thread.
		Database.sharedInstance(this);
		ThematiquesDatabase.sharedInstance(this);
		ManagerMAJ.getInstance().raz();
		
		
		//Charge la liste des pays selon la zone enregistree pour le pays 12196
		if(DAOCreateDatabase.getIdZoneForPays(12196) == 304)
		{
			DataManager.getInstance().parseXMLListePaysAndInsert();
			ManagerMAJ.getInstance().setIsListePaysMaj(true);
		}
			
		// Completion is posted back to the UI thread on both branches, so returnRes can set its
		// flag there.
		runOnUiThread(returnRes);
	}
	
	/**
	 * Tache executee lorsque le chargement est termine
	 */
	private Runnable returnRes = new Runnable() 
	{
		public void run() 
		{
			chargement = true;
			if (attente) 
			{
				Intent accueilIntent = new Intent();
				accueilIntent.setClass(context, AccueilActivity.class);
				startActivity(accueilIntent);
				finish();
			}
		}
	};

	/**
	 * Handler appele apres 1s qui lance AccueilActivity si le chargement est termine
	 */
	private Handler splashHandler = new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			attente = true;
			if (chargement) 
			{
				Intent accueilIntent = new Intent();
				accueilIntent.setClass(context, AccueilActivity.class);
				startActivity(accueilIntent);
				finish();
			}
		}
	};
	
}
